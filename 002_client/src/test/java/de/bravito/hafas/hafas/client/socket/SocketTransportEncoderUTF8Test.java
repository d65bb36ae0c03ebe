/*
 * Checks on an embedded Netty channel that the encoder writes a request body as UTF-8 even when
 * the request names ISO-8859-1. It also checks the frame layout: a length field, a header naming
 * the sender, then the body.
 */
package de.bravito.hafas.hafas.client.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SocketTransportEncoderUTF8Test {

  @Test
  void writesTheBodyAsUtf8WhateverTheRequestCharset() {
    final EmbeddedChannel channel = new EmbeddedChannel(new SocketTransportEncoderUTF8());
    // The request names ISO-8859-1 as its charset, in which ü would be one byte, so a two-byte
    // body shows that the charset was not used.
    channel.writeOutbound(new SocketRequest("S", null, StandardCharsets.ISO_8859_1, "ü"));

    // The first twelve bytes are read as ASCII text and must equal the zero-padded length 10; the
    // rest is compared as hex, so every byte is checked.
    final ByteBuf frame = channel.readOutbound();
    // 8 bytes of header "HCI&A=S&" and the two bytes of UTF-8's ü
    assertEquals("000000000010" + ByteBufUtil.hexDump("HCI&A=S&".getBytes(StandardCharsets.US_ASCII)) + "c3bc",
        frame.toString(0, 12, StandardCharsets.US_ASCII) + ByteBufUtil.hexDump(frame, 12, frame.readableBytes() - 12));
    // The buffer read from the channel is owned by the test and must be released.
    frame.release();
  }
}

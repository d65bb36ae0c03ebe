/*
 * Frames a SocketRequest for the wire as a 12-digit zero-padded length, then a text header, then
 * the request body. The length is unknown until the body is written, so the encoder first reserves
 * its space. It writes the header and body, then returns to fill in the real count.
 */
package de.bravito.hafas.hafas.client.socket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.util.Map;

public class SocketTransportEncoder extends MessageToByteEncoder<SocketRequest> {

  private static final String PREFIX = "HCI";
  private static final int LENGTH_BYTES = 12;
  private static final String LENGTH_FORMAT = "%012d";

  @Override
  protected void encode(ChannelHandlerContext ctx, SocketRequest request, ByteBuf out) {

    // Reserve space for the length field
    int startIndex = out.writerIndex();
    // Placeholder for the length field; it is overwritten once the header and body sizes are
    // known.
    out.writeZero(LENGTH_BYTES);

    // Write socket-transport header
    byte[] header = encodeHeader(request);
    out.writeBytes(header);
    // The length counts only header and body bytes, not the 12-byte field itself. For example,
    // with sender "X", no headers and body "abc" in ASCII, the header "HCI&A=X&" is 8 bytes, so 11
    // is written as "000000000011".
    int written = header.length;

    // Write HAFAS request
    written += encodeBody(request, out);

    // Write real length field
    out.markWriterIndex();
    // Jumps back to the placeholder to write the digits there, then restores the writer index to
    // the end of the body.
    out.writerIndex(startIndex);
    ByteBufUtil.writeAscii(out, String.format(LENGTH_FORMAT, written));
    out.resetWriterIndex();
  }

  /**
   * Returns the byte count so the length field matches the body as encoded. Subclasses may
   * override this method to use another charset.
   */
  protected int encodeBody(SocketRequest request, ByteBuf out) {
    byte[] bytes = request.getRequest().getBytes(request.getRequestEncoding());
    out.writeBytes(bytes);
    return bytes.length;
  }

  private byte[] encodeHeader(SocketRequest request) {
    String additionalHeaders = "";
    // A null or empty map adds nothing. Otherwise each entry becomes "key:value" plus a newline
    // after "H=1&", with one extra newline at the end, so {a=b} yields "H=1&a:b\n\n".
    if (request.getHeaders() != null && !request.getHeaders().isEmpty()) {
      StringBuilder sb = new StringBuilder("H=1&");
      for (Map.Entry<String, String> headerEntry : request.getHeaders().entrySet()) {
        sb.append(headerEntry.getKey());
        sb.append(":");
        sb.append(headerEntry.getValue());
        sb.append("\n");
      }
      sb.append("\n");
      additionalHeaders = sb.toString();
    }
    return (PREFIX + "&A=" + request.getSender() + "&" + additionalHeaders)
        .getBytes(request.getRequestEncoding());
  }
}

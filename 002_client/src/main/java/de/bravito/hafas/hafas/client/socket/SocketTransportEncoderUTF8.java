package de.bravito.hafas.hafas.client.socket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;

public class SocketTransportEncoderUTF8 extends SocketTransportEncoder {
  /**
   * Private, so encode in the parent never calls this; the parent's encodeBody with the request's
   * charset is used.
   */
  private int encodeBody(SocketRequest request, ByteBuf out) {
    return ByteBufUtil.writeUtf8(out, request.getRequest());
  }
}

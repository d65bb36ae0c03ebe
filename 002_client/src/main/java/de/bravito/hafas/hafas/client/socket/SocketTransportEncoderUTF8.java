package de.bravito.hafas.hafas.client.socket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;

public class SocketTransportEncoderUTF8 extends SocketTransportEncoder {
  /**
   * Writes the body as UTF-8, whatever charset the request names; the header keeps the request's
   * charset.
   */
  @Override
  protected int encodeBody(SocketRequest request, ByteBuf out) {
    return ByteBufUtil.writeUtf8(out, request.getRequest());
  }
}

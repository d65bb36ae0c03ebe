/*
 * Turns the decoded response text, or a failure raised in the pipeline, into the outcome of the
 * channel's future. In either case it then closes the channel and removes itself, so each channel
 * delivers a single response.
 */
package de.bravito.hafas.hafas.client.socket;

import de.bravito.hafas.common.java8.ErrorOptional;
import de.bravito.hafas.hafas.client.ServerErrorException;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.DecoderException;

import java.util.concurrent.CompletableFuture;

public class SocketResponseHandler extends SimpleChannelInboundHandler<String> {

  private final CompletableFuture<ErrorOptional<Exception, String>> responseFuture;

  @Override
  public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
    // Netty wraps the decoder's ServerErrorException in a DecoderException, so it is unwrapped
    // here to hand callers the server's own message. Any other Exception becomes an error value,
    // and only non-Exception throwables make the future itself fail.
    if (cause instanceof DecoderException && cause.getCause() instanceof ServerErrorException) {
      responseFuture.complete(ErrorOptional.ofError((Exception) cause.getCause()));
    } else if (cause instanceof Exception) {
      responseFuture.complete(ErrorOptional.ofError((Exception) cause));
    } else {
      responseFuture.completeExceptionally(cause);
    }
    ctx.channel().close();
    ctx.pipeline().remove(this);
  }

  @Override
  protected void channelRead0(ChannelHandlerContext ctx, String msg) {
    // complete has no effect once the future is done, so whichever outcome arrives first is kept.
    responseFuture.complete(ErrorOptional.ofSuccess(msg));
    ctx.channel().close();
    ctx.pipeline().remove(this);
  }

  public SocketResponseHandler(
      CompletableFuture<ErrorOptional<Exception, String>> responseFuture) {
    this.responseFuture = responseFuture;
  }
}

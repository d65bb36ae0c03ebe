/*
 * Prepares each new socket channel for one request and response exchange. It creates a fresh
 * future, stores it on the channel under a shared attribute key, and builds the pipeline: an
 * outbound encoder for SocketRequest writes, then an inbound decoder whose decoded text goes to a
 * handler that completes that same future.
 */
package de.bravito.hafas.hafas.client.socket;

import de.bravito.hafas.common.java8.ErrorOptional;
import de.bravito.hafas.hafas.client.HafasClient;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.util.AttributeKey;

import java.nio.charset.Charset;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public class SocketPipelineBuilder extends ChannelInitializer<SocketChannel> {

  /**
   * Volatile because the setters may run on a thread other than the one initializing channels;
   * initChannel reads the current values, so a change affects only channels set up afterwards.
   */
  private volatile Charset responseEncoding;
  private volatile Consumer<String> connectionHeaderConsumer =
      HafasClient.DEFAULT_CONNECTION_HEADER_CONSUMER;

  public static final AttributeKey<CompletableFuture<ErrorOptional<Exception, String>>>
      ATTR_CHANNEL_RESPONSE_COMPLETABLE_FUTURE =
          AttributeKey.valueOf("CHANNEL_RESPONSE_COMPLETABLE_FUTURE");

  public SocketPipelineBuilder(Charset encoding) {
    this.responseEncoding = encoding;
  }

  @Override
  protected void initChannel(SocketChannel ch) {
    CompletableFuture<ErrorOptional<Exception, String>> future = new CompletableFuture<>();
    // Code holding the channel reads this attribute to wait for the outcome, and the handler below
    // completes the same future object.
    ch.attr(ATTR_CHANNEL_RESPONSE_COMPLETABLE_FUTURE).set(future);

    ChannelPipeline p = ch.pipeline();
    p.addLast("encoder", new SocketTransportEncoder());
    p.addLast(
        "decoder", new SocketTransportDecoder(this.responseEncoding, this.connectionHeaderConsumer));
    p.addLast("handler", new SocketResponseHandler(future));
  }

  public void setResponseEncoding(Charset responseEncoding) {
    this.responseEncoding = responseEncoding;
  }

  public void setConnectionHeaderConsumer(Consumer<String> connectionHeaderConsumer) {
    this.connectionHeaderConsumer = connectionHeaderConsumer;
  }
}

/*
 * Sends a string payload over a plain TCP connection opened with Netty to a host and port taken
 * from a socket URI, and reports the outcome as an ErrorOptional holding the response string or an
 * exception. The overloads fill in the default sender, no headers, the configured timeout or
 * default consumers and delegate inward, and the synchronous send methods block on a sendAsync
 * future. Each request opens its own channel from a copy of one shared bootstrap and finds its
 * result future on that channel. A failed connection, the timeout, a failed write and an early
 * close all try to complete that future, and only the first completion counts.
 */
package de.bravito.hafas.hafas.client.socket;

import de.bravito.hafas.common.java8.ErrorOptional;
import de.bravito.hafas.hafas.client.ConnectionException;
import de.bravito.hafas.hafas.client.HafasClient;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Socket Client which implements asynchronous (and synchronous) socket connection to HAFAS server.
 */
public final class SocketClient implements HafasClient {

  private static final Logger LOG = LoggerFactory.getLogger(SocketClient.class);

  /**
   * Milliseconds for establishing the TCP connection, applied through CONNECT_TIMEOUT_MILLIS.
   */
  public static final int DEFAULT_CONNECTION_TIMEOUT = 500;
  /**
   * Milliseconds allowed after connecting for the answer to arrive; used when a call passes no
   * timeout.
   */
  public static final int DEFAULT_REQUEST_TIMEOUT = 30000;
  /**
   * Passed both to each request object and to each per-request pipeline builder unless the builder
   * sets another charset.
   */
  public static final Charset DEFAULT_ENCODING = StandardCharsets.UTF_8;

  @Nonnull
  private final String host;
  private final int port;
  @Nonnull
  private final Charset encoding;
  @Nonnull
  private final String defaultSender;

  /**
   * Set on the bootstrap before every connect.
   */
  private final int connectionTimeoutMillis;
  private final int requestTimeoutMillis;

  @Nonnull
  private final Bootstrap bootstrap;

  private SocketClient(
      @Nonnull String socketUri,
      @Nonnull EventLoopGroup group,
      @Nonnull Charset encoding,
      @Nonnull String defaultSender,
      int connectionTimeoutMillis,
      int requestTimeoutMillis) throws URISyntaxException {

    final URI uri = new URI(socketUri.startsWith("socket://") ? socketUri : "socket://" + socketUri);

    this.host = uri.getHost();
    this.port = uri.getPort();
    this.encoding = encoding;
    this.defaultSender = defaultSender;
    this.connectionTimeoutMillis = connectionTimeoutMillis;
    this.requestTimeoutMillis = requestTimeoutMillis;

    // InetSocketAddress tries to resolve the host name once here, not per request. A URI without a
    // port gives -1 and one without a host gives null, and either makes this constructor throw
    // IllegalArgumentException.
    final InetSocketAddress remoteAddress = new InetSocketAddress(host, port);

    // The bootstrap is shared by all requests. Each send opens a new channel from a copy of it,
    // with its own pipeline builder.
    bootstrap = new Bootstrap();
    bootstrap.group(group);
    bootstrap.channel(NioSocketChannel.class);
    bootstrap.remoteAddress(remoteAddress);
  }

  // SYNCHRONOUS SEND METHODS

  @Nonnull
  @Override
  public ErrorOptional<Exception, String> send(
      @Nonnull String requestPayload,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer,
      int timeout,
      @Nonnull TimeUnit unit) {
    // Fills in the configured sender and no headers.
    return send(requestPayload, defaultSender, null, requestLogConsumer, responseLogConsumer, timeout, unit);
  }

  @Nonnull
  @Override
  public ErrorOptional<Exception, String> send(
      @Nonnull String requestPayload,
      @Nullable Map<String, String> headers,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer,
      int timeout,
      @Nonnull TimeUnit unit) {
    return send(requestPayload, defaultSender, headers, requestLogConsumer, responseLogConsumer, timeout, unit);
  }

  @Nonnull
  @Override
  public ErrorOptional<Exception, String> send(
      @Nonnull String requestPayload,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer) {
    // Without a timeout argument, the configured request timeout applies through the overload
    // below.
    return send(requestPayload, defaultSender, null, requestLogConsumer, responseLogConsumer);
  }

  @Nonnull
  @Override
  public ErrorOptional<Exception, String> send(
      @Nonnull String requestPayload,
      @Nullable Map<String, String> headers,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer) {
    return send(requestPayload, defaultSender, headers, requestLogConsumer, responseLogConsumer);
  }

  @Nonnull
  @Override
  public ErrorOptional<Exception, String> send(
      @Nonnull String requestPayload,
      @Nonnull String sender,
      @Nullable Map<String, String> headers,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer) {
    // Without an explicit timeout the configured request timeout applies, as on the untimed
    // sendAsync.
    return send(requestPayload, sender, headers, requestLogConsumer, responseLogConsumer, requestTimeoutMillis, TimeUnit.MILLISECONDS);
  }

  @Nonnull
  @Override
  public ErrorOptional<Exception, String> send(
      @Nonnull String requestPayload,
      @Nonnull String sender,
      @Nullable Map<String, String> headers,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer,
      int timeout,
      @Nonnull TimeUnit unit) {

    try {
      // Blocks the calling thread until the future completes. An ExecutionException arises only
      // when the future completes exceptionally instead of with an error value, and it is returned
      // as is, not unwrapped to its cause.
      return sendAsync(requestPayload, sender, headers, requestLogConsumer, responseLogConsumer, timeout, unit).get();
    } catch (InterruptedException | ExecutionException e) {
      if (e instanceof InterruptedException) {
        // The interruption stays visible to the caller.
        Thread.currentThread().interrupt();
      }
      return ErrorOptional.ofError(e);
    }
  }

  // ASYNCHRONOUS SEND METHODS

  @Nonnull
  @Override
  public CompletableFuture<ErrorOptional<Exception, String>> sendAsync(
      @Nonnull String requestPayload,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer) {
    // Fills in the configured sender, no headers and DEFAULT_CONNECTION_HEADER_CONSUMER.
    return sendAsync(requestPayload, defaultSender, null, requestLogConsumer, responseLogConsumer, DEFAULT_CONNECTION_HEADER_CONSUMER);
  }

  @Nonnull
  @Override
  public CompletableFuture<ErrorOptional<Exception, String>> sendAsync(
      @Nonnull String requestPayload,
      @Nullable Map<String, String> headers,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer) {
    return sendAsync(requestPayload, defaultSender, headers, requestLogConsumer, responseLogConsumer, DEFAULT_CONNECTION_HEADER_CONSUMER);
  }

  @Nonnull
  @Override
  public CompletableFuture<ErrorOptional<Exception, String>> sendAsync(
      @Nonnull String requestPayload,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer,
      @Nonnull Consumer<String> connectionHeaderConsumer) {
    return sendAsync(requestPayload, defaultSender, null, requestLogConsumer, responseLogConsumer, connectionHeaderConsumer);
  }

  @Nonnull
  @Override
  public CompletableFuture<ErrorOptional<Exception, String>> sendAsync(
      @Nonnull String requestPayload,
      @Nullable Map<String, String> headers,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer,
      @Nonnull Consumer<String> connectionHeaderConsumer) {
    return sendAsync(requestPayload, defaultSender, headers, requestLogConsumer, responseLogConsumer, connectionHeaderConsumer);
  }

  @Nonnull
  @Override
  public CompletableFuture<ErrorOptional<Exception, String>> sendAsync(
      @Nonnull String requestPayload,
      @Nonnull String sender,
      @Nullable Map<String, String> headers,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer,
      @Nonnull Consumer<String> connectionHeaderConsumer) {
    // Uses the configured request timeout in milliseconds.
    return sendAsync(requestPayload, sender, headers, requestLogConsumer, responseLogConsumer, connectionHeaderConsumer, requestTimeoutMillis, TimeUnit.MILLISECONDS);
  }

  @Nonnull
  @Override
  public CompletableFuture<ErrorOptional<Exception, String>> sendAsync(
      @Nonnull String requestPayload,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer,
      int timeout,
      @Nonnull TimeUnit unit) {
    return sendAsync(requestPayload, defaultSender, null, requestLogConsumer, responseLogConsumer, DEFAULT_CONNECTION_HEADER_CONSUMER, timeout, unit);
  }

  @Nonnull
  @Override
  public CompletableFuture<ErrorOptional<Exception, String>> sendAsync(
      @Nonnull String requestPayload,
      @Nullable Map<String, String> headers,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer,
      int timeout,
      @Nonnull TimeUnit unit) {
    return sendAsync(requestPayload, defaultSender, headers, requestLogConsumer, responseLogConsumer, DEFAULT_CONNECTION_HEADER_CONSUMER, timeout, unit);
  }

  @Nonnull
  @Override
  public CompletableFuture<ErrorOptional<Exception, String>> sendAsync(
      @Nonnull String requestPayload,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer,
      @Nonnull Consumer<String> connectionHeaderConsumer,
      int timeout,
      @Nonnull TimeUnit unit) {
    return sendAsync(requestPayload, defaultSender, null, requestLogConsumer, responseLogConsumer, connectionHeaderConsumer, timeout, unit);
  }

  @Nonnull
  @Override
  public CompletableFuture<ErrorOptional<Exception, String>> sendAsync(
      @Nonnull String requestPayload,
      @Nullable Map<String, String> headers,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer,
      @Nonnull Consumer<String> connectionHeaderConsumer,
      int timeout,
      @Nonnull TimeUnit unit) {
    return sendAsync(requestPayload, defaultSender, headers, requestLogConsumer, responseLogConsumer, connectionHeaderConsumer, timeout, unit);
  }

  @Nonnull
  @Override
  public CompletableFuture<ErrorOptional<Exception, String>> sendAsync(
      @Nonnull String requestPayload,
      @Nonnull String sender,
      @Nullable Map<String, String> headers,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer,
      @Nonnull Consumer<String> connectionHeaderConsumer,
      final int timeout,
      @Nonnull final TimeUnit unit) {

    // Logged before connecting, so the payload is logged even when the connection fails.
    requestLogConsumer.accept(requestPayload);

    // Carries sender, headers and encoding alongside the payload and is written to the channel
    // below as one object.
    final SocketRequest socketRequest = new SocketRequest(sender, headers, encoding, requestPayload);

    LOG.debug(">>> Connecting to {}:{}", host, port);

    // Set on the shared bootstrap before cloning so the copy carries it; every call writes the
    // same value.
    bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, connectionTimeoutMillis);

    // Each request sets up its channel with its own pipeline builder, so a concurrent send on the
    // same client can't replace this request's consumer or encoding.
    final SocketPipelineBuilder pipelineBuilder = new SocketPipelineBuilder(encoding);
    pipelineBuilder.setConnectionHeaderConsumer(connectionHeaderConsumer);

    // clone copies group, channel type, remote address and options; the handler is set on the copy
    // only, and connect starts without waiting.
    final ChannelFuture future = bootstrap.clone().handler(pipelineBuilder).connect();
    // The rest runs once the attempt succeeds or fails, so the calling thread never waits for the
    // connection, and a send from a callback on the event loop doesn't block that loop.
    final CompletableFuture<Channel> connected = new CompletableFuture<>();
    // Completes with the channel whether or not the connection succeeded, so the stage below can
    // read the channel's result future in both cases and report a failure through it.
    future.addListener(done -> connected.complete(future.channel()));
    return connected.thenCompose(ch -> {
      // The result future is read from the channel attribute. The failure, timeout, write and
      // close handling below all complete this same future, and CompletableFuture.complete ignores
      // every call after the first.
      final CompletableFuture<ErrorOptional<Exception, String>> result =
          ch.attr(SocketPipelineBuilder.ATTR_CHANNEL_RESPONSE_COMPLETABLE_FUTURE).get();

      // A refused or timed-out connection, e.g. after the 500 ms default, yields "Connection to
      // srv:4000 is not possible: " plus the cause's message, with the cause attached.
      if (!future.isSuccess()) {
        result.complete(ErrorOptional.ofError(new ConnectionException(
            "Connection to " + host + ":" + port + " is not possible: " + future.cause().getMessage(),
            future.cause())));
        return result;
      }


      // The clock starts only after connecting, so with defaults a request can take up to 500 +
      // 30000 = 30500 ms.
      final ScheduledFuture<?> timeoutTask = ch.eventLoop().schedule(
          () -> {
            // The channel is closed only when complete returns true, so the timeout never closes a
            // request that has already finished.
            if (result.complete(ErrorOptional.ofError(new TimeoutException()))) {
              ch.close();
              LOG.warn("Timeout during server communication.");
            }
          },
          timeout, unit);

      // Runs after whichever completion wins: only a successful value is logged, and the scheduled
      // timeout is cancelled so it can't fire later. Callers receive this stage, so logging
      // happens before they see the result; if the consumer throws, this stage completes
      // exceptionally.
      final CompletableFuture<ErrorOptional<Exception, String>> resultWithLog =
          result.whenComplete((success, error) -> {
            if (success != null && success.isSuccess()) {
              responseLogConsumer.accept(success.getSuccess());
            }
            timeoutTask.cancel(true);
          });

      // write queues the request and flush sends it; the write listener turns a failed write into
      // an error, which is a no-op if the future is already complete.
      if (ch.isOpen() && ch.isWritable()) {
        ch.write(socketRequest).addListener(cf -> {
          if (cf.isSuccess()) {
            LOG.debug("Transferred message to server.");
          } else {
            result.complete(ErrorOptional.ofError(
                new ConnectionException("Can not query HAFAS server at " + host + ":" + port + " .")));
            LOG.warn("Failed to transfer message to server.");
          }
        });
        ch.flush();

        // Covers a server that closes without answering. A close from the timeout task or after a
        // result finds the future already done, so no second error or warning is produced.
        ch.closeFuture().addListener(cf -> {
          if (!resultWithLog.isDone()) {
            result.complete(ErrorOptional.ofError(
                new ConnectionException("Connection to " + host + ":" + port + " closed by HAFAS server.")));
            LOG.warn("Connection closed before response was received");
          }
        });
      } else {
        // A channel that is closed or not writable right after connecting ends the request with an
        // error, and nothing is written.
        result.complete(ErrorOptional.ofError(new ConnectionException("Can not query HAFAS server " + host + ":" + port + " .")));
      }

      return resultWithLog;
    });
  }

  @Override
  @Nonnull
  public ErrorOptional<Exception, String> send(@Nonnull String requestPayload) {
    // Uses DEFAULT_REQUEST_DEBUG_CONSUMER and DEFAULT_RESPONSE_DEBUG_CONSUMER as log consumers.
    return send(requestPayload, defaultSender, null, DEFAULT_REQUEST_DEBUG_CONSUMER, DEFAULT_RESPONSE_DEBUG_CONSUMER);
  }

  @Override
  @Nonnull
  public ErrorOptional<Exception, String> send(@Nonnull String requestPayload, @Nullable Map<String, String> headers) {
    return send(requestPayload, defaultSender, headers, DEFAULT_REQUEST_DEBUG_CONSUMER, DEFAULT_RESPONSE_DEBUG_CONSUMER);
  }

  // Builder

  public static class HCISocketClientBuilder {

    @Nonnull
    private final String socketUri;

    @Nonnull
    private String sender = DEFAULT_SENDER;

    @Nonnull
    private Charset encoding = DEFAULT_ENCODING;

    private int connectionTimeoutMillis = DEFAULT_CONNECTION_TIMEOUT;
    private int requestTimeoutMillis = DEFAULT_REQUEST_TIMEOUT;

    /**
     * Made in build only when no group was given, so a group that is replaced opens nothing.
     */
    @Nullable
    private EventLoopGroup group;


    public HCISocketClientBuilder(@Nonnull String socketUri) {
      this.socketUri = socketUri;
    }

    @Nonnull
    public HCISocketClientBuilder sender(@Nonnull String sender) {
      this.sender = sender;
      return this;
    }

    @Nonnull
    public HCISocketClientBuilder group(@Nonnull EventLoopGroup group) {
      this.group = group;
      return this;
    }

    @Nonnull
    public HCISocketClientBuilder encoding(@Nonnull Charset encoding) {
      this.encoding = encoding;
      return this;
    }


    @Nonnull
    public HCISocketClientBuilder connectionTimeout(int connectionTimeoutMillis) {
      this.connectionTimeoutMillis = connectionTimeoutMillis;
      return this;
    }

    @Nonnull
    public HCISocketClientBuilder requestTimeout(int requestTimeoutMillis) {
      this.requestTimeoutMillis = requestTimeoutMillis;
      return this;
    }

    @Nonnull
    public SocketClient build() throws URISyntaxException {
      // Without a supplied group, each build creates its own group with one event loop thread,
      // backed by a single-thread executor.
      return new SocketClient(socketUri,
          group != null ? group : new NioEventLoopGroup(1, Executors.newSingleThreadExecutor()),
          encoding, sender, connectionTimeoutMillis, requestTimeoutMillis);
    }
  }
}

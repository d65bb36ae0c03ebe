/*
 * Sends a string payload as an HTTP POST to one fixed URI through the JDK HTTP client, either
 * blocking or as a CompletableFuture. The outcome is an ErrorOptional holding the response body or
 * an exception. Construction goes through the nested builder, which creates a JDK client with a
 * connect timeout, HTTP/1.1 and redirects always followed, unless a client is supplied. Headers
 * given to the builder are flattened once into name/value pairs, and createRequest appends each
 * call's headers to them. Both send paths pass the response to handleResponse, which turns a
 * status of 400 or above into an error.
 */
package de.bravito.hafas.hafas.client.http;

import de.bravito.hafas.common.java8.ErrorOptional;
import de.bravito.hafas.hafas.client.HafasClient;
import de.bravito.hafas.hafas.client.ServerErrorException;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * HttpClient which implement synchronous and asynchronous HTTP requests using java.net.http.HttpClient.
 */
public final class HttpClient implements HafasClient {

  /**
   * Name of the charset used to decode response bodies; the constructor resolves it with
   * Charset.forName.
   */
  public static final String DEFAULT_REQUEST_ENCODING = "UTF-8";
  /**
   * Milliseconds; only takes effect when the builder creates the JDK client itself.
   */
  public static final int DEFAULT_CONNECTION_TIMEOUT = 500;
  /**
   * Milliseconds (30 seconds), used as the per-request timeout whenever a send method is called
   * without one.
   */
  public static final int DEFAULT_REQUEST_TIMEOUT = 30000;

  @Nonnull
  private final java.net.http.HttpClient httpClient;
  @Nonnull
  private final URI uri;
  @Nonnull
  private final Charset requestEncoding;
  private final int requestTimeoutMillis;
  /**
   * Alternating names and values in map iteration order, e.g. {Accept=json, X=1} gives [Accept,
   * json, X, 1], the layout HttpRequest.Builder.headers expects.
   */
  @Nonnull
  private final String[] presetHeaders;

  private HttpClient(
      @Nonnull java.net.http.HttpClient httpClient,
      @Nonnull String uri,
      @Nonnull String requestEncoding,
      int requestTimeoutMillis,
      @Nonnull Map<String, String> headers) {
    this.httpClient = httpClient;
    // URI.create throws IllegalArgumentException on a malformed string, so a bad URI fails at
    // build time rather than on the first send.
    this.uri = URI.create(uri);
    // An unknown or unsupported charset name also throws here, at build time.
    this.requestEncoding = Charset.forName(requestEncoding);
    this.requestTimeoutMillis = requestTimeoutMillis;
    this.presetHeaders = headers
        .entrySet()
        .stream()
        .flatMap(e -> Stream.of(e.getKey(), e.getValue()))
        .toArray(String[]::new);
  }

  // SYNCHRONOUS SEND METHODS

  @Nonnull
  @Override
  public ErrorOptional<Exception, String> send(
      @Nonnull String requestPayload,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer) {
    // Uses the configured request timeout in milliseconds.
    return send(requestPayload, requestLogConsumer, responseLogConsumer, requestTimeoutMillis, TimeUnit.MILLISECONDS);
  }

  @Nonnull
  @Override
  public ErrorOptional<Exception, String> send(
      @Nonnull String requestPayload,
      @Nonnull String sender,
      @Nullable Map<String, String> headers,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer) {
    return send(requestPayload, sender, headers, requestLogConsumer, responseLogConsumer, requestTimeoutMillis, TimeUnit.MILLISECONDS);
  }

  @Override
  @Nonnull
  public ErrorOptional<Exception, String> send(
      @Nonnull String requestPayload,
      @Nonnull String sender,
      @Nullable Map<String, String> headers,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer,
      int timeout,
      @Nonnull TimeUnit unit) {

    // The payload is logged before the request is built, so it appears in the log even when
    // sending fails.
    requestLogConsumer.accept(requestPayload);

    final HttpRequest request = createRequest(requestPayload, headers, timeout, unit);

    try {
      // Blocks until the whole body has been read. Exceptions from sending, such as an
      // IOException, an HttpTimeoutException or an interruption, become an error value;
      // createRequest runs outside the try, so an invalid header propagates to the caller.
      return handleResponse(responseLogConsumer, httpClient.send(request, HttpResponse.BodyHandlers.ofString(requestEncoding)));
    } catch (Exception error) {
      return ErrorOptional.ofError(error);
    }
  }

  // ASYNCHRONOUS SEND METHODS

  @Nonnull
  @Override
  public CompletableFuture<ErrorOptional<Exception, String>> sendAsync(
      @Nonnull String requestPayload,
      @Nonnull String sender,
      @Nullable Map<String, String> headers,
      @Nonnull Consumer<String> requestLogConsumer,
      @Nonnull Consumer<String> responseLogConsumer,
      @Nonnull Consumer<String> connectionHeaderConsumer
  ) {
    return sendAsync(requestPayload, sender, headers, requestLogConsumer, responseLogConsumer, connectionHeaderConsumer, requestTimeoutMillis, TimeUnit.MILLISECONDS);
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
      int timeout,
      @Nonnull TimeUnit unit) {

    requestLogConsumer.accept(requestPayload);

    final HttpRequest request = createRequest(requestPayload, headers, timeout, unit);

    // As on the synchronous path, a transport failure becomes an error value holding its cause,
    // not an exceptionally completed future. The connection header consumer is not used by this
    // client.
    return httpClient
        .sendAsync(request, HttpResponse.BodyHandlers.ofString(requestEncoding))
        .thenApply(response -> handleResponse(responseLogConsumer, response))
        .exceptionally(error -> ErrorOptional.ofError(
            error instanceof CompletionException && error.getCause() instanceof Exception
                ? (Exception) error.getCause() : new CompletionException(error)));
  }

  private HttpRequest createRequest(
      @Nonnull String requestPayload,
      @Nullable Map<String, String> headers,
      int requestTimeout,
      @Nonnull TimeUnit unit) {
    // The timeout converts through ChronoUnit, e.g. 30000 with MILLISECONDS gives a 30 second
    // Duration, after which the JDK client fails the request with HttpTimeoutException.
    final HttpRequest.Builder builder = HttpRequest
        .newBuilder()
        .uri(uri)
        .timeout(Duration.of(requestTimeout, unit.toChronoUnit()))
        .POST(HttpRequest.BodyPublishers.ofString(requestPayload));

    // Per-call headers are flattened the same way as the preset ones; null gives no extra headers.
    final String[] flatHeaders = (headers == null) ? new String[0] : headers
        .entrySet()
        .stream()
        .flatMap(e -> Stream.of(e.getKey(), e.getValue()))
        .toArray(String[]::new);

    // HttpRequest.Builder.headers rejects an empty argument array, so the call is skipped when
    // neither source has a header.
    if (presetHeaders.length > 0 || flatHeaders.length > 0) {
      // Preset pairs come first, then per-call pairs; headers adds values rather than replacing
      // them, so a name present in both is sent twice.
      builder.headers(Stream.of(presetHeaders, flatHeaders).flatMap(Stream::of).toArray(String[]::new));
    }

    return builder.build();
  }

  private ErrorOptional<Exception, String> handleResponse(
      @Nonnull Consumer<String> responseLogConsumer,
      HttpResponse<String> response) {
    // A 503, for example, gives "Unexpected response status code: 503", and the body is neither
    // logged nor returned; every status below 400 counts as success and its body is logged and
    // returned.
    if (response.statusCode() >= 400) {
      return ErrorOptional.ofError(
          new ServerErrorException(String.format("Unexpected response status code: %d", response.statusCode())));
    } else {
      final String body = response.body();
      responseLogConsumer.accept(body);
      return ErrorOptional.ofSuccess(body);
    }
  }

  // Builder

  public static class HCIHttpClientBuilder {

    @Nonnull
    private final String uri;
    @Nonnull
    private String requestEncoding = DEFAULT_REQUEST_ENCODING;
    /**
     * When left null, build creates a JDK client from the settings below.
     */
    @Nullable
    private java.net.http.HttpClient httpClient;
    private int requestTimeoutMillis = DEFAULT_REQUEST_TIMEOUT;
    private int connectionTimeoutMillis = DEFAULT_CONNECTION_TIMEOUT;
    @Nullable
    private Map<String, String> headers;

    public HCIHttpClientBuilder(@Nonnull String uri) {
      this.uri = uri;
    }

    @Nonnull
    public HCIHttpClientBuilder requestEncoding(@Nonnull String requestEncoding) {
      this.requestEncoding = requestEncoding;
      return this;
    }

    @Nonnull
    public HCIHttpClientBuilder connectionTimeout(int connectionTimeoutMillis) {
      this.connectionTimeoutMillis = connectionTimeoutMillis;
      return this;
    }

    @Nonnull
    public HCIHttpClientBuilder requestTimeout(int requestTimeoutMillis) {
      this.requestTimeoutMillis = requestTimeoutMillis;
      return this;
    }

    @Nonnull
    public HCIHttpClientBuilder headers(@Nonnull Map<String, String> headers) {
      this.headers = headers;
      return this;
    }

    @Nonnull
    public HCIHttpClientBuilder httpClient(@Nonnull java.net.http.HttpClient httpClient) {
      this.httpClient = httpClient;
      return this;
    }

    @Nonnull
    public HttpClient build() {
      // A supplied JDK client is used as is, so the connect timeout, HTTP version and redirect
      // policy here apply only to the created one; null headers become an empty map.
      return new HttpClient(
          Optional.ofNullable(httpClient)
              .orElseGet(() -> java.net.http.HttpClient
                  .newBuilder()
                  .connectTimeout(Duration.ofMillis(connectionTimeoutMillis))
                  .version(java.net.http.HttpClient.Version.HTTP_1_1)
                  .followRedirects(java.net.http.HttpClient.Redirect.ALWAYS)
                  .build()),
          uri,
          requestEncoding,
          requestTimeoutMillis,
          Optional.ofNullable(headers).orElse(Collections.emptyMap()));
    }
  }
}

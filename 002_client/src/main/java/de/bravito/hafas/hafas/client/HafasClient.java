/*
 * Declares a client that takes a request payload as a String and yields a String result wrapped in
 * ErrorOptional, either blocking through send or through a CompletableFuture from sendAsync, each
 * with and without a timeout. Every default overload only fills in omitted arguments and forwards
 * to one of four abstract methods, so an implementation writes just those four: the five- and
 * seven-argument send and the six- and eight-argument sendAsync. An omitted sender becomes
 * DEFAULT_SENDER and omitted headers become null. Omitted log consumers, possible only in the
 * untimed send overloads, become the debug-logging constants, and an omitted connection-header
 * consumer becomes a no-op. The loggers and default consumers are interface constants, so every
 * implementation shares the same two logger names.
 */
package de.bravito.hafas.hafas.client;

import de.bravito.hafas.common.java8.ErrorOptional;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * None of these methods declares a checked exception, so ConnectionException and
 * ServerErrorException, being checked, cannot be thrown out of them directly by an implementation.
 */
public interface HafasClient {

    /**
     * The logger name is this interface's name plus ".request", giving
     * de.bravito.hafas.hafas.client.HafasClient.request, so request payload logging can be set to
     * its own level apart from responses.
     */
    @Nonnull
    Logger REQUEST_LOG =  LoggerFactory.getLogger(HafasClient.class.getName() + ".request");

    /**
     * Same naming scheme with ".response"; DEFAULT_RESPONSE_DEBUG_CONSUMER reads it, so setting
     * this logger to DEBUG affects only calls that use that default consumer.
     */
    @Nonnull
    Logger RESPONSE_LOG = LoggerFactory.getLogger(HafasClient.class.getName() + ".response");

    /**
     * Passed by every overload that has no sender argument; the implementation receives it like
     * any caller-given sender and cannot tell the two apart.
     */
    @Nonnull
    String DEFAULT_SENDER = "---";

    // send

    @Nonnull
    default ErrorOptional<Exception, String> send(@Nonnull final String requestPayload) {
        // Simplest form: default sender, null headers, and payloads sent to the debug-logging
        // consumers; no timeout is passed, so how long it waits is up to the five-argument
        // implementation.
        return send(requestPayload, DEFAULT_SENDER, null, DEFAULT_REQUEST_DEBUG_CONSUMER, DEFAULT_RESPONSE_DEBUG_CONSUMER);
    }

    @Nonnull
    default ErrorOptional<Exception, String> send(@Nonnull final String requestPayload, @Nonnull final String sender) {
        return send(requestPayload, sender, null, DEFAULT_REQUEST_DEBUG_CONSUMER, DEFAULT_RESPONSE_DEBUG_CONSUMER);
    }

    /**
     * Because send(String, String) and send(String, Map) both exist, a call such as send(payload,
     * null) is ambiguous and will not compile; the null must be cast to pick one.
     */
    @Nonnull
    default ErrorOptional<Exception, String> send(@Nonnull final String requestPayload, @Nullable final Map<String, String> headers) {
        return send(requestPayload, DEFAULT_SENDER, headers, DEFAULT_REQUEST_DEBUG_CONSUMER, DEFAULT_RESPONSE_DEBUG_CONSUMER);
    }

    /**
     * When both sender and headers are given, only the two logging consumers are filled in from
     * the defaults.
     */
    @Nonnull
    default ErrorOptional<Exception, String> send(@Nonnull final String requestPayload, @Nonnull final String sender, @Nullable final Map<String, String> headers) {
        return send(requestPayload, sender, headers, DEFAULT_REQUEST_DEBUG_CONSUMER, DEFAULT_RESPONSE_DEBUG_CONSUMER);
    }

    /**
     * Caller-supplied consumers replace the debug-logging defaults for this call; the default
     * constants are then not passed at all.
     */
    @Nonnull
    default ErrorOptional<Exception, String> send(@Nonnull final String requestPayload, @Nonnull final Consumer<String> requestLogConsumer,
                                                  @Nonnull final Consumer<String> responseLogConsumer) {
        return send(requestPayload, DEFAULT_SENDER, null, requestLogConsumer, responseLogConsumer);
    }

    @Nonnull
    default ErrorOptional<Exception, String> send(@Nonnull final String requestPayload, @Nonnull final String sender,
                                                  @Nonnull final Consumer<String> requestLogConsumer, @Nonnull final Consumer<String> responseLogConsumer) {
        return send(requestPayload, sender, null, requestLogConsumer, responseLogConsumer);
    }

    @Nonnull
    default ErrorOptional<Exception, String> send(@Nonnull final String requestPayload, @Nullable final Map<String, String> headers,
                                                  @Nonnull final Consumer<String> requestLogConsumer, @Nonnull final Consumer<String> responseLogConsumer) {
        return send(requestPayload, DEFAULT_SENDER, headers, requestLogConsumer, responseLogConsumer);
    }

    @Nonnull
    ErrorOptional<Exception, String> send(@Nonnull final String requestPayload, @Nonnull final String sender, @Nullable final Map<String, String> headers,
                                          @Nonnull final Consumer<String> requestLogConsumer, @Nonnull final Consumer<String> responseLogConsumer);

    // send timeout

    @Nonnull
    default ErrorOptional<Exception, String> send(@Nonnull final String requestPayload, @Nonnull final Consumer<String> requestLogConsumer,
                                                  @Nonnull final Consumer<String> responseLogConsumer, final int timeout,
                                                  @Nonnull final TimeUnit unit) {
        // Timed send has no form without consumers, so callers must pass them; the
        // DEFAULT_REQUEST_DEBUG_CONSUMER and DEFAULT_RESPONSE_DEBUG_CONSUMER constants can be
        // passed explicitly to keep the default logging.
        return send(requestPayload, DEFAULT_SENDER, null, requestLogConsumer, responseLogConsumer, timeout, unit);
    }

    @Nonnull
    default ErrorOptional<Exception, String> send(@Nonnull final String requestPayload, @Nonnull final String sender,
                                                  @Nonnull final Consumer<String> requestLogConsumer, @Nonnull final Consumer<String> responseLogConsumer,
                                                  final int timeout, @Nonnull final TimeUnit unit) {
        return send(requestPayload, sender, null, requestLogConsumer, responseLogConsumer, timeout, unit);
    }

    @Nonnull
    default ErrorOptional<Exception, String> send(@Nonnull final String requestPayload, @Nullable final Map<String, String> headers,
                                                  @Nonnull final Consumer<String> requestLogConsumer, @Nonnull final Consumer<String> responseLogConsumer,
                                                  final int timeout, @Nonnull final TimeUnit unit) {
        return send(requestPayload, DEFAULT_SENDER, headers, requestLogConsumer, responseLogConsumer, timeout, unit);
    }

    /**
     * Abstract target of the three timed send overloads; timeout is an int read together with
     * unit, for example 30 with TimeUnit.SECONDS, and nothing here checks for zero or negative
     * values or converts the unit.
     */
    @Nonnull
    ErrorOptional<Exception, String> send(@Nonnull final String requestPayload, @Nonnull final String sender, @Nullable final Map<String, String> headers,
                                          @Nonnull final Consumer<String> requestLogConsumer, @Nonnull final Consumer<String> responseLogConsumer,
                                          final int timeout, @Nonnull final TimeUnit unit);

    // sendAsync

    @Nonnull
    default CompletableFuture<ErrorOptional<Exception, String>> sendAsync(@Nonnull final String requestPayload, @Nonnull final Consumer<String> requestLogConsumer,
                                                                          @Nonnull final Consumer<String> responseLogConsumer) {
        // Every sendAsync overload needs explicit request and response consumers; when no
        // connection-header consumer is given, DEFAULT_CONNECTION_HEADER_CONSUMER is passed, which
        // ignores its input.
        return sendAsync(requestPayload, DEFAULT_SENDER, null, requestLogConsumer, responseLogConsumer, DEFAULT_CONNECTION_HEADER_CONSUMER);
    }

    @Nonnull
    default CompletableFuture<ErrorOptional<Exception, String>> sendAsync(@Nonnull final String requestPayload, @Nonnull final String sender,
                                                                          @Nonnull final Consumer<String> requestLogConsumer, @Nonnull final Consumer<String> responseLogConsumer) {
        return sendAsync(requestPayload, sender, null, requestLogConsumer, responseLogConsumer, DEFAULT_CONNECTION_HEADER_CONSUMER);
    }

    /**
     * As with send, headers are forwarded unchanged and may be null.
     */
    @Nonnull
    default CompletableFuture<ErrorOptional<Exception, String>> sendAsync(@Nonnull final String requestPayload, @Nullable final Map<String, String> headers, @Nonnull final Consumer<String> requestLogConsumer,
                                                                          @Nonnull final Consumer<String> responseLogConsumer) {
        return sendAsync(requestPayload, DEFAULT_SENDER, headers, requestLogConsumer, responseLogConsumer, DEFAULT_CONNECTION_HEADER_CONSUMER);
    }

    @Nonnull
    default CompletableFuture<ErrorOptional<Exception, String>> sendAsync(@Nonnull final String requestPayload, @Nonnull final String sender,
                                                                          @Nullable final Map<String, String> headers, @Nonnull final Consumer<String> requestLogConsumer, @Nonnull final Consumer<String> responseLogConsumer) {
        return sendAsync(requestPayload, sender, headers, requestLogConsumer, responseLogConsumer, DEFAULT_CONNECTION_HEADER_CONSUMER);
    }

    /**
     * The connectionHeaderConsumer parameter exists only on sendAsync; the blocking send methods
     * have no such parameter, so a caller that needs this callback must use the asynchronous form.
     */
    @Nonnull
    default CompletableFuture<ErrorOptional<Exception, String>> sendAsync(@Nonnull final String requestPayload, @Nonnull final Consumer<String> requestLogConsumer,
                                                                          @Nonnull final Consumer<String> responseLogConsumer, @Nonnull final Consumer<String> connectionHeaderConsumer) {
        return sendAsync(requestPayload, DEFAULT_SENDER, null, requestLogConsumer, responseLogConsumer, connectionHeaderConsumer);
    }

    @Nonnull
    default CompletableFuture<ErrorOptional<Exception, String>> sendAsync(@Nonnull final String requestPayload, @Nonnull final String sender,
                                                                          @Nonnull final Consumer<String> requestLogConsumer, @Nonnull final Consumer<String> responseLogConsumer,
                                                                          @Nonnull final Consumer<String> connectionHeaderConsumer) {
        return sendAsync(requestPayload, sender, null, requestLogConsumer, responseLogConsumer, connectionHeaderConsumer);
    }

    @Nonnull
    default CompletableFuture<ErrorOptional<Exception, String>> sendAsync(@Nonnull final String requestPayload, @Nullable final Map<String, String> headers, @Nonnull final Consumer<String> requestLogConsumer,
                                                                          @Nonnull final Consumer<String> responseLogConsumer, @Nonnull final Consumer<String> connectionHeaderConsumer) {
        return sendAsync(requestPayload, DEFAULT_SENDER, headers, requestLogConsumer, responseLogConsumer, connectionHeaderConsumer);
    }

    /**
     * Abstract target of all seven untimed sendAsync overloads; the future carries the same
     * ErrorOptional type that send returns, so join() on it yields that kind of result after
     * waiting.
     */
    @Nonnull
    CompletableFuture<ErrorOptional<Exception, String>> sendAsync(@Nonnull final String requestPayload, @Nonnull final String sender, @Nullable final Map<String, String> headers,
                                                                  @Nonnull final Consumer<String> requestLogConsumer, @Nonnull final Consumer<String> responseLogConsumer, @Nonnull final Consumer<String> connectionHeaderConsumer);

    // sendAsync timeout

    @Nonnull
    default CompletableFuture<ErrorOptional<Exception, String>> sendAsync(@Nonnull final String requestPayload, @Nonnull final Consumer<String> requestLogConsumer,
                                                                          @Nonnull final Consumer<String> responseLogConsumer, final int timeout,
                                                                          @Nonnull final TimeUnit unit) {
        // The timed asynchronous overloads mirror the untimed ones argument for argument, add
        // timeout and unit at the end, and forward both unchanged.
        return sendAsync(requestPayload, DEFAULT_SENDER, null, requestLogConsumer, responseLogConsumer, DEFAULT_CONNECTION_HEADER_CONSUMER, timeout, unit);
    }

    @Nonnull
    default CompletableFuture<ErrorOptional<Exception, String>> sendAsync(@Nonnull final String requestPayload, @Nonnull final String sender,
                                                                          @Nonnull final Consumer<String> requestLogConsumer, @Nonnull final Consumer<String> responseLogConsumer,
                                                                          final int timeout, @Nonnull final TimeUnit unit) {
        return sendAsync(requestPayload, sender, null, requestLogConsumer, responseLogConsumer, DEFAULT_CONNECTION_HEADER_CONSUMER, timeout, unit);
    }

    @Nonnull
    default CompletableFuture<ErrorOptional<Exception, String>> sendAsync(@Nonnull final String requestPayload, @Nullable final Map<String, String> headers,
                                                                          @Nonnull final Consumer<String> requestLogConsumer, @Nonnull final Consumer<String> responseLogConsumer, final int timeout,
                                                                          @Nonnull final TimeUnit unit) {
        return sendAsync(requestPayload, DEFAULT_SENDER, headers, requestLogConsumer, responseLogConsumer, DEFAULT_CONNECTION_HEADER_CONSUMER, timeout, unit);
    }

    @Nonnull
    default CompletableFuture<ErrorOptional<Exception, String>> sendAsync(@Nonnull final String requestPayload, @Nonnull final String sender,
                                                                          @Nullable final Map<String, String> headers, @Nonnull final Consumer<String> requestLogConsumer, @Nonnull final Consumer<String> responseLogConsumer,
                                                                          final int timeout, @Nonnull final TimeUnit unit) {
        return sendAsync(requestPayload, sender, headers, requestLogConsumer, responseLogConsumer, DEFAULT_CONNECTION_HEADER_CONSUMER, timeout, unit);
    }

    /**
     * Same as the untimed variant that takes connectionHeaderConsumer, with the default sender and
     * null headers filled in.
     */
    @Nonnull
    default CompletableFuture<ErrorOptional<Exception, String>> sendAsync(@Nonnull final String requestPayload, @Nonnull final Consumer<String> requestLogConsumer,
                                                                          @Nonnull final Consumer<String> responseLogConsumer, @Nonnull final Consumer<String> connectionHeaderConsumer, final int timeout, @Nonnull final TimeUnit unit) {
        return sendAsync(requestPayload, DEFAULT_SENDER, null, requestLogConsumer, responseLogConsumer, connectionHeaderConsumer, timeout, unit);
    }

    @Nonnull
    default CompletableFuture<ErrorOptional<Exception, String>> sendAsync(@Nonnull final String requestPayload, @Nonnull final String sender,
                                                                          @Nonnull final Consumer<String> requestLogConsumer, @Nonnull final Consumer<String> responseLogConsumer,
                                                                          @Nonnull final Consumer<String> connectionHeaderConsumer, final int timeout, @Nonnull final TimeUnit unit) {
        return sendAsync(requestPayload, sender, null, requestLogConsumer, responseLogConsumer, connectionHeaderConsumer, timeout, unit);
    }

    @Nonnull
    default CompletableFuture<ErrorOptional<Exception, String>> sendAsync(@Nonnull final String requestPayload, @Nullable final Map<String, String> headers,
                                                                          @Nonnull final Consumer<String> requestLogConsumer, @Nonnull final Consumer<String> responseLogConsumer,
                                                                          @Nonnull final Consumer<String> connectionHeaderConsumer, final int timeout, @Nonnull final TimeUnit unit) {
        return sendAsync(requestPayload, DEFAULT_SENDER, headers, requestLogConsumer, responseLogConsumer, connectionHeaderConsumer, timeout, unit);
    }

    /**
     * Abstract target of all six timed sendAsync overloads; any handling of timeout, including
     * zero or negative values, is left to the implementation.
     */
    @Nonnull
    CompletableFuture<ErrorOptional<Exception, String>> sendAsync(@Nonnull final String requestPayload, @Nonnull final String sender, @Nullable final Map<String, String> headers,
                                                                  @Nonnull final Consumer<String> requestLogConsumer, @Nonnull final Consumer<String> responseLogConsumer, @Nonnull final Consumer<String> connectionHeaderConsumer,
                                                                  final int timeout, @Nonnull final TimeUnit unit);

    /**
     * Textual order does not matter here: default methods read this constant only when called, and
     * the lambda reads REQUEST_LOG only when invoked.
     */
    @Nonnull
    Consumer<String> DEFAULT_REQUEST_DEBUG_CONSUMER = payload -> debugLogPayload(payload, REQUEST_LOG);

    /**
     * Response counterpart of the constant above; it writes each payload to RESPONSE_LOG at debug
     * level.
     */
    @Nonnull
    Consumer<String> DEFAULT_RESPONSE_DEBUG_CONSUMER = payload -> debugLogPayload(payload, RESPONSE_LOG);

    /**
     * No-op default for the connection-header callback, so whatever string the implementation
     * passes is discarded.
     */
    @Nonnull
    Consumer<String> DEFAULT_CONNECTION_HEADER_CONSUMER = payload -> { };

    static void debugLogPayload(final String payload, @Nonnull final Logger logger) {
        // With the logger above DEBUG, for example the request logger set to INFO, the consumer
        // only runs this check and writes nothing.
        if (logger.isDebugEnabled()) {
            // The payload is the whole message, with no prefix marking it as request or response;
            // only the logger name carries that difference.
            logger.debug(payload);
        }
    }
}

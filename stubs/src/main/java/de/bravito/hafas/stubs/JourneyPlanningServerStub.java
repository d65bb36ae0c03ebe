/*
 * Stand-in for the journey-planning server, not that server: a plain JDK program for the example
 * and the tests that speaks exactly what the clients in 002_client write and read, and computes
 * each answer from the request it got. The socket side takes one framed request per connection and
 * answers with a framed header, naming the sender and the headers received, and the payload
 * echoed as the body; the HTTP side answers a POST with the payload echoed. An empty payload is a
 * caller's mistake: the socket header then carries error=1, and HTTP answers status 400.
 */
package de.bravito.hafas.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class JourneyPlanningServerStub implements AutoCloseable {

  private static final int LENGTH_BYTES = 12;
  private static final String PREFIX = "HCI&A=";
  private static final String HEADER_BLOCK = "H=1&";

  /**
   * One request as the stand-in received it; the sender is null for HTTP requests.
   */
  public record Received(@Nullable String sender, @Nonnull Map<String, String> headers, @Nonnull String payload) {
  }

  @Nonnull
  private final ServerSocket socketServer;
  @Nonnull
  private final HttpServer httpServer;
  @Nonnull
  private final List<Received> received = new CopyOnWriteArrayList<>();

  private JourneyPlanningServerStub() throws IOException {
    final InetAddress loopback = InetAddress.getByName("127.0.0.1");
    socketServer = new ServerSocket(0, 50, loopback);
    httpServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
    httpServer.createContext("/", exchange -> {
      try (exchange) {
        final byte[] body = exchange.getRequestBody().readAllBytes();
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, values.get(0)));
        received.add(new Received(null, headers, new String(body, StandardCharsets.UTF_8)));
        exchange.sendResponseHeaders(body.length == 0 ? 400 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
      }
    });
    httpServer.start();
    final Thread acceptor = new Thread(this::acceptConnections, "journey-planning-server-stub");
    acceptor.setDaemon(true);
    acceptor.start();
  }

  /**
   * Starts the stand-in on 127.0.0.1, on free ports for the socket and the HTTP side.
   */
  @Nonnull
  public static JourneyPlanningServerStub start() throws IOException {
    return new JourneyPlanningServerStub();
  }

  public int getSocketPort() {
    return socketServer.getLocalPort();
  }

  public int getHttpPort() {
    return httpServer.getAddress().getPort();
  }

  /**
   * The requests received so far, on both sides, in the order they arrived.
   */
  @Nonnull
  public List<Received> getReceived() {
    return received;
  }

  @Override
  public void close() throws IOException {
    httpServer.stop(0);
    socketServer.close();
  }

  private void acceptConnections() {
    while (!socketServer.isClosed()) {
      try (Socket socket = socketServer.accept()) {
        answer(socket);
      } catch (IOException | RuntimeException e) {
        // A connection that breaks off or sends no readable frame is dropped; the next one is served.
      }
    }
  }

  private void answer(@Nonnull final Socket socket) throws IOException {
    final DataInputStream in = new DataInputStream(socket.getInputStream());
    final byte[] frame = new byte[readLength(in)];
    in.readFully(frame);
    // ISO-8859-1 keeps one char per byte, so the offsets found in the text hold for the bytes.
    final String text = new String(frame, StandardCharsets.ISO_8859_1);
    if (!text.startsWith(PREFIX)) {
      throw new IOException("Not a request frame");
    }
    final int senderEnd = text.indexOf('&', PREFIX.length());
    final String sender = utf8(text.substring(PREFIX.length(), senderEnd));
    int payloadStart = senderEnd + 1;
    final Map<String, String> headers = new LinkedHashMap<>();
    if (text.startsWith(HEADER_BLOCK, payloadStart)) {
      final int blockEnd = text.indexOf("\n\n", payloadStart);
      for (String line : text.substring(payloadStart + HEADER_BLOCK.length(), blockEnd).split("\n")) {
        final int colon = line.indexOf(':');
        headers.put(utf8(line.substring(0, colon)), utf8(line.substring(colon + 1)));
      }
      payloadStart = blockEnd + 2;
    }
    final byte[] payload = Arrays.copyOfRange(frame, payloadStart, frame.length);
    received.add(new Received(sender, headers, new String(payload, StandardCharsets.UTF_8)));

    final String header = "A=" + sender
        + headers.entrySet().stream().map(e -> "&" + e.getKey() + ":" + e.getValue()).collect(Collectors.joining())
        + (payload.length == 0 ? "&error=1" : "");
    final OutputStream out = socket.getOutputStream();
    // The client skips the first four bytes unread.
    out.write(new byte[4]);
    writeBlock(out, header.getBytes(StandardCharsets.UTF_8));
    writeBlock(out, payload);
    out.flush();
  }

  private static int readLength(@Nonnull final DataInputStream in) throws IOException {
    final byte[] digits = new byte[LENGTH_BYTES];
    in.readFully(digits);
    return Integer.parseInt(new String(digits, StandardCharsets.US_ASCII));
  }

  private static void writeBlock(@Nonnull final OutputStream out, @Nonnull final byte[] block) throws IOException {
    out.write(String.format("%012d", block.length).getBytes(StandardCharsets.US_ASCII));
    out.write(block);
  }

  @Nonnull
  private static String utf8(@Nonnull final String latin1) {
    return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
  }
}

/*
 * Runs an HttpClient against a local stub server started once for the whole class. send posts the
 * body with the preset and per-call headers and returns the echoed body. An error status becomes a
 * ServerErrorException. sendAsync reports a refused connection as an error value in a future that
 * completes normally.
 */
package de.bravito.hafas.hafas.client.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import de.bravito.hafas.common.java8.ErrorOptional;
import de.bravito.hafas.hafas.client.ServerErrorException;
import de.bravito.hafas.stubs.JourneyPlanningServerStub;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HttpClientTest {

  /**
   * Shared by all tests: it is started before the first test and closed after the last one.
   */
  private static JourneyPlanningServerStub server;

  @BeforeAll
  static void start() throws Exception {
    server = JourneyPlanningServerStub.start();
  }

  @AfterAll
  static void stop() throws Exception {
    server.close();
  }

  private static HttpClient client(int port) {
    // Every client sends the X-Preset header on each request and uses a 5000 ms request timeout.
    return new HttpClient.HCIHttpClientBuilder("http://127.0.0.1:" + port + "/")
        .headers(Map.of("X-Preset", "p"))
        .requestTimeout(5000)
        .build();
  }

  @Test
  void sendPostsPresetAndPerCallHeadersAndReturnsTheBody() {
    final List<String> responses = new CopyOnWriteArrayList<>();

    // The request consumer ignores its argument, while the response consumer collects each body it
    // is handed.
    final ErrorOptional<Exception, String> answer =
        client(server.getHttpPort()).send("{\"req\":1}", Map.of("X-Call", "c"), request -> { }, responses::add);

    assertEquals("{\"req\":1}", answer.getSuccess());
    assertEquals(List.of("{\"req\":1}"), responses);
    // The server is shared, so the last request it received is the one this call made.
    final Map<String, String> headers = server.getReceived().get(server.getReceived().size() - 1).headers();
    assertEquals("p", headers.get("X-Preset"));
    assertEquals("c", headers.get("X-Call"));
  }

  @Test
  void anErrorStatusGivesServerErrorException() {
    // An empty body makes the stub answer with an error status.
    assertInstanceOf(ServerErrorException.class, client(server.getHttpPort()).send("").getError());
  }

  @Test
  void sendAsyncAnswersAndTurnsARefusedConnectionIntoAnErrorValue() throws Exception {
    assertEquals("async", client(server.getHttpPort())
        .sendAsync("async", request -> { }, response -> { }).get(10, TimeUnit.SECONDS).getSuccess());

    final int closedPort;
    // The port is bound and then closed at once, so nothing listens on it when the client
    // connects.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      closedPort = socket.getLocalPort();
    }
    // The future itself completes normally; the refused connection shows up as a ConnectException
    // inside its error value.
    assertInstanceOf(ConnectException.class, client(closedPort)
        .sendAsync("payload", request -> { }, response -> { }).get(10, TimeUnit.SECONDS).getError());
  }
}

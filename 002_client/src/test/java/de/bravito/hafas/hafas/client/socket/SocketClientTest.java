/*
 * Runs a SocketClient against the stub's socket port on a one-thread Netty event loop shared by
 * every test. It checks how sender, headers and payload reach the server, and that the answer's
 * header and body go to the consumers of each call. It also checks that concurrent sends keep
 * their own consumers, that a send issued from the event-loop thread completes, and which error
 * values come back for a server error, a refused connection and a silent server.
 */
package de.bravito.hafas.hafas.client.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import de.bravito.hafas.common.java8.ErrorOptional;
import de.bravito.hafas.hafas.client.ConnectionException;
import de.bravito.hafas.hafas.client.ServerErrorException;
import de.bravito.hafas.stubs.JourneyPlanningServerStub;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class SocketClientTest {

  private static JourneyPlanningServerStub server;
  /**
   * One thread only, so a task that blocks it stalls all channel work; the concurrency test relies
   * on this.
   */
  private static EventLoopGroup group;

  @BeforeAll
  static void start() throws Exception {
    server = JourneyPlanningServerStub.start();
    group = new NioEventLoopGroup(1);
  }

  @AfterAll
  static void stop() throws Exception {
    server.close();
    group.shutdownGracefully();
  }

  /**
   * The builder sets "tester" as the sender, which per-call arguments can override, along with the
   * group and a timeout chosen per test.
   */
  private static SocketClient client(int port, int requestTimeoutMillis) throws Exception {
    return new SocketClient.HCISocketClientBuilder("127.0.0.1:" + port)
        .sender("tester")
        .group(group)
        .requestTimeout(requestTimeoutMillis)
        .build();
  }

  @Test
  void sendFramesPayloadSenderAndHeadersAndReturnsTheAnswer() throws Exception {
    // The payload has a non-ASCII ü so that the round trip checks character encoding; the expected
    // headers are compared with those the server received.
    final Map<String, String> headers = new LinkedHashMap<>();
    headers.put("X-Trace", "42");
    headers.put("X-Lang", "de");

    final ErrorOptional<Exception, String> answer =
        client(server.getSocketPort(), 5000).send("{\"req\":\"ü\"}", "caller", headers);

    assertEquals("{\"req\":\"ü\"}", answer.getSuccess());
    final JourneyPlanningServerStub.Received received = server.getReceived().get(server.getReceived().size() - 1);
    assertEquals("caller", received.sender());
    assertEquals(headers, received.headers());
    assertEquals("{\"req\":\"ü\"}", received.payload());
  }

  @Test
  void sendAsyncHandsTheAnswerHeaderAndBodyToTheConsumers() throws Exception {
    final List<String> connectionHeaders = new CopyOnWriteArrayList<>();
    final List<String> responses = new CopyOnWriteArrayList<>();

    // The last two consumers receive the answer body and the answer's connection header.
    final ErrorOptional<Exception, String> answer = client(server.getSocketPort(), 5000)
        .sendAsync("payload", Map.of("X-Trace", "7"), request -> { }, responses::add, connectionHeaders::add)
        .get(10, TimeUnit.SECONDS);

    assertEquals("payload", answer.getSuccess());
    // The connection header seen here joins the builder's sender and the call's header, A=tester
    // and X-Trace:7.
    assertEquals(List.of("A=tester&X-Trace:7"), connectionHeaders);
    assertEquals(List.of("payload"), responses);
  }

  @Test
  @Timeout(20)
  void concurrentSendsKeepTheirOwnConsumersAndNeverBlockTheEventLoop() throws Exception {
    final SocketClient client = client(server.getSocketPort(), 5000);
    final List<String> first = new CopyOnWriteArrayList<>();
    final List<String> second = new CopyOnWriteArrayList<>();
    final ExecutorService callers = Executors.newFixedThreadPool(2);
    final CountDownLatch release = new CountDownLatch(1);
    try {
      // the event loop is held, so both requests are under way before either channel is set up
      group.submit(() -> { release.await(); return null; });
      final Future<CompletableFuture<ErrorOptional<Exception, String>>> one = callers.submit(
          () -> client.sendAsync("1", Map.of("X-Trace", "1"), request -> { }, response -> { }, first::add));
      final Future<CompletableFuture<ErrorOptional<Exception, String>>> two = callers.submit(
          () -> client.sendAsync("2", Map.of("X-Trace", "2"), request -> { }, response -> { }, second::add));
      // The pause gives both caller threads time to issue their sends while the loop is still
      // held.
      Thread.sleep(300);
      release.countDown();
      assertEquals("1", one.get().get(10, TimeUnit.SECONDS).getSuccess());
      assertEquals("2", two.get().get(10, TimeUnit.SECONDS).getSuccess());
      // Each connection-header consumer saw only its own trace value, so the answers were not
      // crossed.
      assertEquals(List.of("A=tester&X-Trace:1"), first);
      assertEquals(List.of("A=tester&X-Trace:2"), second);
    } finally {
      // Counting down again in finally frees the loop thread even if an assertion failed first; on
      // an open latch it does nothing.
      release.countDown();
      callers.shutdown();
    }

    // a send from a callback on the event loop, as when chained on an earlier answer
    assertEquals("chained", group.submit(() -> client.sendAsync("chained", request -> { }, response -> { }))
        .get(10, TimeUnit.SECONDS).get(10, TimeUnit.SECONDS).getSuccess());
  }

  @Test
  @Timeout(20)
  void errorsComeBackAsErrorValues() throws Exception {
    // the server marks the answer with error=1
    assertInstanceOf(ServerErrorException.class, client(server.getSocketPort(), 5000).send("").getError());

    // nothing listens on the port
    final int closedPort;
    // The port is bound and then closed, so the connection is refused.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      closedPort = socket.getLocalPort();
    }
    // The socket client reports a refused connection as a ConnectionException, where the HTTP
    // client returns a ConnectException.
    assertInstanceOf(ConnectionException.class, client(closedPort, 5000).send("payload").getError());

    // the connection is accepted, but no answer ever comes
    try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
      // The socket never calls accept, but its backlog of 10 lets the connection complete. A 300
      // ms timeout keeps the wait short, and both sync and async sends then time out.
      final SocketClient client = client(silent.getLocalPort(), 300);
      assertInstanceOf(TimeoutException.class, client.send("payload").getError());
      assertInstanceOf(TimeoutException.class,
          client.sendAsync("payload", request -> { }, response -> { }).get(10, TimeUnit.SECONDS).getError());
    }
  }
}

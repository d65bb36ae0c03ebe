/*
 * Starts JourneyPlanningServerStub and sends a LocMatch request over the socket client, a
 * TripSearch request over the HTTP client, and an empty payload that the stub marks as an error.
 * It prints the success or error side of each ErrorOptional. It then parses a namespaced changes
 * element and resolves the variant for 1.45 from it. The stub is closed by try-with-resources
 * before the finally block shuts down the event loop group.
 */
package de.bravito.hafas.example;

import de.bravito.hafas.common.java8.ErrorOptional;
import de.bravito.hafas.hafas.client.http.HttpClient;
import de.bravito.hafas.hafas.client.socket.SocketClient;
import de.bravito.hafas.hci.annotations.HCIChanges;
import de.bravito.hafas.hci.annotations.HCIChangesParser;
import de.bravito.hafas.hci.model.HCIVersion;
import de.bravito.hafas.stubs.JourneyPlanningServerStub;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Shows a caller's use of the library against the stand-in for the journey-planning server from
 * stubs/: one request over the socket client, one over the HTTP client, one that the server
 * refuses, and the variant resolved from a small 'changes' element.
 */
public final class Example {

  /**
   * The first element has both limits, and the second has only fromVersion.
   */
  private static final String CHANGES =
      "<a:changes xmlns:a=\"http://bravito.de/annotations/schema\">"
          + "<a:element fromVersion=\"1.20\" toVersion=\"1.30\"/>"
          + "<a:element fromVersion=\"1.40\"/>"
          + "</a:changes>";

  public static void main(String[] args) throws Exception {
    // This single-thread group is shut down in the finally block, so the shutdown also happens
    // when a step throws.
    final EventLoopGroup group = new NioEventLoopGroup(1);
    try (JourneyPlanningServerStub server = JourneyPlanningServerStub.start()) {
      // The stub listens on a free port, so the address has to be built from getSocketPort at run
      // time.
      final SocketClient socketClient = new SocketClient.HCISocketClientBuilder("127.0.0.1:" + server.getSocketPort())
          .sender("example")
          .group(group)
          .build();
      System.out.println("socket answer: " + socketClient.send("{\"svcReqL\":[{\"meth\":\"LocMatch\"}]}").getSuccess());

      final HttpClient httpClient = new HttpClient.HCIHttpClientBuilder("http://127.0.0.1:" + server.getHttpPort() + "/")
          .build();
      System.out.println("http answer: "
          + httpClient.send("{\"svcReqL\":[{\"meth\":\"TripSearch\"}]}", Map.of("X-Client", "example")).getSuccess());

      // The stub sets error=1 in its header for an empty payload, and this shows up here on the
      // error side.
      final ErrorOptional<Exception, String> refused = socketClient.send("");
      System.out.println("server error: " + refused.getError());

      final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Needed so that the "a:" prefix is resolved against its declared namespace when the element
      // is parsed.
      factory.setNamespaceAware(true);
      final Element element = factory.newDocumentBuilder().parse(new InputSource(new StringReader(CHANGES)))
          .getDocumentElement();
      final HCIChanges changes = HCIChangesParser.parse(element);
      // V1_00 is the fallback version passed alongside the version to resolve.
      System.out.println("variant for 1.45: "
          + HCIChanges.getActualVariantFor(List.of(changes), HCIVersion.V1_45, HCIVersion.V1_00));
    } finally {
      group.shutdownGracefully();
    }
  }

  /**
   * The private constructor prevents instances, so only the static main is used.
   */
  private Example() {
  }
}

package de.bravito.hafas.hafas.client.socket;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * A socket request is used to transport the actual HAFAS request to the HAFAS server. It wraps
 * some additional information that is sent along with the request.
 */
public class SocketRequest {

  private final String sender;
  private final Map<String, String> headers;
  private final Charset requestEncoding;

  /**
   * Sent in the header as the value of the A field.
   */
  public String getSender() {
    return sender;
  }

  /**
   * May be null or empty, in which case the encoder writes no additional header block.
   */
  public Map<String, String> getHeaders() {
    return headers;
  }

  public Charset getRequestEncoding() {
    return requestEncoding;
  }

  public String getRequest() {
    return request;
  }

  private final String request;

  public SocketRequest(
      String sender, Map<String, String> headers, Charset requestEncoding, String request) {
    this.sender = sender;
    this.headers = headers;
    this.requestEncoding = requestEncoding;
    this.request = request;
  }
}

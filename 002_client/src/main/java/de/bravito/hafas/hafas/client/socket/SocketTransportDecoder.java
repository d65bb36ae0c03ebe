/*
 * Decodes one framed server reply as a replaying state machine. It skips a fixed prefix and reads
 * a header length, the header and a response length, each a 12-byte text number. It then reads the
 * body and passes it on as a String. The decoder passes the header to an optional consumer and
 * scans it for an error tag, failing early if one is present. After a full reply it removes itself
 * from the pipeline.
 */
package de.bravito.hafas.hafas.client.socket;

import de.bravito.hafas.hafas.client.ServerErrorException;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.ReplayingDecoder;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketTransportDecoder extends ReplayingDecoder<SocketHandlerState> {

  private static final Logger log = LoggerFactory.getLogger(SocketTransportDecoder.class);
  private final Charset responseCharset;
  /**
   * PREFIX_SIZE is the number of leading bytes skipped unread. NUMBER_BLOCK_SIZE is the fixed
   * width of each text length field.
   */
  private static final int PREFIX_SIZE = 4;
  private static final int NUMBER_BLOCK_SIZE = 12;
  private static final byte[] ERROR_PATTERN = "error=1".getBytes();
  private final Consumer<String> connectionHeaderConsumer;

  /**
   * Kept in fields rather than locals because a replay restarts decode from the last checkpoint,
   * and a later state still needs a length read in an earlier call.
   */
  private int headerLength = -1;
  private int responseLength = -1;

  public SocketTransportDecoder(
      Charset responseCharset, Consumer<String> connectionHeaderConsumer) {
    super(SocketHandlerState.INITIAL);
    this.responseCharset = responseCharset;
    this.connectionHeaderConsumer = connectionHeaderConsumer;
  }

  @Override
  protected void decode(ChannelHandlerContext ctx, ByteBuf buf, List<Object> out)
      throws ServerErrorException {
    // The cases fall through on purpose. When bytes run short, ReplayingDecoder rewinds to the
    // last checkpoint and re-enters the switch at that state once more data arrives.
    switch (state()) {
      case INITIAL:
        buf.skipBytes(PREFIX_SIZE);
        checkpoint(SocketHandlerState.PREFIX_RECEIVED);
      case PREFIX_RECEIVED:
        headerLength = readLength(buf);
        checkpoint(SocketHandlerState.HEADER_LENGTH_RECEIVED);
      case HEADER_LENGTH_RECEIVED:
        // readSlice moves the reader index past the header; the bytes are then copied so they can
        // be turned into a String and scanned.
        ByteBuf headerSlice = buf.readSlice(headerLength);
        byte[] headerBytes = new byte[headerLength];
        headerSlice.getBytes(headerSlice.readerIndex(), headerBytes, 0, headerLength);

        if (connectionHeaderConsumer != null) {
          connectionHeaderConsumer.accept(new String(headerBytes, responseCharset));
        }

        // Attempt to fast fail if the response contains an error tag in the header.
        if (KMPMatch.match(headerBytes, ERROR_PATTERN)) {
          // Removing the decoder and moving to FIN before throwing keeps it from decoding any
          // later bytes on this channel. The exception reaches
          // SocketResponseHandler.exceptionCaught.
          ctx.pipeline().remove(this);
          checkpoint(SocketHandlerState.FIN);
          InetSocketAddress remoteAddress = (InetSocketAddress) ctx.channel().remoteAddress();
          throw new ServerErrorException(
              String.format(
                  "Error message from HAFAS server %s:%d: %s",
                  remoteAddress.getAddress().getHostAddress(),
                  remoteAddress.getPort(),
                  new String(headerBytes, responseCharset)));
        }
        checkpoint(SocketHandlerState.HEADER_RECEIVED);
      case HEADER_RECEIVED:
        responseLength = readLength(buf);
        checkpoint(SocketHandlerState.RESPONSE_LENGTH_RECEIVED);
      case RESPONSE_LENGTH_RECEIVED:
        // The body goes straight down the pipeline as text to SocketResponseHandler rather than
        // through the out list.
        ctx.fireChannelRead(buf.readSlice(responseLength).toString(responseCharset));
        checkpoint(SocketHandlerState.RESPONSE_BODY_RECEIVED);
      case RESPONSE_BODY_RECEIVED:
        ctx.pipeline().remove(this);
        checkpoint(SocketHandlerState.FIN);
    }
  }

  /**
   * Scratch buffer reused by every readLength call on this decoder instance.
   */
  private final byte[] lengthBytes = new byte[NUMBER_BLOCK_SIZE];

  /**
   * Reads 12 bytes, cuts them at the first NUL, trims and parses them. For example, "42" followed
   * by ten NUL bytes gives 42, and "000000000042" also gives 42. Text that does not parse throws
   * NumberFormatException, and a negative value is rejected as a corrupted frame.
   */
  private int readLength(ByteBuf buf) {
    buf.readBytes(lengthBytes, 0, NUMBER_BLOCK_SIZE);
    int length = Integer.parseInt(new String(truncateByteArrayOnNull(lengthBytes)).trim());
    if (length < 0) {
      throw new CorruptedFrameException("Invalid length field: " + length);
    }
    return length;
  }

  /**
   * Returns the array itself when it has no NUL, otherwise a copy of the bytes before the first
   * NUL.
   */
  private byte[] truncateByteArrayOnNull(byte[] data) {
    int pos = findByteInByteArray(data, (byte) 0);
    if (pos == -1) {
      return data;
    }
    return Arrays.copyOf(data, pos);
  }

  private int findByteInByteArray(byte[] haystack, byte needle) {
    int pos = -1;
    for (int i = 0; pos == -1 && i < haystack.length; i++) {
      if (haystack[i] == needle) {
        pos = i;
      }
    }
    return pos;
  }

  /**
   * Implements the Knuth-Morris-Pratt algorithm to perform a fast and efficient pattern search in
   * complexity O(|data| + |pattern|).
   */
  private static final class KMPMatch {

    /**
     * Walks data once. On a mismatch, j falls back through the failure table instead of
     * restarting, and it returns true as soon as j reaches the full pattern length. Empty data
     * returns false at once.
     */
    public static boolean match(byte[] data, byte[] pattern) {
      int[] failure = computeFailure(pattern);

      int j = 0;
      if (data.length == 0) {
        return false;
      }

      for (int i = 0; i < data.length; i++) {
        while (j > 0 && pattern[j] != data[i]) {
          j = failure[j - 1];
        }
        if (pattern[j] == data[i]) {
          j++;
        }
        if (j == pattern.length) {
          return true;
        }
      }
      return false;
    }

    /**
     * failure[i] is the length of the longest proper prefix of the pattern that is also a suffix
     * of pattern[0..i]. For "abab" this gives 0, 0, 1, 2.
     */
    private static int[] computeFailure(byte[] pattern) {
      int[] failure = new int[pattern.length];

      int j = 0;
      for (int i = 1; i < pattern.length; i++) {
        while (j > 0 && pattern[j] != pattern[i]) {
          j = failure[j - 1];
        }
        if (pattern[j] == pattern[i]) {
          j++;
        }
        failure[i] = j;
      }

      return failure;
    }
  }
}

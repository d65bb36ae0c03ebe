/*
 * Seven constants, declared in order from INITIAL through the received stages to FIN.
 */
package de.bravito.hafas.hafas.client.socket;

public enum SocketHandlerState {
  INITIAL,
  PREFIX_RECEIVED,
  HEADER_LENGTH_RECEIVED,
  HEADER_RECEIVED,
  RESPONSE_LENGTH_RECEIVED,
  RESPONSE_BODY_RECEIVED,
  FIN
}

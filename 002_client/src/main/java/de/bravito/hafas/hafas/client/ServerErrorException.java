/*
 * Checked exception built from a message only, with no constructor taking a cause.
 */
package de.bravito.hafas.hafas.client;

import javax.annotation.Nonnull;

public class ServerErrorException extends Exception {
    public ServerErrorException(@Nonnull final String message) {
        super(message);
    }
}

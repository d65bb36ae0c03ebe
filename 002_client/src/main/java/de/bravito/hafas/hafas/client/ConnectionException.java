/*
 * Checked exception that takes a message and, optionally, an underlying cause, which it passes to
 * Exception.
 */
package de.bravito.hafas.hafas.client;

import javax.annotation.Nonnull;

public class ConnectionException extends Exception {

    public ConnectionException(@Nonnull final String message) {
        super(message);
    }

    public ConnectionException(@Nonnull final String message, @Nonnull final Throwable cause) {
        super(message, cause);
    }
}

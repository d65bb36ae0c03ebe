/*
 * Turns Class.cast into an ErrorOptional, so a failed cast becomes an error value and not a thrown
 * ClassCastException; null arguments still throw.
 */
package de.bravito.hafas.common.java8;

import java.util.Objects;

import javax.annotation.Nonnull;

public final class ErrorOptionalCast {
    @Nonnull
    public static <T> ErrorOptional<ClassCastException, T>
    cast(final @Nonnull Object o, final @Nonnull Class<T> c) {
        Objects.requireNonNull(o);
        Objects.requireNonNull(c);

        try {
            return ErrorOptional.ofSuccess(c.cast(o));
        } catch (ClassCastException e) {
            return ErrorOptional.ofError(e);
        }
    }
}

package de.bravito.hafas.common.java8.function;

import java.util.function.Supplier;

import javax.annotation.Nonnull;

/**
 * Similar to java.util.function.Supplier but throws exceptions.
 *
 * @param <T> The type of the objects the supplier returns.
 * @param <E> The type of the exception the supplier throws.
 */
@FunctionalInterface
public interface ThrowingSupplier<T, E extends Exception> {
    T tryGet() throws E;

    /**
     * Wraps every Exception from c, including RuntimeExceptions, in a new RuntimeException.
     */
    @Nonnull
    static <T1, E1 extends Exception> Supplier<T1> convertToUnchecked(@Nonnull final ThrowingSupplier<T1, E1> c) {
        return () -> {
            try {
                return c.tryGet();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }
}

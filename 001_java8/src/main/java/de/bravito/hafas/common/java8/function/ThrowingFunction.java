package de.bravito.hafas.common.java8.function;

import java.util.function.Function;

import javax.annotation.Nonnull;

/**
 * Similar to java.util.function.Function but throws exceptions.
 *
 * @param <T> The type of the objects the function accepts.
 * @param <U> The result type of the function.
 * @param <E> The type of the exception the function throws.
 */
@FunctionalInterface
public interface ThrowingFunction<T, U, E extends Exception> {
    U tryApply(T t) throws E;

    /**
     * Wraps every Exception from c, including RuntimeExceptions, in a new RuntimeException.
     */
    @Nonnull
    static <T1, U1, E1 extends Exception> Function<T1, U1> convertToUnchecked(@Nonnull final ThrowingFunction<T1, U1, E1> c) {
        return a -> {
            try {
                return c.tryApply(a);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }
}

package de.bravito.hafas.common.java8.function;

import java.util.function.Consumer;

import javax.annotation.Nonnull;

/**
 * Similar to java.util.function.Consumer but throws exceptions.
 *
 * @param <T> The type of the object the consumer uses.
 * @param <E> The type of the exception the consumer throws.
 */
@FunctionalInterface
public interface ThrowingConsumer<T, E extends Exception> {
    /**
     * The exception type is fixed by E, so callers can catch a specific checked exception instead
     * of a plain Exception.
     */
    void tryAccept(T t) throws E;

    /**
     * Converts a checked lambda to an unchecked lambda by wrapping any exception into a RuntimeException.
     * @param c Checked lambda for a {@link Consumer#accept(Object)}.
     * @param <T1> The type the consumer accepts.
     * @param <E1> The exception the consumer may throw.
     * @return Unchecked consumer.
     */
    @Nonnull
    static <T1, E1 extends Exception> Consumer<T1> convertToUnchecked(@Nonnull final ThrowingConsumer<T1, E1> c) {
        // Any Exception, including a RuntimeException, is wrapped; Errors propagate as they are.
        return a -> {
            try {
                c.tryAccept(a);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

}

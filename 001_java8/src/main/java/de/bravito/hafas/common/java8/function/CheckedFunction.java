/*
 * Adapts a throwing tryApply to Function: apply returns its result, or wraps any Exception in a
 * RuntimeException.
 */
package de.bravito.hafas.common.java8.function;

import java.util.function.Function;

import javax.annotation.Nonnull;

@FunctionalInterface
public interface CheckedFunction<T, R> extends Function<T, R> {
    @Nonnull
    static <T, R> CheckedFunction<T, R> lift(@Nonnull CheckedFunction<T, R> f) {
        return f;
    }

    R tryApply(T t) throws Exception;

    @Override
    default R apply(final T t) {
        try {
            return tryApply(t);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }
}

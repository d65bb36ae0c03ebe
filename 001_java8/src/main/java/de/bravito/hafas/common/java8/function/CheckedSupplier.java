/*
 * Adapts a throwing tryGet to Supplier: get returns its result, or wraps any Exception in a
 * RuntimeException.
 */
package de.bravito.hafas.common.java8.function;

import java.util.function.Supplier;

import javax.annotation.Nonnull;

@FunctionalInterface
public interface CheckedSupplier<R> extends Supplier<R> {
    @Nonnull
    static <R> CheckedSupplier<R> lift(@Nonnull CheckedSupplier<R> s) {
        return s;
    }

    R tryGet() throws Exception;

    @Override
    default R get() {
        try {
            return tryGet();
        } catch (Exception t) {
            throw new RuntimeException(t);
        }
    }
}

/*
 * Adapts a throwing tryAccept to Consumer: accept calls it and wraps any Exception, unchecked ones
 * included, in a RuntimeException.
 */
package de.bravito.hafas.common.java8.function;

import java.util.function.Consumer;

import javax.annotation.Nonnull;

@FunctionalInterface
public interface CheckedConsumer<T> extends Consumer<T> {

    @Nonnull
    static <T> CheckedConsumer<T> lift(@Nonnull CheckedConsumer<T> c) {
        return c;
    }

    void tryAccept(T t) throws Exception;

    @Override
    default void accept(T t) {
        try {
            tryAccept(t);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

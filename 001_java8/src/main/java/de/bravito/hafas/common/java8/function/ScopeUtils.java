package de.bravito.hafas.common.java8.function;

import java.util.Collection;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Utilities for using objects in a local scope with Java 8 functions.
 */
public final class ScopeUtils {

    /**
     * Simply generates an object by calling a supplier.
     */
    public static <T> T generate(@Nonnull final Supplier<T> f) {
        return f.get();
    }

    /**
     * Uses an object in a local scope by calling a consumer.
     */
    public static <T> void with(@Nullable final T t, @Nonnull final Consumer<T> f) {
        f.accept(t);
    }

    /**
     * Use two objects in a local scope by calling a bi-consumer but only do it if both objects are non null.
     */
    public static <T, U> void withBothNonNull(@Nullable final T t, @Nullable final U u, @Nonnull BiConsumer<T, U> f) {
        if (t != null && u != null) {
            f.accept(t, u);
        }
    }

    /**
     * Use an object in a local scope by calling a consumer but only do it if the object is non null.
     */
    public static <T> void withNonNull(@Nullable final T t, @Nonnull final Consumer<T> f) {
        if (t != null) {
            f.accept(t);
        }
    }

    /**
     * Use an object in a local scope by calling a function and return its result.
     */
    public static <T, U> U withReturning(@Nullable final T t, @Nonnull final Function<T, U> f) {
        return f.apply(t);
    }

    /**
     * Use two objects in a local scope by calling a bi-function and return its result.
     */
    public static <T1, T2, U> U withBothReturning(@Nullable final T1 t, @Nullable final T2 u, @Nonnull final BiFunction<T1, T2, U> f) {
        return f.apply(t, u);
    }

    /**
     * Executes a consumer but returns the parameter object after that.
     * @param t The object to consume.
     * @param f The consumer to be executed for that object.
     * @param <T> The type of the object the consumer should consume.
     * @return Returns the param object itself after executing the consumer.
     */
    public static <T> T withReturningConsumer(@Nullable final T t, @Nonnull final Consumer<T> f) {
        // The consumer runs for its side effects, then t itself is returned.
        return withReturning(t, FunctionUtils.consumerToUnaryOperator(f));
    }

    private ScopeUtils() {
    }

    /**
     * The consumer is skipped for an empty collection; a null collection throws a
     * NullPointerException.
     */
    public static <T> void withNonEmpty(@Nonnull final Collection<T> t, @Nonnull final Consumer<Collection<T>> c) {
        if (!t.isEmpty()) {
            c.accept(t);
        }
    }

    /**
     * E thrown by c propagates unchanged. Nothing is called when the collection is empty.
     */
    public static <T, E extends Exception> void withNonEmptyChecked(@Nonnull final Collection<T> t, @Nonnull final ThrowingConsumer<Collection<T>, E> c) throws E {
        if (!t.isEmpty()) {
            c.tryAccept(t);
        }
    }
}

/*
 * Builds Map collectors on top of Collectors.toMap, where each stream element itself is the key or
 * the value.
 */
package de.bravito.hafas.common.java8;

import java.util.Map;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

public final class IdentityMapCollector {
    private IdentityMapCollector(){}

    @Nonnull
    public static <T, K>
    Collector<T, ?, Map<T, K>> valueCollector(final @Nonnull Function<? super T, ? extends K> valueMapper) {
        // Each element becomes a key, so equal elements in the stream make toMap throw
        // IllegalStateException.
        return Collectors.toMap(Function.identity(), valueMapper);
    }

    @Nonnull
    public static <T, K>
    Collector<T, ?, Map<K,T>> collector(final @Nonnull Function<? super T, ? extends K> keyMapper) {
        return Collectors.toMap(keyMapper, Function.identity());
    }

    @Nonnull
    public static <T, K>
    Collector<T, ?, Map<K,T>> collector(final @Nonnull Function<? super T, ? extends K> keyMapper,
                                        final @Nonnull BinaryOperator<T> merger) {
        // The merger picks which element to keep when two elements map to the same key, where the
        // overload without it would throw.
        return Collectors.toMap(keyMapper, Function.identity(), merger);

    }
}

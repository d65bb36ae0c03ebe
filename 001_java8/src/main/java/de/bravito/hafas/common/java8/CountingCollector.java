/*
 * Supplies a stream collector that counts how often each distinct element occurs, grouping by the
 * element itself, so a, b, a collects to {a=2, b=1}.
 */
package de.bravito.hafas.common.java8;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

/**
 * Class combining multiple {@link Collectors } from java.util.stream
 *
 */
public final class CountingCollector {

    private CountingCollector() {

    }

    @Nonnull
    public static <T> Collector<T, ?, Map<T, Long>> countingCollector() {
        return Collectors.groupingBy(Function.identity(), Collectors.counting());
    }

}

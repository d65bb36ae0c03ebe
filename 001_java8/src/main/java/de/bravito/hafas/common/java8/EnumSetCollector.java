/*
 * Builds a stream collector that gathers enum constants of the given class into an EnumSet, so
 * duplicates collapse. Partial sets are merged by Set::addAll, adapted through
 * FunctionUtils.biConsumerToOperatorLeft.
 */
package de.bravito.hafas.common.java8;

import de.bravito.hafas.common.java8.function.FunctionUtils;

import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collector;

import javax.annotation.Nonnull;

public final class EnumSetCollector {

    private EnumSetCollector() {

    }

    @Nonnull
    public static <T extends Enum <T>> Collector<T, Set<T>, Set<T>> collector(@Nonnull final Class<T> clazz) {
        return Collector.of(() -> EnumSet.noneOf(clazz),
                            Set::add,
                            FunctionUtils.biConsumerToOperatorLeft(Set::addAll));
    }

}

package de.bravito.hafas.common.java8;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Supplier;
import java.util.stream.Collector;

import javax.annotation.Nonnull;

public final class FlatteningCollectors {
    private FlatteningCollectors(){}

    /**
     * A {@link Collector} that flattens collections of elements into a single list.
     * @param characteristics {@link Collector.Characteristics} of the resulting {@link Collector}.
     * @param <E> Type of the elements within the collected collections.
     * @param <T> Collection type of {@link E} that is added via {@link Collector#accumulator()}.
     * @return Resulting Collector.
     */
    @Nonnull
    public static <E, T extends Collection<E>>
    Collector<T, ?, Collection<E>>
    flatteningToList(final @Nonnull Collector.Characteristics... characteristics) {
        // Each incoming collection is appended whole, so duplicates are kept; flatteningToSet
        // removes them through HashSet.
        return flattening(ArrayList::new, characteristics);
    }

    /**
     * SEE {@link #flatteningToList(Collector.Characteristics...)} but uses a {@link java.util.Set} instead of a {@link java.util.List}
     */
    @Nonnull
    public static <E, T extends java.util.Collection<E>>
    Collector<T, ?, Collection<E>>
    flatteningToSet(final @Nonnull Collector.Characteristics... characteristics) {
        return flattening(HashSet::new, characteristics);
    }

    @Nonnull
    public static <E, T extends java.util.Collection<E>, R extends Collection<E>>
    Collector<T, ?, R>
    flattening(final @Nonnull Supplier<R> supplier,
               final @Nonnull Collector.Characteristics... characteristics) {
        // The combiner mutates and returns the left container, so the supplier must create a new
        // mutable collection each time.
        return Collector.of(
                supplier,
                Collection::addAll,
                (combined, next) -> {
                    combined.addAll(next);
                    return combined;
                },
                characteristics);
    }
}

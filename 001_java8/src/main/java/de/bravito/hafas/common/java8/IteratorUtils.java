/*
 * Drains an iterator into a new collection made by a supplier; toList and toSet pass ArrayList and
 * HashSet.
 */
package de.bravito.hafas.common.java8;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

public final class IteratorUtils {
    private IteratorUtils() {
    }

    @Nonnull
    public static <T> List<T> toList(final @Nonnull Iterator<T> it) {
        // The cast holds because ArrayList::new creates a List.
        return (List<T>) toCollection(it, ArrayList::new);
    }

    @Nonnull
    public static <T> Set<T> toSet(final @Nonnull Iterator<T> it) {
        return (Set<T>) toCollection(it, HashSet::new);
    }

    @Nonnull
    public static <T> Collection<T> toCollection(final @Nonnull Iterator<T> it, final @Nonnull Supplier<Collection<T>> supplier) {
        final Collection<T> result = supplier.get();
        // This consumes the iterator, so a second call on the same iterator yields an empty
        // collection.
        it.forEachRemaining(result::add);
        return result;
    }
}

package de.bravito.hafas.common.java8;

import de.bravito.hafas.common.java8.function.FunctionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jetbrains.annotations.Contract;

/**
 * Static helpers over collections and iterables.
 */
public final class CollectionUtils {

    /**
     * Returns a new list of results created from any consecutive pair of elements in the incoming collection.
     * Example, for source = List(1, 5, 8, 13), and f = +, the result should be List(6, 13, 21)
     *
     * @param ns source
     * @param f  a mapping from two consecutive elements to a new value.
     * @param <T> type
     * @param <U> type
     * @return new list with one less element
     */
    @Nonnull
    public static <T, U> Collection<U> consecutiveElements(@Nonnull final Iterable<T> ns, @Nonnull final BiFunction<T, T, U> f) {
        Collection<U> result = new ArrayList<>(0);
        T prev = null;
        boolean first = true;
        for (T n: ns) {
            if (!first) {
                result.add(f.apply(prev, n));
            }
            prev = n;
            first = false;
        }
        return result;
    }

    /**
     * Checks if a given collection contains duplicate elements.
     *
     * @param cs the collection
     * @param <T> type
     * @return true if there are duplicate elements
     */
    public static <T> boolean hasDuplicates(@Nonnull final Collection<T> cs) {
        return !getDuplicates(cs).isEmpty();
    }

    /**
     * Retrieves all duplicate elements, judged by their results when applying them to a function.
     *
     * @param cs collection to check for duplicates.
     * @param p  property to check for.
     * @param <T> type
     * @param <U> type
     * @return all duplicate elements in the collection
     */
    @Nonnull
    public static <T, U> Collection<T> getDuplicatesBy(@Nonnull final Collection<T> cs, @Nonnull final Function<T, U> p) {
        // Each element is compared with every element seen before it, so the work is O(n^2) and p
        // runs twice per comparison. A null value from p throws on equals.
        final Collection<T> seen = new ArrayList<>(cs.size());
        // Because this is a set, elements that are equal to each other are returned once, while
        // all distinct elements sharing a key are kept. For [a1, a2, b] keyed by letter, the
        // result is {a1, a2}.
        final Collection<T> dupes = new HashSet<>(0);
        for (T t: cs) {
            seen.stream().filter(pt -> p.apply(pt).equals(p.apply(t))).forEach(pt -> {
                dupes.add(pt);
                dupes.add(t);
            });
            seen.add(t);
        }
        return dupes;
    }

    /**
     * Retrieves all duplicate elements from a collection.
     *
     * @param cs the collection to check for duplicates.
     * @param <T> type
     * @return all duplicate elements in the collection.
     */
    @Nonnull
    public static <T> Collection<T> getDuplicates(@Nonnull final Collection<T> cs) {
        return CollectionUtils.getDuplicatesBy(cs, Function.identity());
    }

    /**
     * Returns a list with one element.
     *
     * @param t element to wrap in a list. Must not be null.
     * @param <T> type
     * @return a singleton list containing the given element.
     */
    @Nonnull
    public static <T> List<T> mutableSingletonList(@Nonnull final T t) {
        final List<T> l = new ArrayList<>(1);
        l.add(t);
        return l;
    }

    /**
     * Returns a map with one element.
     *
     * @param k key
     * @param v value
     * @param <K> type
     * @param <V> type
     * @return a singleton map containing the given entry.
     */
    @Nonnull
    public static <K, V> Map<K, V> mutableSingletonHashMap(@Nonnull final K k, @Nonnull final V v) {
        final Map<K, V> m = new HashMap<>(1);
        m.put(k, v);
        return m;
    }

    /**
     * Returns a function which maps an array to its i-th element
     * @param i the index
     * @param <K> type
     * @return a function array of K's to K's
     */
    @Nonnull
    @Contract(pure = true)
    public static <K> Function<K[], K> nthArrayElem(final int i) {
        return ks -> ks[i];
    }

    @Nonnull
    @Contract(pure = true)
    public static <K> Function<K[], K> firstArrayElem() {
        return nthArrayElem(0);
    }

    /**
     * Returns elements of list 'a', which are not contained in list 'b'.
     * Example: if a := [1, 2, 3, 4] and b := [3, 4, 5]:
     * result := [1, 2]
     *
     * @param a the first list
     * @param b the second list
     * @param <T> type
     * @return a list of elements in list 'a' not found in list 'b'
     */
    @Nonnull
    public static <T> List<T> difference(@Nonnull final Collection<T> a, @Nonnull final Collection<T> b) {
        // Runs b.contains once per element of a, so passing a set as b keeps this linear.
        // Duplicates in a are kept.
        return a.stream().filter(element -> !b.contains(element)).collect(Collectors.toList());
    }

    @Nonnull
    public static <T> Collection<T> ifEmptyCollection(@Nonnull final Collection<T> a, @Nonnull final Collection<T> b) {
        // Returns one of the given instances unchanged, not a copy, so later mutation of the
        // result affects the caller's collection.
        return a.isEmpty() ? b : a;
    }

    @Nonnull
    public static <T> List<T> ifEmptyList(@Nonnull final List<T> a, @Nonnull final List<T> b) {
        return a.isEmpty() ? b : a;
    }

    @Nonnull
    public static <T> Collection<T> ifNullOrEmptyCollection(@Nullable final Collection<T> a, @Nonnull final Collection<T> b) {
        return (a == null || a.isEmpty()) ? b : a;
    }

    @Nonnull
    public static <T> List<T> ifNullOrEmptyList(@Nullable final List<T> a, @Nonnull final List<T> b) {
        return (a == null || a.isEmpty()) ? b : a;
    }

    @Nonnull
    public static <T> Collection<T> ifEmptyCollectionGet(@Nonnull final Collection<T> a, @Nonnull final Supplier<Collection<T>> b) {
        return a.isEmpty() ? b.get() : a;
    }

    @Nonnull
    public static <T> List<T> ifEmptyListGet(@Nonnull final List<T> a, @Nonnull final Supplier<List<T>> b) {
        return a.isEmpty() ? b.get() : a;
    }


    @Nonnull
    public static <T> Collection<T> ifNullOrEmptyCollectionGet(@Nullable final Collection<T> a, @Nonnull final Supplier<Collection<T>> b) {
        return (a == null || a.isEmpty()) ? b.get() : a;
    }

    @Nonnull
    public static <T> List<T> ifNullOrEmptyListGet(@Nullable final List<T> a, @Nonnull final Supplier<List<T>> b) {
        return (a == null || a.isEmpty()) ? b.get() : a;
    }

    private CollectionUtils() {
    }

    @Nonnull
    public static <T, K> Collector<T, ?, Stream<Map.Entry<K, List<T>>>> groupByAndStream(@Nonnull final Function<T, K> f) {
        // Groups into a HashMap first, so the entries stream in no particular order and each value
        // list keeps encounter order.
        return Collectors.collectingAndThen(Collectors.groupingBy(f), FunctionUtils.compose(Map::entrySet, Collection::stream));
    }

    /**
     * Removes only the elements the predicate accepts, after process has handled them. The
     * iterator must support remove().
     */
    public static <T> void processAndRemove(@Nonnull final Iterable<T> cs, @Nonnull final Predicate<T> predicate, @Nonnull final Consumer<T> process) {
        final Iterator<T> iterator = cs.iterator();
        while(iterator.hasNext()) {
            final T c = iterator.next();
            if(predicate.test(c)) {
                process.accept(c);
                iterator.remove();
            }
        }
    }

    /**
     * The processor runs for every element, and its true result decides removal. A null result
     * throws when unboxed.
     */
    public static <T> void processAndRemove(@Nonnull final Iterable<T> cs, @Nonnull final Function<T, Boolean> processor) {
        final Iterator<T> iterator = cs.iterator();
        while(iterator.hasNext()) {
            final T c = iterator.next();
            if(processor.apply(c)) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes elements from Iterable. Mutates the given iterable.
     * @param cs iterable to remove elements from
     * @param toDelete predicate of elements to remove
     * @param <T> type
     * @return elements that were removed
     */
    @Nonnull
    public static <T> List<T> removeIfAndReturn(@Nonnull final Iterable<T> cs, @Nonnull final Predicate<T> toDelete) {
        final List<T> result = new ArrayList<>(0);
        final Iterator<T> iterator = cs.iterator();
        while(iterator.hasNext()) {
            final T c = iterator.next();
            if (toDelete.test(c)) {
                result.add(c);
                iterator.remove();
            }
        }
        return result;
    }

    @Nullable
    public static <T> T removeFirstAndReturn(@Nonnull final Iterable<T> cs, @Nonnull final Predicate<T> toDelete) {
        final Iterator<T> iterator = cs.iterator();
        while(iterator.hasNext()) {
            final T c = iterator.next();
            if (toDelete.test(c)) {
                iterator.remove();
                return c;
            }
        }
        return null;
    }

    /**
     * Checks if prefix is a prefix of list. (The length of prefix must be smaller or equal the length of list)
     * @param list the list which should start with prefix
     * @param prefix the list that should be a prefix of list
     * @return true if list starts with prefix, false if not.
     */
    public static <T> boolean isPrefixOf(@Nonnull final Iterable<T> list, @Nonnull final Iterable<T> prefix) {
        // If prefix is longer than list, next() throws NoSuchElementException instead of returning
        // false. An empty prefix always returns true.
        final Iterator<T> listIt = list.iterator();
        for (T t : prefix) {
            // Calls equals on the prefix element, so a null element in prefix throws.
            if (!t.equals(listIt.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * @see CollectionUtils#isPrefixOf(Iterable, Iterable)
     */
    public static <T> boolean isPrefixOf(@Nonnull final Iterable<T> list,
                                         @Nonnull final Iterable<T> prefix,
                                         @Nonnull final BiPredicate<T, T> predicate) {
        final Iterator<T> listIt = list.iterator();
        for (T t : prefix) {
            if (!predicate.test(t, listIt.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check if two iterables are equal, judged by a given predicate.
     *
     * @param a the first iterable
     * @param b the second iterable
     * @param predicate predicate
     * @param <T> type
     * @param <U> type
     * @return true if they are equal, otherwise false
     */
    public static <T, U> boolean isEqual(@Nonnull final Iterable<T> a,
                                         @Nonnull final Iterable<U> b,
                                         @Nonnull final BiPredicate<T, U> predicate) {
        final Iterator<T> aiter = a.iterator();
        final Iterator<U> biter = b.iterator();
        while (aiter.hasNext() && biter.hasNext()) {
            if (!predicate.test(aiter.next(), biter.next())) {
                return false;
            }
        }

        // True only when both iterables run out together, so sequences of different lengths are
        // unequal even if one is a prefix of the other.
        return aiter.hasNext() == biter.hasNext();
    }

}

/*
 * Checks the collection, stream, list, iterator, unfold, collector and comparator helpers of the
 * package against small literal inputs, mostly one assertion per behaviour. Each test builds its
 * inputs inline and compares them with List.of, Set.of or Map.of values, so element order is
 * checked wherever a List is expected and ignored where a Set or Map is. The only state carried
 * from one assertion to the next is the mutable list in collectionUtils: each removal changes what
 * the following call sees, so those lines must keep their order.
 */
package de.bravito.hafas.common.java8;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class CollectionsAndStreamsTest {

    @Test
    void collectionUtils() {
        assertEquals(List.of(1, 2), CollectionUtils.consecutiveElements(List.of(1, 2, 4), (a, b) -> b - a));
        // "a1" and "a2" share the key 'a' while "b" stands alone, so both a-strings count as
        // duplicates; Set.copyOf drops the order of the returned elements from the check.
        assertEquals(Set.of("a1", "a2"), Set.copyOf(CollectionUtils.getDuplicatesBy(List.of("a1", "a2", "b"), s -> s.charAt(0))));
        assertTrue(CollectionUtils.hasDuplicates(List.of(1, 2, 1)));
        assertFalse(CollectionUtils.hasDuplicates(List.of(1, 2)));
        // Elements found in the set are dropped and the rest keep their order and repeats: [1, 2,
        // 1] minus {2} gives [1, 1], not [1].
        assertEquals(List.of(1, 1), CollectionUtils.difference(List.of(1, 2, 1), Set.of(2)));
        assertEquals(List.of(9), CollectionUtils.ifNullOrEmptyList(null, List.of(9)));
        // The second argument is the candidate prefix of the first, so [1, 2] is a prefix of [1,
        // 2, 3] but [2] is not.
        assertTrue(CollectionUtils.isPrefixOf(List.of(1, 2, 3), List.of(1, 2)));
        assertFalse(CollectionUtils.isPrefixOf(List.of(1, 2, 3), List.of(2)));
        // A candidate prefix longer than the list is expected to throw NoSuchElementException
        // rather than return false.
        assertThrows(NoSuchElementException.class, () -> CollectionUtils.isPrefixOf(List.of(1), List.of(1, 2)));
        assertFalse(CollectionUtils.isEqual(List.of(1, 2), List.of(1), Object::equals));
        assertTrue(CollectionUtils.isEqual(List.of(1, 2), List.of("1", "2"), (i, s) -> String.valueOf(i).equals(s)));

        // Shared by the next calls, the list goes [1, 2, 3, 4] to [1, 3] after removing evens,
        // then to [1] once 3 is removed, so the second removeFirstAndReturn finds no element above
        // 1 and returns null.
        final List<Integer> mutable = new ArrayList<>(List.of(1, 2, 3, 4));
        assertEquals(List.of(2, 4), CollectionUtils.removeIfAndReturn(mutable, i -> i % 2 == 0));
        assertEquals(3, CollectionUtils.removeFirstAndReturn(mutable, i -> i > 1));
        assertNull(CollectionUtils.removeFirstAndReturn(mutable, i -> i > 1));
        final List<Integer> processed = new ArrayList<>();
        // With a predicate that accepts everything, the last remaining element 1 is handed to the
        // consumer and removed, leaving the list empty.
        CollectionUtils.processAndRemove(mutable, i -> true, processed::add);
        assertEquals(List.of(1), processed);
        assertEquals(List.of(), mutable);
        // The explicit <String> type argument is needed because the element type cannot be
        // inferred from the index alone.
        assertEquals("b", CollectionUtils.<String>nthArrayElem(1).apply(new String[] {"a", "b"}));
    }

    @Test
    void streamUtils() {
        assertEquals(List.of(1, 2, 3), StreamUtils.concat(Stream.of(1), Stream.of(2), Stream.of(3)).collect(Collectors.toList()));
        // prepend puts 0 before the stream and append puts 2 after it, giving 0, 1, 2.
        assertEquals(List.of(0, 1, 2), StreamUtils.append(StreamUtils.prepend(0, Stream.of(1)), 2).collect(Collectors.toList()));
        assertEquals(Optional.of(3), StreamUtils.findLast(Stream.of(1, 2, 3)));
        // Both a null value and an empty string are expected to give a stream with no elements.
        assertEquals(0, StreamUtils.ofNullable(null).count());
        assertEquals(0, StreamUtils.emptyToEmpty("").count());
        // The predicate keeps only the first element seen for each length, so "b" is dropped
        // because "a" already has length 1, while "bb" is the first of length 2.
        assertEquals(List.of("a", "bb"),
                Stream.of("a", "b", "bb").filter(StreamUtils.distinctByProperty(String::length)).collect(Collectors.toList()));
        // The filter runs before the downstream collector, so only 2 reaches the list.
        assertEquals(List.of(2), Stream.of(1, 2, 3).collect(StreamUtils.filteringCollector(i -> i == 2, Collectors.toList())));
        // Keys keep encounter order, "b" before "a", rather than sorted order; a repeated key on
        // the next line throws IllegalStateException instead of merging.
        assertEquals(List.of("b", "a"), List.copyOf(Stream.of("b", "a").collect(StreamUtils.toLinkedHashMap(s -> s, String::length)).keySet()));
        assertThrows(IllegalStateException.class, () -> Stream.of("a", "a").collect(StreamUtils.toLinkedHashMap(s -> s, String::length)));
        // The first stream is the outer loop: every element of the second stream is paired with 1
        // before any is paired with 2.
        assertEquals(List.of("1a", "1b", "2a", "2b"),
                StreamUtils.cartesianCombine(Stream.of(1, 2), Stream.of("a", "b"), (i, s) -> i + s).collect(Collectors.toList()));
        // The index filter removes index 1 ("b"), and the function receives the original positions
        // 0 and 2, not renumbered ones.
        assertEquals(List.of("0a", "2c"),
                StreamUtils.mapWithFilteredIndex(List.of("a", "b", "c"), (i, s) -> i + s, i -> i != 1).collect(Collectors.toList()));
        assertEquals(List.of(1, 2), StreamUtils.ofIterator(List.of(1, 2).iterator()).collect(Collectors.toList()));
        final IOException broken = new IOException();
        // The checked IOException is expected to surface wrapped in a RuntimeException with the
        // very same exception as its cause.
        assertEquals(broken, assertThrows(RuntimeException.class,
                () -> StreamUtils.<String, String>wrap(s -> { throw broken; }).apply("x")).getCause());
        // One element is returned as is, two throw IllegalStateException, and an empty stream
        // gives null only in the OrNull variant.
        assertEquals(1, Stream.of(1).collect(StreamUtils.toSingleElement()));
        assertThrows(IllegalStateException.class, () -> Stream.of(1, 2).collect(StreamUtils.toSingleElement()));
        assertNull(Stream.empty().collect(StreamUtils.toSingleElementOrNull()));
    }

    @Test
    void listIteratorAndUnfold() {
        // Inputs are immutable List.of lists, so these helpers must return a new list rather than
        // reorder their argument.
        assertEquals(List.of(3, 2, 1), ListUtils.reverseOrder(List.of(1, 2, 3)));
        assertEquals(List.of(1, 2, 3), ListUtils.sort(List.of(3, 1, 2)));
        // An index past the end gives an empty Optional instead of an exception.
        assertEquals(Optional.empty(), ListUtils.get(List.of(1), 1));
        assertEquals(Optional.of(1), ListUtils.get(List.of(1), 0));
        assertEquals(List.of(1, 2), IteratorUtils.toList(List.of(1, 2).iterator()));
        assertEquals(Set.of(1, 2), IteratorUtils.toSet(List.of(1, 2, 1).iterator()));
        // Seed 3 emits 3 and continues with 2, then 2 and 1, then 1 and 0; seed 0 returns empty
        // and ends the stream, giving [3, 2, 1].
        assertEquals(List.of(3, 2, 1), Unfold.unfoldr(
                n -> n == 0 ? Optional.empty() : Optional.of(new Unfold.UnfoldResult<>(n, n - 1)), 3).collect(Collectors.toList()));
    }

    @Test
    void collectorsAndComparator() {
        // Counts are Long values, hence 2L and 1L in the expected map.
        assertEquals(Map.of("a", 2L, "b", 1L), Stream.of("a", "b", "a").collect(CountingCollector.countingCollector()));
        // The TreeSet both sorts and removes the repeated 2: [2, 1, 2] becomes [1, 2].
        assertEquals(List.of(1, 2), List.copyOf(Stream.of(2, 1, 2).collect(TreeSetCollector.toTreeSet())));
        assertEquals(EnumSet.of(DayOfWeek.MONDAY), Stream.of(DayOfWeek.MONDAY).collect(EnumSetCollector.collector(DayOfWeek.class)));
        assertEquals(Map.of(1, "a", 2, "bb"), Stream.of("a", "bb").collect(IdentityMapCollector.collector(String::length)));
        assertEquals(Map.of(1, "b"), Stream.of("a", "b").collect(IdentityMapCollector.collector(String::length, (x, y) -> y)));
        assertEquals(Map.of("a", 1), Stream.of("a").collect(IdentityMapCollector.valueCollector(String::length)));
        // Nested lists are flattened into one list keeping the repeated 2, or into a set that
        // drops it.
        assertEquals(List.of(1, 2, 2), Stream.of(List.of(1, 2), List.of(2)).collect(FlatteningCollectors.flatteningToList()));
        assertEquals(Set.of(1, 2), Stream.of(List.of(1, 2), List.of(2)).collect(FlatteningCollectors.flatteningToSet()));
        // Sequentially the collector behaves like a plain list collector; over a parallel stream
        // of 10,000 elements the test expects a RuntimeException instead.
        assertEquals(List.of(1, 2), Stream.of(1, 2).collect(NonCombiningCollector.nonCombiningCollector(ArrayList::new, List::add)));
        assertThrows(RuntimeException.class, () -> java.util.stream.IntStream.range(0, 10_000).boxed().parallel()
                .collect(NonCombiningCollector.nonCombiningCollector(ArrayList::new, List::add)));

        final ListLexicographicComparator<Integer> nullsFirst = ListLexicographicComparator.nullsFirst();
        // Lists compare element by element: [1, 2] is below [1, 3] at the second position, and [1,
        // 2] is above its shorter prefix [1].
        assertTrue(nullsFirst.compare(List.of(1, 2), List.of(1, 3)) < 0);
        assertTrue(nullsFirst.compare(List.of(1, 2), List.of(1)) > 0);
        // Nulls at the same position compare equal, so the comparison moves on to the next
        // elements.
        assertEquals(0, nullsFirst.compare(Arrays.asList(null, 1), Arrays.asList(null, 1)));
        // nullsFirst places a null element below 0, and nullsLast on the next line places it
        // above.
        assertTrue(nullsFirst.compare(Arrays.asList((Integer) null), List.of(0)) < 0);
        assertTrue(ListLexicographicComparator.<Integer>nullsLast().compare(Arrays.asList((Integer) null), List.of(0)) > 0);
    }
}

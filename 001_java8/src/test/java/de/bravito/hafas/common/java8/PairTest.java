/*
 * Checks Pair, which holds a left and a right value, and MapMap, which builds or rewrites maps
 * entry by entry. Pair tests cover per-side transforms, folding and component-wise operators, then
 * collectors that group, split and turn pairs into maps. MapMap tests build new hash, tree and
 * enum maps, and also rewrite mutable maps in place.
 */
package de.bravito.hafas.common.java8;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.DayOfWeek;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class PairTest {

    @Test
    void mapAndFoldWorkOnEachSide() {
        final Pair<String, Integer> pair = Pair.of("a", 1);

        assertEquals(Pair.of("A", 2), pair.map(String::toUpperCase, i -> i + 1));
        assertEquals(Pair.of("a", "1"), pair.mapRight(String::valueOf));
        assertEquals(Pair.of(1, 1), Pair.<String, Integer, Integer>liftLeft(String::length).apply(pair));
        assertEquals("a1", pair.fold((l, r) -> l + r));
        assertEquals(Pair.of("b", 1), pair.withLeft("b"));
        // Each side gets its own operator: left 1 + 2 = 3, right min(1, 5) = 1.
        assertEquals(Pair.of(3, 1), Pair.<Integer, Integer>makeBinaryOperator(Integer::sum, Math::min).apply(Pair.of(1, 1), Pair.of(2, 5)));
    }

    @Test
    void collectorsGroupAndSplitPairs() {
        // "a" appears twice on the left, which drives the grouping results and the duplicate-key
        // failure.
        final List<Pair<String, Integer>> pairs = List.of(Pair.of("a", 1), Pair.of("b", 2), Pair.of("a", 3));

        assertEquals(Map.of("a", List.of(1, 3), "b", List.of(2)), pairs.stream().collect(Pair.groupByLeft(Collectors.toList())));
        assertEquals(Map.of(1, List.of("a"), 2, List.of("b"), 3, List.of("a")),
                pairs.stream().collect(Pair.groupByRight(Collectors.toList())));
        assertEquals(6, pairs.stream().collect(Pair.collectRights(Collectors.summingInt(i -> i))));
        assertEquals(Set.of("a", "b"), pairs.stream().collect(Pair.collectLefts(Collectors.toSet())));
        // One pass feeds both collectors: count 3L and sum 1 + 2 + 3 = 6.
        assertEquals(Pair.of(3L, 6), pairs.stream().collect(Pair.bicollector(Collectors.counting(),
                Collectors.summingInt(Pair::getRight))));
        // skip and limit leave only ("b", 2); the full stream repeats the key "a" and throws
        // IllegalStateException.
        assertEquals(Map.of("b", 2), pairs.stream().skip(1).limit(1).collect(Pair.mapCollector()));
        assertThrows(IllegalStateException.class, () -> pairs.stream().collect(Pair.mapCollector()));
        // Reversing the right comparator orders by right value descending: 3, 2, 1.
        assertEquals(List.of(Pair.of("a", 3), Pair.of("b", 2), Pair.of("a", 1)),
                pairs.stream().sorted(Pair.<String, Integer>rightComparator().reversed()).collect(Collectors.toList()));
        // Strings are grouped by length and emitted as key-list pairs, which mapCollector then
        // turns into a map.
        assertEquals(Map.of(1, List.of("a", "b")),
                Stream.of("a", "b").collect(Pair.groupByAndStream(String::length)).collect(Pair.mapCollector()));
    }

    @Test
    void mapMapBuildsNewMapsOrChangesInPlace() {
        final Map<String, Integer> source = Map.of("b", 2, "a", 1);

        assertEquals(Map.of("a", "a1", "b", "b2"), MapMap.mapHashMap((k, v) -> k + v, source));
        // The tree map sorts its keys, so "a" comes before "b" whatever order the source map
        // iterates in.
        assertEquals(List.of("a", "b"), List.copyOf(MapMap.mapTreeMapByValue(v -> v * 10, source).keySet()));
        assertEquals(Map.of("a", 10, "b", 20), MapMap.mapHashMapByValue(v -> v * 10, source));
        assertEquals(Map.of(DayOfWeek.MONDAY, "MONDAY1"),
                MapMap.mapEnumMap(DayOfWeek.class, (k, v) -> k.name() + v, Map.of(DayOfWeek.MONDAY, 1)));
        // Values come from the function: "MONDAY" and "FRIDAY" both have 6 letters.
        assertEquals(Map.of(DayOfWeek.MONDAY, 6, DayOfWeek.FRIDAY, 6),
                MapMap.enumMapFromKeyCollection(DayOfWeek.class, List.of(DayOfWeek.MONDAY, DayOfWeek.FRIDAY), d -> d.name().length()));

        // The in-place helpers need a mutable copy, since Map.of is immutable; "a" becomes 1 + 1 =
        // 2 and "b" 2 + 1 = 3.
        final Map<String, Integer> mutable = new HashMap<>(source);
        MapMap.mapMapInplace((k, v) -> v + k.length(), mutable);
        assertEquals(Map.of("a", 2, "b", 3), mutable);
        MapMap.mapMapValuesInplace(v -> -v, mutable);
        assertEquals(Map.of("a", -2, "b", -3), mutable);
        // The supplier's map already holds "z", and that entry stays next to the mapped ones.
        assertEquals(Map.of("a", 1, "b", 2, "z", 0),
                MapMap.mapMap((k, v) -> v, source, () -> new TreeMap<>(Map.of("z", 0))));
    }
}

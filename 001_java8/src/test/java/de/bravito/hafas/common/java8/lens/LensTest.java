/*
 * Checks a lens made from a getter and a setter over a map. It reads and writes through the outer
 * lens, then uses makeSimple to bind it to one map so that later get and set calls take no
 * argument.
 */
package de.bravito.hafas.common.java8.lens;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LensTest {

    @Test
    void outerLensReadsAndWritesThroughItsFunctions() {
        final SimpleOuterLens<Map<String, Integer>, Integer> count =
                SimpleOuterLens.of(m -> m.get("count"), (m, v) -> { m.put("count", v); return m; });
        final Map<String, Integer> map = new HashMap<>(Map.of("count", 1));

        assertEquals(1, count.get(map));
        assertEquals(Map.of("count", 2), count.set(map, 2));

        // The bound lens writes into the very map it was made from, which the last assertion shows
        // by reading that map directly.
        final SimpleLens<Integer> simple = count.makeSimple(map);
        simple.set(5);
        assertEquals(5, simple.get());
        assertEquals(5, map.get("count"));
    }
}

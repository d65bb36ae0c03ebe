/*
 * Checks the Optional helpers: parsing, combining, matching, casting, enum lookup, index search,
 * list deconstruction, exception capture and null-tolerant utilities. Across these helpers, bad
 * input or a failed lookup is expected to give an empty Optional, an empty stream or null instead
 * of an exception, and each assertion pins down one such boundary. A small private enum and a
 * fluent matcher built once in matchingOnPresence serve as shared inputs within their tests.
 */
package de.bravito.hafas.common.java8;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class OptionalHelpersTest {

    @Test
    void parseGivesEmptyForBadInput() {
        assertEquals(OptionalInt.of(42), OptionalParse.parseInt("42"));
        // 3000000000 exceeds the int maximum 2147483647, so parseInt gives empty while parseLong
        // accepts it.
        assertEquals(OptionalInt.empty(), OptionalParse.parseInt("3000000000"));
        assertEquals(3_000_000_000L, OptionalParse.parseLong("3000000000").getAsLong());
        // Surrounding spaces are accepted by the double parser, whereas "4.2" is not an int and
        // gives null from the nullable variant.
        assertEquals(Optional.of(1.5), OptionalParse.parseDoubleBoxed(" 1.5 "));
        assertFalse(OptionalParse.parseDouble("x").isPresent());
        assertNull(OptionalParse.parseIntNullable("4.2"));
        // 40000 exceeds the short maximum 32767 and 200 exceeds the byte maximum 127, so both give
        // no value.
        assertEquals(Optional.empty(), OptionalParse.parseShort("40000"));
        assertNull(OptionalParse.parseByteNullable("200"));
        // A float out of range is expected to become infinity, not empty.
        assertEquals(Optional.of(Float.POSITIVE_INFINITY), OptionalParse.parseFloat("1e40"));
        // Any text other than "true" gives false rather than empty, as Boolean.parseBoolean does.
        assertEquals(Optional.of(false), OptionalParse.parseBoolean("yes"));
        // Durations use the ISO-8601 form, so "PT15M" parses and "15m" does not.
        assertEquals(Optional.of(Duration.ofMinutes(15)), OptionalParse.parseDuration("PT15M"));
        assertEquals(Optional.empty(), OptionalParse.parseDuration("15m"));
    }

    @Test
    void combiningOptionals() {
        assertEquals(Optional.of(3), OptionalAnd.optionalAnd(Optional.of(1), Optional.of(2), Integer::sum));
        assertEquals(Optional.empty(), OptionalAnd.optionalAnd(Optional.of(1), Optional.<Integer>empty(), Integer::sum));
        // Two empty Optionals are not counted as equal: the result is true only when both are
        // present and equal.
        assertFalse(OptionalAnd.optionalAndEquals(Optional.empty(), Optional.empty()));
        assertTrue(OptionalAnd.optionalAndEquals(Optional.of(1), Optional.of(1)));
        assertEquals(Optional.of(List.of(1, 2)), OptionalAnd.optionalAndList(Optional.of(1), Optional.of(2)));
        assertEquals(Optional.empty(), OptionalAnd.optionalAndList(Optional.of(1), Optional.empty()));
        // The first present Optional wins; later ones are not consulted.
        assertEquals(Optional.of(2), OptionalOr.optionalOr(Optional.empty(), Optional.of(2)));
        assertEquals(Optional.of(1), OptionalOr.optionalOr(Optional.of(1), Optional.of(2)));
        assertEquals(Optional.of(2), OptionalUtils.firstPresent(Optional.empty(), Optional.of(2), Optional.of(3)));
        // Empty arguments are skipped when taking the maximum or minimum, and only empties give an
        // empty result.
        assertEquals(Optional.of(3), OptionalComparable.maxOfOptionals(Optional.of(1), Optional.empty(), Optional.of(3)));
        assertEquals(Optional.of(1), OptionalComparable.minOfOptionals(Optional.empty(), Optional.of(1), Optional.of(3)));
        assertEquals(Optional.empty(), OptionalComparable.maxOfOptionals(Optional.<Integer>empty()));
    }

    @Test
    void matchingOnPresence() {
        assertEquals("1", OptionalMatch.optionalMatch(Optional.of(1), () -> "none", String::valueOf));
        assertEquals("none", OptionalMatch.optionalMatch(Optional.empty(), () -> "none", String::valueOf));
        // The fallback supplier runs when either side is empty.
        assertEquals("none", OptionalMatch.optionalBiMatch(Optional.of(1), Optional.empty(), () -> "none", (a, b) -> "both"));
        assertEquals("7", OptionalMatch.optionalMatch(OptionalInt.of(7), () -> "none", String::valueOf));
        final List<String> seen = new ArrayList<>();
        // Only the handler matching the presence runs, so seen records just "empty".
        OptionalMatch.optionalMatchVoid(Optional.empty(), () -> seen.add("empty"), v -> seen.add("present"));
        assertEquals(List.of("empty"), seen);

        // Only the left-only and both cases get handlers; every other case falls through to
        // defaults.
        final OptionalBiMatcher<Integer, String, String> matcher = OptionalBiMatcher.<Integer, String, String>start()
                .leftOnly(l -> "left " + l).both((l, r) -> l + r).defaults(() -> "default");
        assertEquals("1a", matcher.evaluate(Optional.of(1), Optional.of("a")));
        assertEquals("left 1", matcher.evaluate(Optional.of(1), Optional.empty()));
        // Right-only has no handler of its own, so the default answer is used.
        assertEquals("default", matcher.evaluate(Optional.empty(), Optional.of("a")));
        // none adds a handler for both sides empty, which takes precedence over defaults.
        assertEquals("none", matcher.none(() -> "none").evaluate(Optional.empty(), Optional.empty()));
        // A matcher with no handlers and no default throws IllegalStateException for any input it
        // cannot answer.
        assertThrows(IllegalStateException.class,
                () -> OptionalBiMatcher.<Integer, String, String>start().evaluate(Optional.empty(), Optional.empty()));
    }

    private enum Colour { RED }

    @Test
    void castsEnumsAndIndexes() {
        // A value of the wrong class gives an empty Optional, an empty stream, or an error holding
        // ClassCastException, depending on the variant.
        assertEquals(Optional.of("s"), OptionalCast.cast("s", String.class));
        assertEquals(Optional.empty(), OptionalCast.cast(1, String.class));
        assertEquals(List.of(), OptionalCast.castToStream(1, String.class).collect(Collectors.toList()));
        assertInstanceOf(ClassCastException.class, OptionalCast.castToErrorOptional(1, String.class).getError());
        // Lookup is case-sensitive: "RED" matches but "red" does not.
        assertEquals(Optional.of(Colour.RED), OptionalEnumValueOf.convertType(Colour.class, "RED"));
        assertEquals(Optional.empty(), OptionalEnumValueOf.convertType(Colour.class, "red"));
        // Used as a flatMap function, the lift drops names with no constant, so "BLUE" disappears.
        assertEquals(List.of(Colour.RED),
                Stream.of("RED", "BLUE").flatMap(OptionalEnumValueOf.convertTypeStreamLift(Colour.class)).collect(Collectors.toList()));

        // The char-and-start overload of lastIndexOf searches backwards from index 2 of "abcb",
        // finding 'b' at 1 rather than at 3.
        assertEquals(Optional.of(2), OptionalIndexOf.optionalIndexOf("abcb", "c"));
        assertEquals(Optional.empty(), OptionalIndexOf.optionalIndexOf("abc", "x"));
        assertEquals(Optional.of(3), OptionalIndexOf.optionalLastIndexOf("abcb", "b"));
        assertEquals(Optional.of(1), OptionalIndexOf.optionalLastIndexOf("abcb", 'b', 2));
        // firstNotOf gives the first index whose char is not in the set: 2 in "  ab", and empty
        // when every char is a space.
        assertEquals(Optional.of(2), OptionalIndexOf.firstNotOf("  ab", " "));
        assertEquals(Optional.empty(), OptionalIndexOf.firstNotOf("   ", " "));
        // firstOf finds the first char belonging to the set ",;", which is ';' at 3; an empty set
        // matches nothing.
        assertEquals(Optional.of(3), OptionalIndexOf.firstOf("abc;d", ",;"));
        assertEquals(Optional.empty(), OptionalIndexOf.firstOf("abc", ""));
    }

    @Test
    void unconsTryAndNullableUtils() throws Exception {
        // Both an empty list and null give an empty Optional.
        assertEquals(Optional.empty(), OptionalUncons.isEmpty(List.of()));
        assertEquals(Optional.empty(), OptionalUncons.isEmpty((List<String>) null));
        assertEquals("full 2", OptionalUncons.isEmptyMatch(List.of(1, 2), () -> "empty", l -> "full " + l.size()));
        // A one-element Set gives its element; a list of two gives empty.
        assertEquals(Optional.of(1), OptionalUncons.hasExactlyOneElement(Set.of(1)));
        assertEquals(Optional.empty(), OptionalUncons.hasExactlyOneElement(List.of(1, 2)));
        assertEquals(Optional.of(1), OptionalUncons.firstElement(List.of(1, 2)));
        assertEquals(Optional.of(2), OptionalUncons.lastElement(List.of(1, 2)));
        // The cast selects the Iterable overload, which must still find the last element.
        assertEquals(Optional.of(2), OptionalUncons.lastElement((Iterable<Integer>) List.of(1, 2)));

        final IOException broken = new IOException();
        // A thrown exception comes back as a present value, and a body that finishes normally
        // gives empty.
        assertEquals(Optional.of(broken), OptionalTry.optionalTryVoid(() -> { throw broken; }));
        assertEquals(Optional.empty(), OptionalTry.optionalTryVoid(() -> { }));
        assertEquals(Optional.of(broken), OptionalTry.<String>optionalTryConsumer(s -> { throw broken; }).apply("x"));

        assertNull(NullableUtils.map((String) null, String::length));
        assertEquals(3, NullableUtils.map("abc", String::length));
        // A mapping function that returns null is expected to throw NullPointerException instead
        // of passing null on.
        assertThrows(NullPointerException.class, () -> NullableUtils.map("abc", s -> null));
        assertEquals("", NullableUtils.orElseEmpty((String) null));
        assertEquals("f", NullableUtils.orElseGet(null, () -> "f"));
        assertThrows(IOException.class, () -> NullableUtils.orElseThrow(null, IOException::new));
        // A value failing the predicate becomes null.
        assertNull(NullableUtils.filter("abc", s -> s.isEmpty()));
        // Any null argument makes the result null without calling the function.
        assertNull(NullableUtils.applyBinary("a", null, (a, b) -> a + b));
        assertEquals("null", NullableUtils.matchNullable(null, () -> "null", Object::toString));
        // The inner function returns null, so String::length is never applied and null passes
        // through.
        assertNull(NullableUtils.NullableFunction.<String, String>of(s -> null).map(String::length).apply("x"));
        assertEquals(ChronoUnit.DAYS, NullableUtils.orElse(null, ChronoUnit.DAYS));
    }
}

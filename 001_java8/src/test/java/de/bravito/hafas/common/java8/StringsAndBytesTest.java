/*
 * Checks string, URL-encoding, byte-array, regex-callback, system-property and exception helpers
 * with fixed inputs whose expected outputs are worked out by hand. The property test writes to
 * global JVM state and removes its own keys afterwards; the other tests are independent and share
 * no state.
 */
package de.bravito.hafas.common.java8;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.OptionalLong;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class StringsAndBytesTest {

    @Test
    void stringUtils() {
        // Both "\r\n" and "\n" become the two characters backslash and n.
        assertEquals("a\\nb\\nc", StringUtils.replaceNewLines("a\r\nb\nc", StringUtils.SLASH_N_REPLACEMENT));
        // With the replacement "$9" the test expects a returned message starting with the shown
        // text, not an exception.
        assertTrue(StringUtils.replaceNewLines("a\nb", "$9").startsWith("ERROR while replacing new-lines"));
        // Ten chars are kept and the suffix format gets the count of dropped chars: 12 - 10 = 2,
        // giving " (+2)".
        assertEquals("abcdefghij (+2)", StringUtils.shorten("abcdefghijkl", 10, " (+%d)"));
        assertEquals("abc", StringUtils.shorten("abc", 10, " (+%d)"));
        // Two elements are shown and the rest counted: 5 - 2 = 3 more.
        assertEquals("[a, b]...3 more", StringUtils.toString(List.of("a", "b", "c", "d", "e"), 2));
        assertEquals("[]", StringUtils.toString(List.of(), 2));
        assertEquals("null", StringUtils.toString(null, 2));
        assertTrue(StringUtils.equalsIgnoreCase("abc", "ABC", Locale.ROOT));
        // Two nulls are not treated as equal.
        assertFalse(StringUtils.equalsIgnoreCase(null, null, Locale.ROOT));
    }

    @Test
    void urlCodexRoundTripsInTwoCharsets() {
        // A space becomes "+"; "ü" is the two bytes C3 BC in UTF-8 but the single byte FC in
        // ISO-8859-1.
        assertEquals("a+b%C3%BC", URLCodex.encodeUtf8("a bü"));
        assertEquals("a+b%FC", URLCodex.encodeIso8859("a bü"));
        assertEquals("a bü", URLCodex.decodeUtf8(URLCodex.encodeUtf8("a bü")));
        assertEquals("a bü", URLCodex.decodeIso8859(URLCodex.encodeIso8859("a bü")));
        // "%zz" is not a valid escape, so decoding throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> URLCodex.decode("%zz", StandardCharsets.UTF_8));
    }

    @Test
    void byteArrayUtils() {
        final byte[] source = "abcabd".getBytes(StandardCharsets.US_ASCII);
        final byte[] abd = "abd".getBytes(StandardCharsets.US_ASCII);

        // The match at 0 fails on the third byte ('c' is not 'd'), so the first full match of
        // "abd" starts at 3.
        assertEquals(3, ByteArrayUtils.indexOf(source, abd, 0));
        assertEquals(3, ByteArrayUtils.indexOfOld(source, abd, 0));
        assertEquals(-1, ByteArrayUtils.indexOf(source, "abx".getBytes(StandardCharsets.US_ASCII), 0));
        // An empty pattern gives -1, unlike String.indexOf, which gives 0 for an empty string.
        assertEquals(-1, ByteArrayUtils.indexOf(source, new byte[0], 0));
        // Searching for 'b' from 2 skips the 'b' at 1 and finds the one at 4; a start of 6, equal
        // to the length, throws.
        assertEquals(4, ByteArrayUtils.indexOf(source, (byte) 'b', 2));
        assertThrows(IllegalArgumentException.class, () -> ByteArrayUtils.indexOf(source, (byte) 'b', 6));
        assertArrayEquals("abcX".getBytes(StandardCharsets.US_ASCII),
                ByteArrayUtils.replaceFirst(source, abd, "X".getBytes(StandardCharsets.US_ASCII), 0));
        // With no match, the result has the same content as the source.
        assertArrayEquals(source, ByteArrayUtils.replaceFirst(source, "zz".getBytes(StandardCharsets.US_ASCII), abd, 0));
        // The end index is exclusive, so 1 to 3 gives "bc"; a start after the end throws.
        assertArrayEquals("bc".getBytes(StandardCharsets.US_ASCII), ByteArrayUtils.subarray(source, 1, 3));
        assertThrows(IllegalArgumentException.class, () -> ByteArrayUtils.subarray(source, 3, 1));
        assertArrayEquals("abcabdabd".getBytes(StandardCharsets.US_ASCII), ByteArrayUtils.concatByteArrays(source, abd));
        assertFalse(ByteArrayUtils.contains(source, 4, abd));
    }

    @Test
    void regexCallbackReplaceSplicesEachMatch() {
        // The callback receives each match and returns its replacement text.
        assertEquals("aonebtwo", RegexCallbackReplace.regexCallbackReplace(Pattern.compile("\\d"), "a1b2",
                m -> m.group().equals("1") ? "one" : "two"));
        // each match of the input is replaced once, text a replacement makes is not searched again
        assertEquals("aab", RegexCallbackReplace.regexCallbackReplace(Pattern.compile("ab"), "aabb", m -> "a"));
        // Each run of whitespace is one match, so it collapses to a single space.
        assertEquals("Potsdam Hbf Gleis 7",
                RegexCallbackReplace.regexCallbackReplace(Pattern.compile("\\s+"), "Potsdam   Hbf  Gleis 7", m -> " "));
        assertEquals("RE<1> ab <0912>",
                RegexCallbackReplace.regexCallbackReplace(Pattern.compile("\\d+"), "RE1 ab 0912", m -> "<" + m.group() + ">"));
    }

    @Test
    void propertyUtilsParseSystemProperties() {
        // The keys are set before the checks and cleared in finally, so a failed assertion still
        // leaves no properties behind for other tests.
        System.setProperty("java8.test.long", "42");
        System.setProperty("java8.test.bad", "ten");
        System.setProperty("java8.test.duration", "PT30S");
        try {
            assertEquals(OptionalLong.of(42), PropertyUtils.getLong("java8.test.long"));
            // A non-numeric value gives an empty number, while the raw getter still returns the
            // text.
            assertEquals(OptionalInt.empty(), PropertyUtils.getInt("java8.test.bad"));
            assertEquals(Optional.of("ten"), PropertyUtils.get("java8.test.bad"));
            assertEquals(Optional.of(Duration.ofSeconds(30)), PropertyUtils.getDuration("java8.test.duration"));
            assertFalse(PropertyUtils.getDouble("java8.test.missing").isPresent());
        } finally {
            System.clearProperty("java8.test.long");
            System.clearProperty("java8.test.bad");
            System.clearProperty("java8.test.duration");
        }
    }

    @Test
    void exceptionUtilsConvertCheckedToUnchecked() {
        final IOException checked = new IOException("checked", new IllegalStateException("cause"));
        // The unchecked copy keeps the message, the checked exception's own cause and its stack
        // trace.
        final RuntimeException converted = ExceptionUtils.convertFromChecked(checked);

        assertEquals("checked", converted.getMessage());
        assertEquals(checked.getCause(), converted.getCause());
        assertArrayEquals(checked.getStackTrace(), converted.getStackTrace());
        assertThrows(RuntimeException.class, () -> ExceptionUtils.throwFromChecked(checked));
    }
}

package de.bravito.hafas.common.java8;

import java.time.Duration;
import java.time.format.DateTimeParseException;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.OptionalLong;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Contains static methods to parse String values into java optionals
 */
public final class OptionalParse {
    /**
     * Static-only utility; not meant to be instantiated.
     */
    private OptionalParse() {
        
    }
    
    /**
     * Parses a String to an int and returns the result inside an OptionalInt.
     * This method is not suited for parsing user input. If an invalid number
     * is parsed does not throw an error, but returns OptionalInt.empty()
     *
     * @param s the String to parse an int from
     * @return <PRE>invalid numbers: OptionalInt.empty()</PRE>
     * <PRE>other: OptionalInt.of(parsedNumber)</PRE>
     */
    @Nonnull
    public static OptionalInt parseInt(@Nonnull String s) {
        // Only NumberFormatException is caught. The input follows Integer.parseInt rules: "42"
        // gives 42, and "4.2", " 42" or "3000000000" (out of int range) give empty.
        try{
            return OptionalInt.of(Integer.parseInt(s));
        }catch(NumberFormatException ignored){
            return OptionalInt.empty();
        }
    }
    
    /**
     * Delegates to parseIntNullable, so a failed parse arrives here as null and becomes
     * Optional.empty().
     */
    @Nonnull
    public static Optional<Integer> parseIntBoxed(@Nonnull String s) {
        return Optional.ofNullable(parseIntNullable(s));
    }
    
    /**
     * Integer.valueOf may return a cached instance for small values, so callers should compare
     * with equals, not ==.
     */
    @Nullable
    public static Integer parseIntNullable(@Nonnull String s) {
        try{
            return Integer.valueOf(s);
        }catch(NumberFormatException ignored){
            return null;
        }
    }
    
    /**
     * Parses a String to an double and returns the result inside an
     * OptionalDouble. This method is not suited for parsing user input. If an
     * invalid number is parsed does not throw an error, but returns
     * OptionalDouble.empty()
     *
     * @param s the String to parse an double from
     * @return <PRE>invalid numbers: OptionalDouble.empty()</PRE>
     * <PRE>other: OptionalDouble.of(parsedNumber)</PRE>
     */
    @Nonnull
    public static OptionalDouble parseDouble(@Nonnull String s) {
        // Double.parseDouble accepts forms such as "1e3", "NaN" and "Infinity", and it trims
        // surrounding whitespace, so " 1.5 " parses to 1.5.
        try{
            return OptionalDouble.of(Double.parseDouble(s));
        }catch(NumberFormatException ignored){
            return OptionalDouble.empty();
        }
    }
    
    /**
     * A failed parse in parseDoubleNullable comes back as null and maps to Optional.empty().
     */
    @Nonnull
    public static Optional<Double> parseDoubleBoxed(@Nonnull String s) {
        return Optional.ofNullable(parseDoubleNullable(s));
    }
    
    /**
     * Same accepted syntax as parseDouble. Only NumberFormatException is turned into null.
     */
    @Nullable
    public static Double parseDoubleNullable(@Nonnull String s) {
        try{
            return Double.valueOf(s);
        }catch(NumberFormatException ignored){
            return null;
        }
    }
    
    /**
     * Parses a String to an float and returns the result inside an
     * Optional&lt;Float&gt;. This method is not suited for parsing user input.
     * If an invalid number is parsed does not throw an error, but returns
     * Optional.empty()
     *
     * @param s the String to parse an float from
     * @return <PRE>invalid numbers: Optional.empty()</PRE>
     * <PRE>other: Optional.of(parsedNumber)</PRE>
     */
    @Nonnull
    public static Optional<Float> parseFloat(@Nonnull String s) {
        // A null from parseFloatNullable, meaning the input was invalid, becomes Optional.empty().
        return Optional.ofNullable(parseFloatNullable(s));
    }
    
    /**
     * Parses a String to an float and returns the result.
     * This method is not suited for parsing user input.
     * If an invalid number is parsed does not throw an error, but returns null
     *
     * @param s the String to parse an float from
     * @return <PRE>invalid numbers: null</PRE>
     * <PRE>other: parsedNumber</PRE>
     */
    @Nullable
    public static Float parseFloatNullable(@Nonnull String s) {
        // Values beyond float range do not fail; they parse to infinity, so "1e40" gives
        // Float.POSITIVE_INFINITY rather than null.
        try{
            return Float.valueOf(s);
        }catch(NumberFormatException ignored){
            return null;
        }
    }
    
    /**
     * Parses a String to an long and returns the result inside an OptionalLong.
     * This method is not suited for parsing user input. If an invalid number
     * is parsed does not throw an error, but returns OptionalLong.empty()
     *
     * @param s the String to parse an long from
     * @return <PRE>invalid numbers: OptionalLong.empty()</PRE>
     * <PRE>other: OptionalLong.of(parsedNumber)</PRE>
     */
    @Nonnull
    public static OptionalLong parseLong(@Nonnull String s) {
        // Accepts the full 64-bit range, so "3000000000" succeeds here even though parseInt
        // returns empty for it.
        try{
            return OptionalLong.of(Long.parseLong(s));
        }catch(NumberFormatException ignored){
            return OptionalLong.empty();
        }
    }
    
    /**
     * Parses a String to an long and returns the result.
     * This method is not suited for parsing user input. If an invalid number
     * is parsed does not throw an error and returns null
     *
     * @param s the String to parse an long from
     * @return <PRE>invalid numbers: null</PRE>
     * <PRE>other: parsedNumber</PRE>
     */
    @Nullable
    public static Long parseLongNullable(@Nonnull String s) {
        // Same syntax as parseLong, but the result is boxed, and null stands for invalid input.
        try{
            return Long.valueOf(s);
        }catch(NumberFormatException ignored){
            return null;
        }
    }
    
    /**
     * Parses a String to an long and returns the result inside an Optional.
     * This method is not suited for parsing user input. If an invalid number
     * is parsed does not throw an error and returns Optional.empty().
     *
     * @param s the String to parse an long from
     * @return the optional long
     */
    @Nonnull
    public static Optional<Long> parseLongBoxed(@Nonnull String s) {
        // A null from parseLongNullable becomes Optional.empty().
        return Optional.ofNullable(parseLongNullable(s));
    }
    
    /**
     * Parses a String to an short and returns the result inside an
     * Optional&lt;Short&gt;. This method is not suited for parsing user input.
     * If an invalid number is parsed does not throw an error, but returns
     * Optional.empty()
     *
     * @param s the String to parse an short from
     * @return the optional short
     */
    @Nonnull
    public static Optional<Short> parseShort(@Nonnull String s) {
        // Out-of-range input such as "40000" fails Short.valueOf and gives Optional.empty().
        return Optional.ofNullable(parseShortNullable(s));
    }
    
    @Nullable
    public static Short parseShortNullable(@Nonnull String s) {
        // Short.valueOf throws NumberFormatException for values outside -32768..32767, and that is
        // turned into null.
        try{
            return Short.valueOf(s);
        }catch(NumberFormatException ignored){
            return null;
        }
    }
    
    @Nullable
    public static Byte parseByteNullable(@Nonnull String s) {
        // Byte.valueOf accepts only -128..127, so "200" gives null.
        try{
            return Byte.valueOf(s);
        }catch(NumberFormatException ignored){
            return null;
        }
    }
    
    /**
     * A null from parseByteNullable becomes Optional.empty().
     */
    @Nonnull
    public static Optional<Byte> parseByte(@Nonnull String s) {
        return Optional.ofNullable(parseByteNullable(s));
    }
    
    @Nullable
    public static Boolean parseBooleanNullable(@Nonnull String s) {
        // Boolean.valueOf does not throw for text that is not a boolean. Any string other than
        // "true" (case ignored) gives FALSE, so the result is never null here.
        try{
            return Boolean.valueOf(s);
        }catch(NumberFormatException ignored){
            return null;
        }
    }
    
    /**
     * Parses a String to an {@link Duration} and returns the result.
     * This method is not suited for parsing user input. If an
     * invalid duration is parsed does not throw an error, but returns null
     *
     * @param s the String to parse an Duration from
     * @return the duration or null
     */
    @Nullable
    public static Duration parseDurationNullable(@Nonnull CharSequence s) {
        // Duration.parse expects ISO-8601 form, so "PT15M" gives fifteen minutes while "15m" gives
        // null.
        try{
            return Duration.parse(s);
        }catch(DateTimeParseException ignored){
            return null;
        }
    }
    
    /**
     * Parses a String to an boolean and returns the result inside an
     * Optional&lt;Boolean&gt;. This method is not suited for parsing user input.
     * Any value other than "true" (ignoring case) yields false.
     *
     * @param s the String to parse an boolean from
     * @return the optional boolean
     */
    @Nonnull
    public static Optional<Boolean> parseBoolean(@Nonnull String s) {
        // Always present, because parseBooleanNullable maps unknown text to false rather than
        // null.
        return Optional.ofNullable(parseBooleanNullable(s));
    }
    
    /**
     * Parses a String to an {@link Duration} and returns the result inside an
     * Optional. This method is not suited for parsing user input. If an
     * invalid duration is parsed does not throw an error, but returns
     * Optional.empty()
     *
     * @param s the String to parse an Duration from
     * @return the optional duration
     */
    @Nonnull
    public static Optional<Duration> parseDuration(@Nonnull CharSequence s) {
        // An ISO-8601 parse failure inside parseDurationNullable arrives as null and becomes
        // Optional.empty().
        return Optional.ofNullable(parseDurationNullable(s));
    }
}

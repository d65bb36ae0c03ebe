package de.bravito.hafas.common.java8;

import java.util.Collection;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jetbrains.annotations.Contract;

/**
 * A static method collection for Strings.
 */
public final class StringUtils {
	/**
	 * As a replacement string, the doubled backslash becomes one literal backslash, so line breaks
	 * turn into the two characters backslash and n.
	 */
	public static final String SLASH_N_REPLACEMENT = "\\\\n";
	/**
	 * CRLF is tried before a bare LF so a Windows line end becomes one replacement, not two. A
	 * lone CR is not matched.
	 */
	private static final Pattern lineFeedPattern = Pattern.compile("(\\r\\n|\\n)");

	private StringUtils() {
	}

	/**
	 * Return true, if the given string is not empty.
	 *
	 * @param s String to test
	 * @return Boolean true, if not empty.
	 */
	@Contract(pure = true)
	public static boolean stringNotEmpty(@Nonnull final String s) {
		return !s.isEmpty();
	}

	/**
	 * Replace the new lines in a given string with a replacement.
	 *
	 * @param s String to process
	 * @param replacement The replacement string.
	 * @return The processed string.
	 */
	@Nonnull
	public static String replaceNewLines(@Nonnull final String s, @Nonnull final String replacement) {
		String retVal;
		try {
			// The replacement is interpreted by Matcher, so '$' and '\' in it have special
			// meaning; invalid group references land in the catch.
			retVal = lineFeedPattern.matcher(s).replaceAll(replacement);
		} catch (final Exception ex) {
			// Errors are returned as text instead of thrown, so callers always get a string.
			retVal = "ERROR while replacing new-lines in string with " + replacement + ": " + ex + " " + s;
		}
		return retVal;
	}

	/**
	 * Shorten a given string to a maximum length.
	 *
	 * @param s String to shorten
	 * @param maxLength Maximum length
	 * @param remark Optional format string appended if the string was shortened, given the number of removed characters.
	 * @return Shortened string
	 */
	@Nonnull
	public static String shorten(@Nonnull final String s, final int maxLength, @Nullable final String remark) {
		String retVal = remark;
		try {
			// A negative maxLength makes substring throw, which is handled below.
			retVal = s.length() <= maxLength ? s : s.substring(0, maxLength);
			// The remark gets the count of removed characters. Example: length 12, maxLength 10,
			// remark " (+%d)" appends " (+2)".
			if (remark != null && retVal.length() < s.length()) retVal += String.format(remark, s.length() - maxLength);
		} catch (final Exception ex) {
			// On failure the current retVal is prepended and repeated; if substring failed this is
			// still the remark, possibly null.
			retVal += "ERROR while shorten string to max length " + maxLength + ": " + ex + " " + retVal;
		}
		return retVal;
	}

	/**
	 * Turn a n object and elements into a string, optionally limit the amount of printed elements.
	 *
	 * @param list List of objects to print.
	 * @param maxElementsInOutput Max number of elements
	 * @return The result string.
	 */
	public static String toString(@Nullable final Collection<?> list, final int maxElementsInOutput) {
		// A maxElementsInOutput of zero or less means no limit. Example: five elements with limit
		// 2 print "[a, b]...3 more".
		return list == null ? "null" : '[' + (!list.isEmpty() ?
			list.stream().map(String::valueOf).limit(maxElementsInOutput > 0 ? maxElementsInOutput : Long.MAX_VALUE).collect(Collectors.joining(", ")) + ']' + ((list.size() > maxElementsInOutput && maxElementsInOutput > 0) ? "..." + (list.size() - maxElementsInOutput) + " more" : "")
			: "]"
		);
	}

	/**
	 * Compare two strings ignoring the case. Uses default locale for comparison.
	 *
	 * @param s1 Value 1 to compare
	 * @param s2 Value 2 to compare
	 * @return Boolean true, if equal.
	 */
	public static boolean equalsIgnoreCase(@Nullable final String s1, @Nullable final String s2) {
		return equalsIgnoreCase(s1, s2, Locale.getDefault());
	}

	/**
	 * Compare two strings ignoring the case with a given locale.
	 *
	 * @param s1 Value 1 to compare
	 * @param s2 Value 2 to compare
	 * @param locale The locale used for comparison.
	 * @return Boolean true, if equal.
	 */
	public static boolean equalsIgnoreCase(@Nullable final String s1, @Nullable final String s2, @Nonnull final Locale locale) {
		// Two nulls compare as unequal. Uppercasing with the locale affects results, such as
		// Turkish dotted and dotless i.
		return s1 != null && s2 != null && s1.toUpperCase(locale).equals(s2.toUpperCase(locale));
	}
}

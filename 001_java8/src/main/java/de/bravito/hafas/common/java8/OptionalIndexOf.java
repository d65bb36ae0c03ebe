package de.bravito.hafas.common.java8;

import java.util.Optional;

import javax.annotation.Nonnull;

/**
 * Some common {@link String} index operations returning an empty {@link Optional} instead of {@code -1} when nothing is found.
 */
public final class OptionalIndexOf {

  private OptionalIndexOf() {
  }

  @Nonnull
  public static Optional<Integer> optionalIndexOf(@Nonnull final String haystack, @Nonnull final String needle) {
    // An empty needle matches at 0, so the result is present.
    final int result = haystack.indexOf(needle);
    if (result == -1) {
      return Optional.empty();
    } else {
      return Optional.of(result);
    }
  }

  @Nonnull
  public static Optional<Integer> optionalIndexOf(@Nonnull final String haystack, @Nonnull final String needle, final int fromIndex) {
    // A negative fromIndex is treated as 0 and one past the end yields empty, following
    // String.indexOf.
    final int result = haystack.indexOf(needle, fromIndex);
    if (result == -1) {
      return Optional.empty();
    } else {
      return Optional.of(result);
    }
  }

  @Nonnull
  public static Optional<Integer> optionalLastIndexOf(@Nonnull final String haystack, final char c, final int fromIndex) {
    // Searches backward from fromIndex inclusive; a negative fromIndex gives empty.
    final int result = haystack.lastIndexOf(c, fromIndex);
    if (result == -1) {
      return Optional.empty();
    } else {
      return Optional.of(result);
    }
  }

  @Nonnull
  public static Optional<Integer> optionalLastIndexOf(@Nonnull final String haystack, @Nonnull final String needle, final int fromIndex) {
    final int result = haystack.lastIndexOf(needle, fromIndex);
    if (result == -1) {
      return Optional.empty();
    } else {
      return Optional.of(result);
    }
  }

  @Nonnull
  public static Optional<Integer> optionalLastIndexOf(@Nonnull final String haystack, @Nonnull final String needle) {
    final int result = haystack.lastIndexOf(needle);
    if (result == -1) {
      return Optional.empty();
    } else {
      return Optional.of(result);
    }
  }

  /**
   * p works like fromIndex in String.indexOf; out-of-range values do not throw.
   */
  @Nonnull
  public static Optional<Integer> optionalIndexOf(@Nonnull final String haystack, final char c, final int p) {
    final int result = haystack.indexOf(c, p);
    if (result == -1) {
      return Optional.empty();
    } else {
      return Optional.of(result);
    }
  }

  /**
   * Find the index of the first letter occurring in {@code haystack} which is not present inside {@code charset}.
   *
   * @param haystack the string to search in
   * @param charset  the characters to search for
   * @param startPos the position in {@code haystack} to start the search at
   * @return if it exist, the index of the first character which is not in {@code charset}
   */
  @Nonnull
  public static Optional<Integer> firstNotOf(@Nonnull final CharSequence haystack, @Nonnull final String charset, final int startPos) {
    // A startPos at or beyond the length skips the loop and gives empty; a negative startPos
    // throws from charAt. Example: haystack "  ab", charset " ", start 0 gives 2.
    for (int i = startPos; i < haystack.length(); i++) {
      if (charset.indexOf(haystack.charAt(i)) == -1) {
        //the letter at position {@code i} is not in {@code charset}.
        return Optional.of(i);
      }
    }
    return Optional.empty();
  }

  /**
   * Find the index of the first letter occurring in {@code haystack} which is not present inside {@code charset}.
   * <p>
   * The search begins at position 0 of {@code haystack}.
   *
   * @param haystack the string to search in
   * @param charset  the characters to search for
   * @return if it exist, the index of the first character which is not in {@code charset}
   */
  @Nonnull
  public static Optional<Integer> firstNotOf(@Nonnull final CharSequence haystack, @Nonnull final String charset) {
    return firstNotOf(haystack, charset, 0);
  }

  /**
   * Find the index of the first letter occurring in {@code haystack} which is present inside {@code charset}.
   *
   * @param haystack the string to search in
   * @param charset  the characters to search for
   * @param startPos the position in {@code haystack} to start the search at
   * @return if it exist, the index of the first character which is in {@code charset}
   */
  @Nonnull
  public static Optional<Integer> firstOf(@Nonnull final CharSequence haystack, @Nonnull final String charset, final int startPos) {
    // An empty charset never matches, so the result is empty; a negative startPos throws from
    // charAt.
    for (int i = startPos; i < haystack.length(); i++) {
      if (charset.indexOf(haystack.charAt(i)) != -1) {
        //the letter at position {@code i} is in {@code charset}.
        return Optional.of(i);
      }
    }
    return Optional.empty();
  }

  /**
   * Find the index of the first letter occurring in {@code haystack} which is present inside {@code charset}.
   * <p>
   * The search begins at position 0 of {@code haystack}.
   *
   * @param haystack the string to search in
   * @param charset  the characters to search for
   * @return if it exist, the index of the first character which is in {@code charset}
   */
  @Nonnull
  public static Optional<Integer> firstOf(@Nonnull final CharSequence haystack, @Nonnull final String charset) {
    return firstOf(haystack, charset, 0);
  }

}

/*
 * Returns reordered copies of a list, plus an index lookup that gives an empty Optional past the
 * end instead of throwing. The reordering methods copy into a new ArrayList first, so the input
 * list is not changed by them.
 */
package de.bravito.hafas.common.java8;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nonnull;

/**
 * Some utility methods for lists in java 8.
 */
public final class ListUtils {

  @Nonnull
  public static <T> List<T> reverseOrder(@Nonnull final List<T> input) {
    // Copying first leaves the caller's list unchanged and also lets an unmodifiable list be
    // reversed.
    final List<T> result = new ArrayList<>(input);
    Collections.reverse(result);
    return result;
  }

  @Nonnull
  public static <T extends Comparable<? super T>> List<T> sort(@Nonnull final List<T> input) {
    final List<T> result = new ArrayList<>(input);
    // Collections.sort is stable, so elements that compare as equal keep their input order.
    Collections.sort(result);
    return result;
  }

  @Nonnull
  public static <T extends Comparable<? super T>> List<T> sort(@Nonnull final List<T> input, @Nonnull final Comparator<? super T> comparator) {
    final List<T> result = new ArrayList<>(input);
    Collections.sort(result, comparator);
    return result;
  }

  @Nonnull
  public static <T> Optional<T> get(@Nonnull final List<T> l, final int i) {
    // Only the upper bound is checked: with size 3, index 3 gives empty. A negative index is
    // passed to l.get unchanged, and a null element makes Optional.of throw.
    return l.size() <= i ? Optional.empty() : Optional.of(l.get(i));
  }

  private ListUtils() {
  }

}

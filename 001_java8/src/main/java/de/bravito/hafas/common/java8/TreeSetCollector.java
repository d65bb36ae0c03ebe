package de.bravito.hafas.common.java8;

import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

/**
 * A set collector for keeping the order.
 */
public final class TreeSetCollector {
	private TreeSetCollector() {
	}

	/**
	 * Turn a stream to a TreeSet.
	 *
	 * @param <T> Object type
	 * @return A new set.
	 */
	@Nonnull
	public static <T> Collector<T, ?, Set<T>> toTreeSet() {
		// Elements must be Comparable, or a ClassCastException occurs; duplicates by compareTo are
		// dropped and order is the natural sort order, not encounter order.
		return Collectors.toCollection(TreeSet::new);
	}
}

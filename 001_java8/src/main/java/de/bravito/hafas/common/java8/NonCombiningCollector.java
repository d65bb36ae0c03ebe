/*
 * Builds stream Collectors from a supplier and an accumulator whose combiner always throws. They
 * therefore fit only sequential streams, where partial containers never need merging. One overload
 * returns the filled container as the result; the other passes it through a finisher.
 */
package de.bravito.hafas.common.java8;

import de.bravito.hafas.common.java8.function.FunctionUtils;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

import javax.annotation.Nonnull;

public final class NonCombiningCollector {

  private NonCombiningCollector() {
  }

  @Nonnull
  public static <R, T> Collector<T, ?, R> nonCombiningCollector(@Nonnull final Supplier<R> supplier,
                                                                @Nonnull final BiConsumer<R, T> accumulator,
                                                                @Nonnull Collector.Characteristics... characteristicses) {
    // Without a finisher, Collector.of treats the container itself as the result, so the
    // supplier's type R is also the result type. If a parallel stream tries to merge two partial
    // containers, the combiner throws a RuntimeException.
    return Collector.of(supplier, accumulator, FunctionUtils.throwingBinaryOperator(() -> new RuntimeException("combining not supported")), characteristicses);
  }

  @Nonnull
  public static <R, A, T> Collector<T, ?, R> nonCombiningCollector(@Nonnull final Supplier<A> supplier,
                                                                   @Nonnull final BiConsumer<A, T> accumulator,
                                                                   @Nonnull final Function<A, R> finisher,
                                                                   @Nonnull Collector.Characteristics... characteristicses) {
    // Same as above, except that finisher turns the accumulated A into R once accumulation is
    // done.
    return Collector.of(supplier, accumulator, FunctionUtils.throwingBinaryOperator(() -> new RuntimeException("combining not supported")), finisher, characteristicses);
  }
}

/*
 * Combines Optionals so that a result exists only when every input is present. A function or
 * consumer runs on two values, two Optionals are compared, or a varargs array is gathered into one
 * collection.
 */
package de.bravito.hafas.common.java8;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;

public final class OptionalAnd {

  @Nonnull
  public static <T, T1, T2> Optional<T> optionalAnd(@Nonnull final Optional<T1> a, @Nonnull final Optional<T2> b, @Nonnull final BiFunction<T1, T2, T> f) {
    // Calls flatMap on a and then map on b, so an empty a or b gives empty. If f returns null, the
    // result is also empty, because Optional.map wraps its result with ofNullable.
    return a.flatMap(aValue -> b.map(bValue -> f.apply(aValue, bValue)));
  }

  public static <T1, T2> void optionalAndConsume(@Nonnull final Optional<T1> a, @Nonnull final Optional<T2> b, @Nonnull final BiConsumer<T1, T2> f) {
    a.ifPresent(aValue -> b.ifPresent(bValue -> f.accept(aValue, bValue)));
  }

  public static <T> boolean optionalAndEquals(@Nonnull final Optional<T> a, @Nonnull final Optional<T> b) {
    // Two empty Optionals count as unequal here, whereas Optional.equals treats them as equal.
    return a.isPresent() && a.equals(b);
  }

  @SafeVarargs
  @Nonnull
  public static <T> Optional<Collection<T>> optionalAndList(@Nonnull final Optional<T>... ts) {
    Collection<T> result = new ArrayList<>(0);
    for (Optional<T> t : ts) {
      // Stops at the first empty element and drops the values collected so far. With no arguments,
      // the method returns a present, empty collection.
      if (!t.isPresent()) {
        return Optional.empty();
      } else {
        result.add(t.get());
      }
    }
    return Optional.of(result);
  }

  private OptionalAnd() {
  }
}

package de.bravito.hafas.common.java8;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jetbrains.annotations.Contract;

/**
 * Helpers that treat a possibly null reference like an Optional without wrapping it.
 */
public final class NullableUtils {

  private NullableUtils() {
  }

  @Nullable
  @Contract(value = "null, _ -> null;!null, _ -> !null")
  public static <T, U> U map(@Nullable final T t,
                             @Nonnull final NonnullFunction<T, U> f) {
    // A null input short-circuits without calling f; a null result from f throws
    // NullPointerException instead of being passed on.
    return t == null ? null : Objects.requireNonNull(f.apply(t));
  }

  @Nullable
  @Contract(value = "null, _, _ -> null; !null, null, _ -> null")
  public static <T, U, R> R biMapOr(@Nullable final T t,
                                    @Nullable final U u,
                                    @Nonnull final NonnullBiFunction<T, U, R> f) {
    // Either argument null gives null and f is not called; f returning null throws.
    return t == null || u == null ? null : Objects.requireNonNull(f.apply(t, u));
  }

  /**
   * If the first argument is {@code null} nothing will happen, otherwise the {@link Consumer} {@code consumer} will be
   * applied to it.
   *
   * @param t        a value which may or may not be {@code null}
   * @param consumer a function to apply if {@code t} is not {@code null}
   * @param <T>      the type of the first argument
   */
  public static <T> void ifPresent(@Nullable final T t,
                                   @Nonnull final Consumer<T> consumer) {
    if (t != null) {
      consumer.accept(t);
    }
  }

  /**
   * The supplier is only called when t is null, so building the exception costs nothing on the
   * normal path.
   */
  @Contract(pure = true)
  @Nonnull
  public static <T, X extends Throwable> T orElseThrow(@Nullable final T t, @Nonnull final Supplier<? extends X> throwerSupplier)
      throws X {
    if (t != null) {
      return t;
    } else {
      throw throwerSupplier.get();
    }
  }

  // SUPPRESS CHECKSTYLE OverloadMethodsDeclarationOrder FOR 40 LINES  -->
  @Contract(pure = true)
  @Nonnull
  public static String orElseEmpty(@Nullable final String t) {
    final String result;
    if (t != null) {
      result = t;
    } else {
      result = "";
    }
    return result;
  }

  @Contract(pure = true)
  @Nonnull
  public static <T> List<T> orElseEmpty(@Nullable final List<T> t) {
    final List<T> result;
    if (t != null) {
      result = t;
    } else {
      // Collections.emptyList is immutable; callers must not add to the fallback. A non-null input
      // is returned as is, not copied.
      result = Collections.emptyList();
    }
    return result;
  }

  @Contract(pure = true)
  @Nonnull
  public static <K, V> Map<K, V> orElseEmpty(@Nullable final Map<K, V> t) {
    final Map<K, V> result;
    if (t != null) {
      result = t;
    } else {
      // Immutable empty map; mutating the fallback throws.
      result = Collections.emptyMap();
    }
    return result;
  }

  @Contract(pure = true)
  @Nonnull
  public static <K> Set<K> orElseEmpty(@Nullable final Set<K> t) {
    final Set<K> result;
    if (t != null) {
      result = t;
    } else {
      // Immutable empty set; mutating the fallback throws.
      result = Collections.emptySet();
    }
    return result;
  }

  @Contract(pure = true)
  @Nonnull
  public static <T> T orElse(@Nullable final T t, @Nonnull final T f) {
    final T result;
    if (t != null) {
      result = t;
    } else {
      // The fallback f is evaluated by the caller even when t is non-null; use orElseGet when the
      // fallback is costly.
      result = f;
    }
    return result;
  }

  @Contract(pure = true)
  @Nonnull
  public static <T> T orElseGet(@Nullable final T t, @Nonnull final Supplier<T> f) {
    final T result;
    if (t != null) {
      result = t;
    } else {
      // The supplier is only invoked when t is null.
      result = f.get();
    }
    return result;
  }

  /**
   * If any of the parameters are {@code null}, nothing happens, otherwise the consumer {@code consumer} will be applied to
   * {@code t} and {@code u}.
   *
   * @param t        a possibly {@code null} object of type {@code T}. If this is {@code null}, nothing happens.
   * @param u        a possibly {@code null} object of type {@code U}. If this is {@code null}, nothing happens.
   * @param consumer a function consuming two values of type {@code T} and {@code U}.
   * @param <T>      the type of the first argument
   * @param <U>      the type of the second argument
   */
  public static <T, U> void ifBothPresent(@Nullable final T t, @Nullable final U u,
                                          @Nonnull final BiConsumer<T, U> consumer) {
    if (t != null && u != null) {
      consumer.accept(t, u);
    }
  }

  /**
   * If any of the parameters are {@code null}, {@code null} will be returned, otherwise the function {@code function} will be applied to
   * {@code t} and {@code u}.
   *
   * @param t        a possibly {@code null} object of type {@code T}. If this is {@code null}, {@code null} is returned.
   * @param u        a possibly {@code null} object of type {@code U}. If this is {@code null}, {@code null} is returned.
   * @param function a function consuming two values of type {@code T} and {@code U} and returning a result of type {@code R}.
   * @param <T>      the type of the first argument
   * @param <U>      the type of the second argument
   * @param <R>      the type of the result
   */
  @Nullable
  @Contract(value = "null, _, _ -> null; _, null, _ -> null")
  public static <T, U, R> R ifBothPresentApply(@Nullable final T t, @Nullable final U u,
                                               @Nonnull final BiFunction<T, U, R> function) {
    if (t != null && u != null) {
      // Unlike applyBinary's contract, the function's own result may still be null here.
      return function.apply(t, u);
    } else {
      return null;
    }
  }

  /**
   * The elements of {@code t} and {@code u}, if non-{@code null}, will be given to {@code function}.
   * If either {@code t} or {@code u} is {@code null}, the result is {@code null}.
   *
   * @param t        the possibly {@code null} first value.
   * @param function a non-{@code null} function.
   * @param u        the possibly {@code null} second value.
   * @param <T>      the type of the first parameter
   * @param <U>      the type of the second parameter
   * @param <R>      the type of the result
   * @return {@code null} if either {@code t} or {@code u} is {@code null}, {@code function} applied to the two values otherwise.
   */
  @Nullable
  @Contract(value = "null, _, _ -> null; _, null, _ -> null;!null, !null, _ -> !null")
  public static <T, U, R> R applyBinary(@Nullable final T t, @Nullable final U u,
                                        @Nonnull final BiFunction<T, U, R> function) {
    if (t != null && u != null) {
      return function.apply(t, u);
    } else {
      return null;
    }
  }

  /**
   * Represents a function that accepts one non-{@code null} argument and produces either a result of non-{@code null} type {@code U} or
   * {@code null}.
   *
   * @param <T> The type of the first argument to the function.
   * @param <U> The type of the result of the function.
   */
  @FunctionalInterface
  public interface NullableFunction<T, U> extends Function<T, U> {
    @Nullable
    @Override
    U apply(@Nonnull final T nonnullArgument);

    @Nonnull
    static <X, Y> NullableFunction<X, Y> of(@Nonnull final NullableFunction<X, Y> function) {
      return function;
    }

    @Nonnull
    default <Z> NullableFunction<T, Z> flatMap(@Nonnull final NullableFunction<U, Z> after) {
      // The null check guards callers that bypass the @Nonnull annotation on the argument.
      return (T argument) -> {
        if (argument == null) {
          return null;
        }
        final U result = apply(argument);
        // A null intermediate result stops the chain before after is called.
        if (result == null) {
          return null;
        }
        return after.apply(result);
      };
    }

    @Nonnull
    default <Z> NullableFunction<T, Z> map(@Nonnull final NonnullFunction<U, Z> after) {
      return (T argument) -> {
        if (argument == null) {
          return null;
        }
        final U result = apply(argument);
        if (result == null) {
          return null;
        }
        // after is typed NonnullFunction, but its result is not checked here.
        return after.apply(result);
      };
    }
  }

  @FunctionalInterface
  public interface NonnullBiFunction<T, U, R> extends BiFunction<T, U, R> {
    @Nonnull
    @Override
    R apply(@Nonnull final T nonnullArgument1, @Nonnull final U nonnullArgument2);
  }

  /**
   * Represents a function that accepts one non-{@code null} argument and produces a result of non-{@code null} type {@code U}.
   *
   * @param <T> The type of the first argument to the function.
   * @param <U> The type of the result of the function.
   */
  @FunctionalInterface
  public interface NonnullFunction<T, U> extends Function<T, U> {
    @Nonnull
    @Override
    U apply(@Nonnull final T nonnullArgument);
  }

  /**
   * Represents a supplier of nullable results.
   *
   * <p>There is no requirement that a new or distinct result be returned each
   * time the supplier is invoked. This may return {@code null}.
   *
   * <p>This is a <a href="package-summary.html">functional interface</a>
   * whose functional method is {@link #get()}.
   *
   * @param <T> the type of results supplied by this supplier
   */
  @FunctionalInterface
  public interface NullableSupplier<T> extends Supplier<T> {

    /**
     * Gets a possibly {@code null} result.
     *
     * @return a possibly {@code null} result
     */
    @Nullable
    @Override
    T get();
  }

  /**
   * Represents a supplier of non-{@code null} results.
   *
   * <p>There is no requirement that a new or distinct result be returned each
   * time the supplier is invoked.
   *
   * <p>This is a <a href="package-summary.html">functional interface</a>
   * whose functional method is {@link #get()}.
   *
   * @param <T> the type of results supplied by this supplier
   */
  @FunctionalInterface
  public interface NonnullSupplier<T> extends Supplier<T> {

    /**
     * Gets a non-{@code null} result.
     *
     * @return a non-{@code null} result
     */
    @Nonnull
    @Override
    T get();
  }

  /**
   * If {@code object} is {@code null}, returns the value of the supplier for null values, otherwise applies
   * {@code nonNullFunction} to {@code object}.
   *
   * @param object          a possibly {@code null} object
   * @param nullSupplier    a non-{@code null} supplier which produces a nullable value
   * @param nonNullFunction a non-{@code null} function which takes a non-{@code null} argument and produces a nullable value
   * @param <R>             the type of the possibly {@code null} result
   * @param <A>             the type of {@code object}
   * @return {@code nullSupplier.get()} if {@code object} is {@code null} else {@code nonNullFunction.apply(object)}
   */
  @Nullable
  //SUPPRESS CHECKSTYLE OverloadMethodsDeclarationOrder FOR 40 LINES  -->
  public static <R, A> R matchNullable(@Nullable final A object, @Nonnull final NullableSupplier<R> nullSupplier,
                                       @Nonnull final NullableFunction<A, R> nonNullFunction) {
    if (object == null) {
      return nullSupplier.get();
    } else {
      return nonNullFunction.apply(object);
    }
  }

  /**
   * If {@code object} is {@code null}, returns the value of the supplier for null values, otherwise applies
   * {@code nonNullFunction} to {@code object}.
   *
   * @param object          a possibly {@code null} object
   * @param nullSupplier    a non-{@code null} supplier which produces a non-nullable value
   * @param nonNullFunction a non-{@code null} function which takes a non-{@code null} argument and produces a non-nullable value
   * @param <R>             the type of the non-{@code null} result
   * @param <A>             the type of {@code object}
   * @return {@code nullSupplier.get()} if {@code object} is {@code null} else {@code nonNullFunction.apply(object)}
   */
  @Nonnull
  public static <A, R> R matchNonNull(@Nullable final A object, @Nonnull final NonnullSupplier<R> nullSupplier,
                                      @Nonnull final NonnullFunction<A, R> nonNullFunction) {
    // Whichever branch runs, a null result throws NullPointerException instead of breaking the
    // @Nonnull return.
    return Objects.requireNonNull(object == null ? nullSupplier.get() : nonNullFunction.apply(object));
  }

  /**
   * If {@code object} is {@code null}, returns {@code null}, else applies {@code nonNullFunction} to {@code object}.
   *
   * @param object          a possibly {@code null} object
   * @param nonNullFunction a non-{@code null} function which takes a non-{@code null} argument and produces a nullable value
   * @param <U>             the type of the possibly {@code null} result
   * @param <T>             the type of {@code object}
   * @return {@code null} if {@code object} is {@code null} else {@code nonNullFunction.apply(object)}
   */
  @Nullable
  @Contract(value = "null, _ -> null")
  public static <T, U> U flatMap(@Nullable final T object, @Nonnull final NullableFunction<T, U> nonNullFunction) {
    final U result;
    if (object != null) {
      result = nonNullFunction.apply(object);
    } else {
      result = null;
    }
    return result;
  }

  @Nullable
  @Contract(value = "null, _ -> null")
  public static <T> T filter(@Nullable final T object, @Nonnull final Predicate<T> filter) {
    final T result;
    // The predicate is only tested on a non-null object; a failing test maps to null like a
    // missing value.
    if (object == null || !filter.test(object)) {
      result = null;
    } else {
      result = object;
    }
    return result;
  }
}

package de.bravito.hafas.common.java8.lens;

import java.util.function.BiFunction;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 *
 *
 * create Lens for composition of a outer and inner index.
 *
 *
 * S is the Outer Type. T is the Inner Type. The getter can access things a valid lens might not. This can only be
 * resolved by only calling methods which cannot violate the contract (the getter property).
 */
public final class SimpleOuterLens<S, T> {

	/**
	 * The getter reads the inner value out of an outer value S; the setter returns a new or
	 * updated S rather than writing in place.
	 */
	@Nonnull private final Function<S, T> getter;
	@Nonnull private final BiFunction<S, T, S> setter;

	@Nonnull
	public static <U, V> SimpleOuterLens<U, V> of(@Nonnull Function<U, V> getter, @Nonnull BiFunction<U, V, U> setter) {
		return new SimpleOuterLens<>(getter, setter);
	}

	private SimpleOuterLens(@Nonnull Function<S, T> getter, @Nonnull BiFunction<S, T, S>  setter) {
		this.getter = getter;
		this.setter = setter;
	}

	@Nullable
	public T get(@Nonnull S s) {
		return getter.apply(s);
	}

	/**
	 * The result of the setter is returned, so callers must use it when S is immutable.
	 */
	@Nonnull
	public S set(@Nonnull S s, @Nullable T t) {
		return setter.apply(s, t);
	}

	/**
	 * Fixes the outer value s; the returned lens discards the setter's result, so set has effect
	 * only when the setter mutates s.
	 */
	@Nonnull
	public SimpleLens<T> makeSimple(@Nonnull S s) {
		return SimpleLens.of(() -> getter.apply(s), ( v ) -> setter.apply(s, v));
	}

}

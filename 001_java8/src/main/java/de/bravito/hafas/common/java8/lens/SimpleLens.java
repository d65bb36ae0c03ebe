/*
 * Pairs a supplier and a consumer as one read-write handle on a value held elsewhere; get calls
 * the supplier anew on each call, and set passes the value, which may be null, to the consumer.
 */
package de.bravito.hafas.common.java8.lens;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class SimpleLens<T> {

	@Nonnull private final Supplier<T> getter;
	@Nonnull private final Consumer<T> setter;

	@Nonnull
	public static <U> SimpleLens<U> of(@Nonnull Supplier<U> getter, @Nonnull Consumer<U> setter) {
		return new SimpleLens<>(getter, setter);
	}

	private SimpleLens(@Nonnull Supplier<T> getter, @Nonnull Consumer<T> setter) {
		this.getter = getter;
		this.setter = setter;
	}

	@Nullable
	public T get() {
		return getter.get();
	}

	public void set(@Nullable T t) {
		setter.accept(t);
	}

}

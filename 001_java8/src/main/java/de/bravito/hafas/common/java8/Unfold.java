package de.bravito.hafas.common.java8;

import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A static method collection to access the unfold(r) method for streams.
 */
public final class Unfold {
	private Unfold() {
	}

	/**
	 * Representation of
	 *  - result
	 *  - continuation
	 * for unfoldr function. Fields are accessed via the getters.
	 *
	 * @see #unfoldr(Function, Object)
	 * @param <A> Result type
	 * @param <B> Continuation type (same as input type for unfoldr)
	 */
	@SuppressWarnings("CanBeFinal")
	public static class UnfoldResult<A, B> {
		/**
		 * Null is allowed, so the resulting stream may contain null elements.
		 */
		@Nullable
		private final A result;
		/**
		 * A null continuation is passed to the next call of f, which must handle it.
		 */
		@Nullable
		private final B continuation;

		public UnfoldResult(@Nullable final A result, @Nullable final B continuation) {
			this.result = result;
			this.continuation = continuation;
		}

		@Nullable
		public B getContinuation() {
			return continuation;
		}

		@Nullable
		public A getResult() {
			return result;
		}
	}

	/**
	 * unfold(r) implementation for java
	 *
	 * Produces a stream starting from an input (b) and continues with yielding further output streams from a given function that transforms the input.
	 *
	 * @param f Given function.
	 * @param start Initial value.
	 * @param <A> Output type, i.e. element type of resulting stream.
	 * @param <B> Value type of given function.
	 * @return Resulting stream of A until Optional is no longer present (i.e., empty) or a continuation of type B.
	 */
	@Nonnull
	public static <A, B> Stream<A> unfoldr(@Nonnull final Function<B, Optional<UnfoldResult<A, B>>> f, @Nonnull final B start) {
		B current = start;
		Stream.Builder<A> result = Stream.builder();
		// The loop ends only when f returns an empty Optional; f must eventually do so or this
		// never terminates.
		while (true) {
			// Each step calls f exactly once with the previous continuation, beginning with start.
			final Optional<UnfoldResult<A, B>> newCurrent = f.apply(current);
			if (!newCurrent.isPresent()) break;
			current = newCurrent.get().getContinuation();
			result.add(newCurrent.get().getResult());
		}
		// All elements are built eagerly before returning, so the stream is finite and fully
		// computed by the time it is returned.
		return result.build();
	}
}

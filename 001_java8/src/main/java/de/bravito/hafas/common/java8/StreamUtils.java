package de.bravito.hafas.common.java8;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A utility class to support streams with additional methods.
 */
public final class StreamUtils {
	/**
	 * Interface for a supplier that throws exceptions.
	 * @param <T> The expected return type
	 */
	@FunctionalInterface
	public interface ThrowingSupplier<T> {
		T supply() throws Exception;
	}

	/**
	 * Interface for a consumer that throws exceptions.
	 * @param <T> The input type
	 */
	@FunctionalInterface
	public interface ThrowingConsumer<T> {
		void accept(T input) throws Exception;
	}

	/**
	 * Interface for a function that throws exceptions.
	 * @param <T> The input type
	 * @param <R> The return type.
	 */
	@FunctionalInterface
	public interface ThrowingFunction<T, R> {
		R apply(T input) throws Exception;
	}

	private StreamUtils() {
	}

	/**
	 * Concatenates an arbitrary number of streams.
	 *
	 * @param ss Streams.
	 * @param <T> Element type of streams, streams must be homogeneous.
	 * @return A stream containing elements of the input streams in the input order.
	 */
	@SafeVarargs
	@Nonnull
	public static <T> Stream<T> concat(@Nonnull final Stream<T>... ss) {
		// Starting from an empty stream means zero arguments yield an empty stream. Each argument
		// adds one level of nested concat, so very many streams give a deep pipeline.
		Stream<T> result = Stream.empty();

		for (final Stream<T> s : ss) {
			// Every input stream is consumed by the result; none of them can be reused afterwards.
			result = Stream.concat(result, s);
		}

		return result;
	}

	/**
	 * Prepends an element to a stream.
	 *
	 * @param t Element to be prepended.
	 * @param ss Stream.
	 * @param <T> Type of stream.
	 * @return A stream containing given element first, then the elements of the given stream in their input order.
	 */
	@Nonnull
	public static <T> Stream<T> prepend(@Nonnull final T t, @Nonnull final Stream<T> ss) {
		return Stream.concat(Stream.of(t), ss);
	}

	/**
	 * Appends an element to a stream.
	 *
	 * @param ss Stream.
	 * @param t Element to be appended.
	 * @param <T> Type of stream.
	 * @return A stream containing the elements of the given stream first, then the element to be appended.
	 */
	@Nonnull
	public static <T> Stream<T> append(@Nonnull final Stream<T> ss, @Nonnull final T t) {
		return Stream.concat(ss, Stream.of(t));
	}

	/**
	 * Optionality-to-stream (as opposed to optional-to-stream).
	 *
	 * @param s String.
	 * @return Empty stream if s is empty, else a stream containing s.
	 */
	@Nonnull
	public static Stream<String> emptyToEmpty(@Nonnull final String s) {
		return s.isEmpty() ? Stream.empty() : Stream.of(s);
	}

	/**
	 * Returns Optional of last element in stream, if present.
	 *
	 * @param s Stream.
	 * @param <T> Type of stream elements.
	 * @return Last element in stream (if present), else empty optional.
	 */
	@Nonnull
	public static <T> Optional<T> findLast(@Nonnull final Stream<T> s) {
		// The reduction keeps only the right operand, so the whole stream is traversed; an
		// infinite stream never returns. A null last element makes reduce throw
		// NullPointerException.
		return s.reduce((previous, current) -> current);
	}

	/**
	 * Converts a nullable value into a singleton stream.
	 *
	 * @param t Value.
	 * @param <T> Type of value in stream.
	 * @return Singleton stream or empty stream if null.
	 */
	@Nonnull
	public static <T> Stream<T> ofNullable(@Nullable final T t) {
		return t == null ? Stream.empty() : Stream.of(t);
	}

	/**
	 * Converts a function returning a nullable result into a function returning a singleton stream but avoiding to propagate null.
	 *
	 * @param f Function.
	 * @param <S> Type of initial argument.
	 * @param <T> Nullable return type.
	 * @return Function yielding stream.
	 */
	@Nonnull
	public static <S, T> Function<S, Stream<T>> nullableFuncToStream(@Nonnull final Function<S, T> f) {
		return f.andThen(StreamUtils::ofNullable);
	}

	/**
	 * Predicate picking only first elements of distinct occurrences according to property (like first word with certain length).
	 *
	 * @param propertyExtractor Key extractor.
	 * @param <T> Type of object.
	 * @return Predicate for selecting the first elements with unique attribute values.
	 */
	@Nonnull
	public static <T> Predicate<T> distinctByProperty(@Nonnull final Function<? super T, ?> propertyExtractor) {
		// The map is created once per call, so one predicate instance remembers keys across every
		// element it sees. Reusing it for a second stream drops anything seen before.
		// ConcurrentHashMap lets it run in parallel streams, but then "first" follows encounter
		// timing rather than order.
		final Map<Object, Boolean> seen = new ConcurrentHashMap<>();
		// putIfAbsent returns null only for the first element with that key; later duplicates
		// return TRUE and are filtered out. ConcurrentHashMap rejects null keys, so an extractor
		// returning null throws.
		return t -> seen.putIfAbsent(propertyExtractor.apply(t), Boolean.TRUE) == null;
	}

	/**
	 * Transforms an iterator into a stream.
	 *
	 * @param sourceIterator Source iterator.
	 * @param <T> Iterator element type and stream element type.
	 * @return Stream of iterator elements.
	 */
	@Nonnull
	public static <T> Stream<T> ofIterator(@Nonnull final Iterator<T> sourceIterator) {
		return ofIterator(sourceIterator, /* parallel */ false);
	}

	/**
	 * Transforms an iterator into a stream.
	 *
	 * @param sourceIterator Source iterator
	 * @param parallel Boolean value indicating if this stream is parallel.
	 * @param <T> Iterator element type and stream element type.
	 * @return Stream of iterator elements.
	 */
	@Nonnull
	public static <T> Stream<T> ofIterator(@Nonnull final Iterator<T> sourceIterator, final boolean parallel) {
		// The lambda hands out the same iterator every time, so the stream can be traversed only
		// once.
		final Iterable<T> iterable = () -> sourceIterator;
		// The spliterator from a plain Iterable has unknown size, so parallel splitting works by
		// buffering batches.
		return StreamSupport.stream(iterable.spliterator(), parallel);
	}

	/**
	 * Turns an iterable into a stream.
	 *
	 * @param sourceIterable Source iterable.
	 * @param <T> Iterator element type and stream element type.
	 * @return Stream of iterable elements.
	 */
	@Nonnull
	public static <T> Stream<T> ofIterable(@Nonnull final Iterable<T> sourceIterable) {
		return ofIterable(sourceIterable, /* parallel */ false);
	}

	/**
	 * Turns an iterable into a stream.
	 *
	 * @param sourceIterable Source iterable
	 * @param parallel Boolean value indicating if this stream is parallel.
	 * @param <T> Iterator element type and stream element type.
	 * @return Stream of iterable elements.
	 */
	@Nonnull
	public static <T> Stream<T> ofIterable(@Nonnull final Iterable<T> sourceIterable, final boolean parallel) {
		return StreamSupport.stream(sourceIterable.spliterator(), parallel);
	}

	/**
	 * Filtering collector, passing only elements matching the predicate to the downstream collector.
	 *
	 * @param predicate Filter predicate.
	 * @param downstream Downstream collector.
	 * @param <T> Element type.
	 * @param <A> Accumulator type.
	 * @param <R> Result type.
	 * @return Filtering collector.
	 */
	@Nonnull
	public static <T, A, R> Collector<T, A, R> filteringCollector(@Nonnull final Predicate<? super T> predicate, @Nonnull final Collector<T, A, R> downstream) {
		final Set<Collector.Characteristics> characteristics = downstream.characteristics();
		// Only elements passing the predicate reach the downstream accumulator; the supplier,
		// combiner, finisher and characteristics are reused unchanged, so an empty or fully
		// filtered stream gives the downstream's empty result.
		return Collector.of(downstream.supplier(), (a, t) -> { if (predicate.test(t)) downstream.accumulator().accept(a, t); }, downstream.combiner(), downstream.finisher(), characteristics.toArray(new Collector.Characteristics[characteristics.size()]));
	}

	/**
	 * Analog to Collectors.toMap but using a LinkedHashMap to preserve order.
	 *
	 * @param keyMapper Key mapper.
	 * @param valueMapper Value mapper.
	 * @param <T> Intermediate stream type.
	 * @param <K> Map key type (and intermediate type from key mapper).
	 * @param <U> Value mapper result type and map value type.
	 * @return Collector creating a linked hash map.
	 */
	@Nonnull
	public static <T, K, U> Collector<T, ?, LinkedHashMap<K, U>> toLinkedHashMap(@Nonnull final Function<? super T, ? extends K> keyMapper, @Nonnull final Function<? super T, ? extends U> valueMapper) {
		// Like Collectors.toMap, a duplicate key throws instead of overwriting; entries keep
		// encounter order.
		return toLinkedHashMap(keyMapper, valueMapper, throwingMerger());
	}

	/**
	 * Throwing a "duplicate key" illegal state exception  in case of key clashes.
	 *
	 * @see #toLinkedHashMap(Function, Function)
	 * @param <U> Value type.
	 * @return Exception-throwing merger binary operator.
	 */
	@Nonnull
	public static <U> BinaryOperator<U> throwingMerger() {
		// Only the existing value u appears in the message, not the key, since a merger does not
		// receive the key.
		return (u, v) -> { throw new IllegalStateException(String.format("Duplicate key %s", u)); };
	}

	/**
	 * Analog to Collectors.toMap but using a LinkedHashMap to preserve order.
	 *
	 * @param keyMapper Key mapper.
	 * @param valueMapper Value mapper.
	 * @param merger Merging binary operator for handling conflicts.
	 * @param <T> Intermediate stream type.
	 * @param <K> Map key type (and intermediate type from key mapper).
	 * @param <U> Value mapper result type and map value type.
	 * @return Collector creating a linked hash map.
	 */
	@Nonnull
	public static <T, K, U> Collector<T, ?, LinkedHashMap<K, U>> toLinkedHashMap(@Nonnull final Function<? super T, ? extends K> keyMapper, @Nonnull final Function<? super T, ? extends U> valueMapper, @Nonnull final BinaryOperator<U> merger) {
		// Collectors.toMap throws NullPointerException on a null value, so valueMapper must not
		// return null.
		return Collectors.toMap(keyMapper, valueMapper, merger, LinkedHashMap::new);
	}

    /**
     * @param <U> Element type of the result stream.
     * @param ss First input stream.
     * @param ts Second input stream.
     * @param f Combination of the two elements (i.e., elements from the two input streams).
     * @param <S> The type of elements in the first input stream.
     * @param <T> The type of elements in the second input stream.
     * @return A so-called cartesian product of the two input streams
     */
	@Nonnull
	public static <U, S, T> Stream<U> cartesianCombine(@Nonnull final Stream<S> ss, @Nonnull final Stream<T> ts, @Nonnull final BiFunction<S, T, U> f) {
		// we MUST collect the 2nd stream here (and use the outer stream to drive the flatMap) because of reusing "ts" with every element of "ss"
		final List<T> tsMaterialized = ts.collect(Collectors.toList());
		// The result size is the product of both sizes; if either stream is empty, so is the
		// result. The function sees each pair once, outer element first.
		return ss.flatMap(s -> tsMaterialized.stream().map(t -> f.apply(s, t)));
	}

    /**
     * Map some list but keeping the list index.
     *
     * @param <T> Input type.
     * @param <U> Output type.
     * @param list Input list.
     * @param f Mapping function.
     * @return Mapped stream.
     */
	@Nonnull
	public static <T, U> Stream<U> mapWithIndex(final List<T> list, final BiFunction<Integer, T, U> f) {
		return mapWithFilteredIndex(list, f, i -> true);
	}

    /**
     * Map some list but keeping the list index (only the elements where the index-based predicate passes).
     * <p>
     * Elements not matching the predicate will just be dropped.
     * In other words this is a combination of mapWithIndex and filter.
     *
     * @param <T> Input type.
     * @param <U> Output type.
     * @param list Input list.
     * @param f Mapping function.
     * @param filter Predicate to filter elements.
     * @return Mapped stream.
     */
    @Nonnull
    public static <T, U> Stream<U> mapWithFilteredIndex(final List<T> list, final BiFunction<Integer, T, U> f, final IntPredicate filter) {
        // The index passed to f is the position in the original list, not in the filtered output.
        // Example: list [a,b,c] with filter i != 1 calls f(0,a) and f(2,c).
        return IntStream.range(0, list.size()).filter(filter).mapToObj(i -> f.apply(i, list.get(i)));
    }

    /**
     * Wraps a function that may throw exceptions into a standard function that re-throws exceptions as {@link RuntimeException}.
     *
     * @param toWrap Function that may throw.
     * @param <T> Input type.
     * @param <R> Result type.
     * @return Same function, but with RuntimeExceptions.
     */
    public static <T, R> Function<T, R> wrap(final ThrowingFunction<T, R> toWrap) {
        return t -> {
            try {
                return toWrap.apply(t);
            } catch (final Exception ex) {
                // Checked and unchecked exceptions alike are wrapped, so callers see the original
                // only as the cause.
                throw new RuntimeException(ex);
            }
        };
    }

    /**
     * Wraps a consumer that may throw exceptions into a standard consumer that re-throws exceptions as {@link RuntimeException}.
     *
     * @param toWrap Consumer that may throw.
     * @param <T> Input type.
     * @return Same consumer, but with RuntimeExceptions.
     */
    public static <T> Consumer<T> wrap(final ThrowingConsumer<T> toWrap) {
        return t -> {
            try {
                toWrap.accept(t);
            } catch (final Exception ex) {
                // Every exception is wrapped in a RuntimeException, runtime ones included.
                throw new RuntimeException(ex);
            }
        };
    }

    /**
     * Wraps a supplier that may throw exceptions into a standard supplier that re-throws exceptions as {@link RuntimeException}.
     *
     * @param toWrap Supplier that may throw.
     * @param <T> Return type.
     * @return Same Supplier, but with RuntimeExceptions.
     */
    public static <T> Supplier<T> wrap(final ThrowingSupplier<T> toWrap) {
        return () -> {
            try {
                return toWrap.supply();
            } catch (final Exception ex) {
                // Every exception is wrapped in a RuntimeException, runtime ones included.
                throw new RuntimeException(ex);
            }
        };
    }

    /**
     * Reduces the stream to one of expected elements.
     *
     * @param <T> Stream element and return type.
     * @return Only element in stream.
     * @throws IllegalStateException The stream didn't have exactly 1 element.
     */
    public static <T> Collector<T, ?, T> toSingleElement() {
        // The whole stream is collected into a list before the count is checked, so a long stream
        // is fully buffered.
        return Collectors.collectingAndThen(
            Collectors.toList(),
            list -> {
                // Zero and more than one element both fail; the message reports the actual count.
                if (list.size() != 1) {
                    throw new IllegalStateException("exactly one element was expected, but " + list.size() + " were found");
                }
                return list.get(0);
            }
        );
    }

    /**
     * Reduces the stream to one of expected elements.
     *
     * @param <T> Stream element and return type.
     * @return Only element in stream or null.
     */
    public static <T> Collector<T, ?, T> toSingleElementOrNull() {
        return Collectors.collectingAndThen(
            Collectors.toList(),
            list -> {
                // Both empty and ambiguous streams give null, so a null result cannot tell them
                // apart, nor from a single null element.
                if (list.size() != 1) {
                    return null;
                }
                return list.get(0);
            }
        );
    }
}

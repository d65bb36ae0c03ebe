/*
 * Turns each kind of Optional into a stream of zero or one element, so optional values can feed
 * flatMap or be concatenated with other streams.
 */
package de.bravito.hafas.common.java8;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.OptionalLong;
import java.util.stream.DoubleStream;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

import javax.annotation.Nonnull;

public final class OptionalToStream {
    
    private OptionalToStream() {
    }
    
    @Nonnull
    public static <T> Stream<T> optionalToStream(@Nonnull Optional<T> t) {
        // A present value is wrapped by map, so Optional.of(x) gives a stream of just x; otherwise
        // the empty stream passed to orElse is returned.
        return t.map(Stream::of).orElse(Stream.empty());
    }
    
    @Nonnull
    public static IntStream optionalToIntStream(@Nonnull OptionalInt t) {
        // The primitive Optionals have no map, so each primitive variant checks isPresent and
        // builds its stream directly.
        return t.isPresent() ? IntStream.of(t.getAsInt()) : IntStream.empty();
    }
    
    @Nonnull
    public static LongStream optionalToLongStream(@Nonnull OptionalLong t) {
        return t.isPresent() ? LongStream.of(t.getAsLong()) : LongStream.empty();
    }
    
    @Nonnull
    public static DoubleStream optionalToDoubleStream(@Nonnull OptionalDouble t) {
        return t.isPresent() ? DoubleStream.of(t.getAsDouble()) : DoubleStream.empty();
    }
}

/*
 * Checks ErrorOptional, a value that holds either a success or an error, together with
 * ErrorOptionalCollection, which collects many such values. The tests cover building values from
 * calls that may throw, transforming one side while leaving the other alone, combining and
 * unwrapping values, and collectors that either stop at the first error or keep every error and
 * success. The shared BROKEN exception lets assertSame prove that the exact thrown instance, not a
 * copy, is kept as the error.
 */
package de.bravito.hafas.common.java8;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ErrorOptionalTest {

    private static final IOException BROKEN = new IOException("broken");

    @Test
    void tryCallFamilyKeepsTheThrownException() throws Exception {
        assertEquals(ErrorOptional.ofSuccess(2), ErrorOptional.tryCall(() -> 1 + 1));
        assertSame(BROKEN, ErrorOptional.tryCall(() -> { throw BROKEN; }).getError());
        // The explicit type arguments are needed because a lambda that only throws gives no result
        // type to infer.
        assertSame(BROKEN, ErrorOptional.<String, Integer>tryCallArg(s -> { throw BROKEN; }).apply("x").getError());
        assertEquals(ErrorOptional.ofSuccess(3), ErrorOptional.<String, Integer>tryCallArg(String::length).apply("abc"));

        final List<String> closed = new ArrayList<>();
        assertEquals(ErrorOptional.ofSuccess("used"),
                ErrorOptional.tryCallWithResource(() -> () -> closed.add("closed"), r -> "used"));
        assertSame(BROKEN, ErrorOptional.tryCallWithResource(() -> () -> closed.add("closed"), r -> { throw BROKEN; }).getError());
        assertEquals(List.of("closed", "closed"), closed);
        // A string with a space is not a valid URI, so the error holds a URISyntaxException
        // instead of the call throwing.
        assertInstanceOf(java.net.URISyntaxException.class, ErrorOptional.ofUri("a b").getError());
    }

    @Test
    void mapFlatMapAndRecoverTouchOnlyTheirSide() {
        final ErrorOptional<String, Integer> success = ErrorOptional.ofSuccess(2);
        final ErrorOptional<String, Integer> error = ErrorOptional.ofError("e");

        // mapSuccess touches only a success and mapError only an error; flatMap may turn a success
        // into an error, and recover replaces only an error, leaving the success 2 as it is.
        assertEquals(ErrorOptional.ofSuccess(4), success.mapSuccess(i -> i * 2));
        assertEquals(ErrorOptional.ofError("e"), error.mapSuccess(i -> i * 2));
        assertEquals(ErrorOptional.ofError("E"), error.mapError(String::toUpperCase));
        assertEquals(ErrorOptional.ofError("odd"), success.flatMap(i -> ErrorOptional.ofError("odd")));
        assertEquals(ErrorOptional.ofSuccess(0), error.recover(e -> ErrorOptional.ofSuccess(0)));
        assertEquals(ErrorOptional.ofSuccess(2), success.recover(e -> ErrorOptional.ofSuccess(0)));
        // Two successes are combined with Integer::sum, 2 + 3 = 5; the two e -> e functions map
        // each side's error type into the result, and an error on either side gives that error.
        assertEquals(ErrorOptional.ofSuccess(5), success.and(ErrorOptional.<String, Integer>ofSuccess(3), Integer::sum, e -> e, e -> e));
        assertEquals(ErrorOptional.ofError("e"), success.and(error, Integer::sum, e -> e, e -> e));
        assertEquals(ErrorOptional.ofSuccess(2), ErrorOptional.join(ErrorOptional.ofSuccess(success)));
        assertEquals(7, error.orElse(7));
        // orElseGet receives the error, so "e".length() gives 1.
        assertEquals(1, error.orElseGet(String::length));
        assertThrows(IllegalStateException.class, () -> error.orElseThrow(IllegalStateException::new));
        // Reading the success of an error value is expected to throw NullPointerException.
        assertThrows(NullPointerException.class, error::getSuccess);
        // A null success is expected to report itself as an error.
        assertTrue(ErrorOptional.ofSuccess(null).isError());
        // An empty Optional becomes a success holding an empty Optional; the function is not
        // needed for this result.
        assertEquals(ErrorOptional.ofSuccess(java.util.Optional.empty()),
                ErrorOptional.swapFromOptional(java.util.Optional.empty(), x -> ErrorOptional.ofError("never")));
        assertEquals(ErrorOptional.ofError("none"), ErrorOptional.ofOptional(java.util.Optional.empty(), () -> "none"));
        // An error becomes an exceptionally completed future, so get wraps BROKEN in an
        // ExecutionException.
        final ExecutionException failed = assertThrows(ExecutionException.class,
                () -> ErrorOptional.toCompletableFuture(ErrorOptional.ofError(BROKEN)).get());
        assertSame(BROKEN, failed.getCause());
    }

    @Test
    void shortCircuitCollectorsStopAtTheFirstError() {
        assertEquals(ErrorOptional.ofSuccess(List.of(1, 2)),
                Stream.<ErrorOptional<String, Integer>>of(ErrorOptional.ofSuccess(1), ErrorOptional.ofSuccess(2))
                        .collect(ErrorOptional.shortCircuitCollector()));
        // The first error, "first", decides the result and the later "second" is ignored.
        assertEquals(ErrorOptional.ofError("first"),
                Stream.<ErrorOptional<String, Integer>>of(ErrorOptional.ofSuccess(1), ErrorOptional.ofError("first"), ErrorOptional.ofError("second"))
                        .collect(ErrorOptional.shortCircuitCollector()));

        // Records which suppliers ran; the lazy collector must stop after the one returning
        // "stop", so supplier 3 never runs.
        final List<Integer> called = new ArrayList<>();
        final List<Supplier<ErrorOptional<String, Integer>>> suppliers = List.of(
                () -> { called.add(1); return ErrorOptional.ofSuccess(1); },
                () -> { called.add(2); return ErrorOptional.ofError("stop"); },
                () -> { called.add(3); return ErrorOptional.ofSuccess(3); });
        assertEquals(ErrorOptional.ofError("stop"), suppliers.stream().collect(ErrorOptional.shortCircuitLazyCollector()));
        assertEquals(List.of(1, 2), called);

        // a parallel stream whose downstream combiner hands back a new container
        final Collector<Integer, ?, List<Integer>> copying = Collector.<Integer, List<Integer>>of(ArrayList::new, List::add,
                (l, r) -> { final List<Integer> both = new ArrayList<>(l); both.addAll(r); return both; });
        // The combiner builds a new list and leaves its left argument unchanged, so the expected
        // ordered 0..99 result can only come out if the collector keeps what the combiner returns.
        assertEquals(ErrorOptional.ofSuccess(IntStream.range(0, 100).boxed().collect(Collectors.toList())),
                IntStream.range(0, 100).parallel().mapToObj(ErrorOptional::<String, Integer>ofSuccess)
                        .collect(ErrorOptional.shortCircuitCollector(copying)));
    }

    @Test
    void errorOptionalCollectionKeepsAllErrorsAndSuccesses() {
        // Mixed successes and errors; both sides are kept separately in encounter order.
        final ErrorOptionalCollection<String, Integer> all =
                Stream.<ErrorOptional<String, Integer>>of(ErrorOptional.ofSuccess(1), ErrorOptional.ofError("a"), ErrorOptional.ofSuccess(2),
                        ErrorOptional.ofError("b")).collect(ErrorOptionalCollection.collector());

        assertEquals(List.of("a", "b"), all.getErrors());
        assertEquals(List.of(1, 2), all.getSuccesses());
        // Any error makes the result the first error, "a"; with no error the successes come back
        // as a list.
        assertEquals(ErrorOptional.ofError("a"), all.toSuccessesOrFirstError());
        assertEquals(ErrorOptional.ofSuccess(List.of(1)),
                Stream.<ErrorOptional<String, Integer>>of(ErrorOptional.ofSuccess(1)).collect(ErrorOptionalCollection.successesOrFirstErrorCollector()));
        assertEquals(ErrorOptional.ofError("x"),
                Stream.<ErrorOptional<String, Integer>>of(ErrorOptional.ofSuccess(1), ErrorOptional.ofError("x"))
                        .collect(ErrorOptionalCollection.successesOrFirstErrorCollector()));
        // Combining the two partial collections must equal collecting all four values, so the
        // second part's successes and errors follow the first part's on each side.
        assertEquals(all, ErrorOptionalCollection.combine(
                ErrorOptionalCollection.ofStream(Stream.<ErrorOptional<String, Integer>>of(ErrorOptional.ofSuccess(1), ErrorOptional.ofError("a"))),
                ErrorOptionalCollection.ofStream(Stream.<ErrorOptional<String, Integer>>of(ErrorOptional.ofSuccess(2), ErrorOptional.ofError("b")))));
    }
}

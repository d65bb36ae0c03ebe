/*
 * Checks the function helpers: composition, argument adaptation, predicate building, recovery from
 * throwing functions, the Checked and Throwing interfaces, and ScopeUtils. Throwing lambdas use
 * the shared BROKEN exception, so assertSame can prove the same instance ends up as a wrapped
 * cause or a recovered error. ScopeUtils calls append to one list in order, and each later check
 * depends on which earlier calls ran.
 */
package de.bravito.hafas.common.java8.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bravito.hafas.common.java8.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

class FunctionsTest {

    private static final IOException BROKEN = new IOException("broken");

    @Test
    void functionUtilsComposeAndAdapt() {
        // compose applies its first function first: length 2 doubled is 4; composeBack takes the
        // same functions in the reverse order.
        assertEquals(4, FunctionUtils.compose(String::length, (Integer i) -> i * 2).apply("ab"));
        assertEquals(4, FunctionUtils.composeBack((Integer i) -> i * 2, String::length).apply("ab"));
        // The first function returns null, so String::length is skipped and null is returned.
        assertNull(FunctionUtils.composeNullable((String s) -> (String) null, String::length).apply("ab"));
        assertEquals(Pair.of("ab", 2), FunctionUtils.pairUp(String::length).apply("ab"));
        // The second argument is fixed at 1: "ab".length() + 1 = 3.
        assertEquals(3, FunctionUtils.<String, Integer, Integer>applySecondArg((s, i) -> s.length() + i, 1).apply("ab"));
        assertEquals("b", FunctionUtils.<String, String, Integer>functionToBifunctionFunctionIgnoreFirst(s -> s).apply(1, "b"));
        // List::addAll runs on the left list, which is then returned: [1] plus [2].
        assertEquals(List.of(1, 2), FunctionUtils.<List<Integer>>biConsumerToOperatorLeft(List::addAll)
                .apply(new ArrayList<>(List.of(1)), List.of(2)));

        // True for exactly "a" or any string longer than 2, so "ab" fails both.
        final Predicate<String> longOrA = FunctionUtils.predicateOr(s -> s.length() > 2, FunctionUtils.equalsPredicate("a"));
        assertTrue(longOrA.test("a") && longOrA.test("abc"));
        assertFalse(longOrA.test("ab"));
        assertTrue(FunctionUtils.predicateMappingIsEqual(String::length, 2).test("ab"));
        // Always-true combined with its negation with AND is false.
        assertFalse(FunctionUtils.predicateAnd((String s) -> true, FunctionUtils.predicateNegate(s -> true)).test("x"));

        final List<Integer> seen = new ArrayList<>();
        // The consumer runs only when the value is an Integer, so only 5 is recorded.
        FunctionUtils.ifInstanceOf("no", Integer.class, seen::add);
        FunctionUtils.ifInstanceOf(5, Integer.class, seen::add);
        assertEquals(List.of(5), seen);
        // The operator throws the supplied exception whenever it is applied.
        assertThrows(IllegalStateException.class,
                () -> FunctionUtils.throwingBinaryOperator(IllegalStateException::new).apply(1, 2));
    }

    @Test
    void recoverCatchesWhatTheFunctionThrows() {
        final Function<String, String> recovered =
                FunctionUtils.recover(s -> { if (s.isEmpty()) { throw BROKEN; } return s; }, (e, s) -> e.getMessage());
        assertEquals("x", recovered.apply("x"));
        assertEquals("broken", recovered.apply(""));
        final ThrowingPredicate<String, IOException> failing = s -> { throw BROKEN; };
        // recoverFalse and recoverTrue give a fixed result on failure, and recoverPredicate lets
        // the handler decide.
        assertFalse(FunctionUtils.recoverFalse(failing, (e, s) -> { }).test("x"));
        assertTrue(FunctionUtils.recoverTrue(failing, (e, s) -> { }).test("x"));
        assertTrue(FunctionUtils.recoverPredicate(failing, (e, s) -> s.equals("x")).test("x"));
    }

    @Test
    void checkedAndThrowingWrapEveryException() {
        // Each interface wraps what its body throws in a RuntimeException whose cause is the
        // original instance.
        assertSame(BROKEN, assertThrows(RuntimeException.class, () -> ((CheckedSupplier<String>) () -> { throw BROKEN; }).get()).getCause());
        assertSame(BROKEN, assertThrows(RuntimeException.class, () -> ((CheckedFunction<String, String>) s -> { throw BROKEN; }).apply("x")).getCause());
        assertSame(BROKEN, assertThrows(RuntimeException.class, () -> ((CheckedConsumer<String>) s -> { throw BROKEN; }).accept("x")).getCause());
        assertSame(BROKEN, assertThrows(RuntimeException.class, () -> ((CheckedRunnable) () -> { throw BROKEN; }).run()).getCause());
        final IllegalStateException unchecked = new IllegalStateException();
        // Even an unchecked exception is wrapped, not rethrown as it is.
        assertSame(unchecked, assertThrows(RuntimeException.class,
                () -> ThrowingFunction.convertToUnchecked(s -> { throw unchecked; }).apply("x")).getCause());
        assertSame(BROKEN, assertThrows(RuntimeException.class,
                () -> ThrowingSupplier.convertToUnchecked(() -> { throw BROKEN; }).get()).getCause());
        assertSame(BROKEN, assertThrows(RuntimeException.class,
                () -> ThrowingConsumer.convertToUnchecked(s -> { throw BROKEN; }).accept("x")).getCause());
        assertEquals(2, CheckedFunction.lift(String::length).apply("ab"));
    }

    @Test
    void scopeUtilsRunOnlyForPresentValues() throws Exception {
        final List<String> seen = new ArrayList<>();
        // Null, a single null argument and an empty list all skip their block; only the non-empty
        // list adds "x".
        ScopeUtils.withNonNull((String) null, seen::add);
        ScopeUtils.withBothNonNull("a", null, (a, b) -> seen.add("both"));
        ScopeUtils.withNonEmpty(List.of(), c -> seen.add("empty"));
        ScopeUtils.withNonEmptyChecked(List.of("x"), c -> seen.addAll(c));
        assertEquals(List.of("x"), seen);
        // The consumer runs and the original value is returned.
        assertEquals("y", ScopeUtils.withReturningConsumer("y", seen::add));
        assertEquals(List.of("x", "y"), seen);
        assertEquals(3, ScopeUtils.withBothReturning(1, 2, Integer::sum));
        // The checked variant lets the IOException through unwrapped.
        assertThrows(IOException.class, () -> ScopeUtils.withNonEmptyChecked(List.of(1), c -> { throw BROKEN; }));
    }
}

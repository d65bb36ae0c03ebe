package de.bravito.hafas.common.java8.function;

import de.bravito.hafas.common.java8.Pair;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Utilities for {@link Function}s.
 */
public final class FunctionUtils {

    /**
     * Takes a function that maps A to B and returns a function that maps an A to a supplier which
     * computes b when <code>get</code> is called on it.
     */
    @Nonnull
    public static <A, B> Function<A, Supplier<B>> delay(@Nonnull Function<A, B> f) {
        // f is not called until get is invoked, and it is called again on every get, so the result
        // is not cached.
        return a -> () -> f.apply(a);
    }

    /**
     * Runnable which does nothing.
     */
    @Nonnull
    public static Runnable noop() {
        return () -> {
        };
    }

    /**
     * Consumer which does nothing.
     */
    @Nonnull
    public static <T> Consumer<T> emptyConsumer() {
        return t -> {
        };
    }

    /**
     * Take two functions f: A → B and g: B → C and return the corresponding composition which is a function with type A → C.
     * Same as {@link Function#andThen(Function)}.
     */
    @Nonnull
    public static <A, B, C> Function<A, C> compose(@Nonnull Function<A, B> f, @Nonnull Function<B, C> g) {
        return f.andThen(g);
    }

    /**
     * Returns a Function which maps a to g(f(a)). If f(a) is null, the composed function returns null.
     * Thereby f is applied to the parameter first and g after that!
     */
    @Nonnull
    public static <A, B, C> Function<A, C> composeNullable(@Nonnull Function<A, B> f, @Nonnull Function<B, C> g) {
        return a -> {
            final B b = f.apply(a);
            // A null intermediate result short-circuits, so g never receives null.
            if (b == null) {
                return null;
            } else {
                return g.apply(b);
            }
        };
    }

    /**
     * Same as composeNullable with the arguments swapped: g runs first, then f, and a null from g
     * yields null without calling f.
     */
    @Nonnull
    public static <A, B, C> Function<A, C> composeBackNullable(@Nonnull Function<B, C> f, @Nonnull Function<A, B> g) {
        return composeNullable(g, f);
    }

    /**
     * Takes two functions f, g and returns their composition f ∘ g, i.e. f(g(x)) for each parameter x.
     * Thereby g is applied first, f second!
     */
    @Nonnull
    public static <A, B, C> Function<A, C> composeBack(@Nonnull final Function<B, C> f, @Nonnull final Function<A, B> g) {
        return g.andThen(f);
    }

    /**
     * Transforms a bi-consumer which accepts no return type into a function which returns the first parameter.
     */
    @Nonnull
    public static <A, B> BiFunction<A, B, A> biConsumerToFunctionLeft(@Nonnull final BiConsumer<A, B> f) {
        return (a, b) -> {
            f.accept(a, b);
            return a;
        };
    }

    /**
     * Transforms a bi-consumer which accepts no return type into an operator which returns the first parameter.
     */
    @Nonnull
    public static <A> BinaryOperator<A> biConsumerToOperatorLeft(@Nonnull BiConsumer<A, A> f) {
        return (a, b) -> {
            f.accept(a, b);
            return a;
        };
    }

    /**
     * Transforms a bi-consumer which accepts no return type into an operator which returns the second parameter.
     */
    @Nonnull
    public static <A> BinaryOperator<A> biConsumerToOperatorRight(@Nonnull final BiConsumer<A, A> f) {
        return (a, b) -> {
            f.accept(a, b);
            return b;
        };
    }

    /**
     * Transforms a bi-consumer which accepts no return type into a function which returns the second parameter.
     */
    @Nonnull
    public static <A, B> BiFunction<A, B, B> biConsumerToFunctionRight(@Nonnull final BiConsumer<A, B> f) {
        return (a, b) -> {
            f.accept(a, b);
            return b;
        };
    }

    /**
     * Transforms a consumer (which has no return type) into a unary-operator.
     * @param f The consumer to transform.
     * @param <A> The type operated on by the operator.
     * @return The unary operator taking one parameter and returning it.
     */
    @Nonnull
    public static <A> UnaryOperator<A> consumerToUnaryOperator(@Nonnull final Consumer<A> f) {
        return a -> {
            f.accept(a);
            return a;
        };
    }

    /**
     * Takes a function and returns a function which returns a pair of the input and the result.
     */
    @Nonnull
    public static <A, B> Function<A, Pair<A, B>> pairUp(@Nonnull final Function<A, B> f) {
        return a -> Pair.of(a, f.apply(a));
    }

    /**
     * Returns a supplier which always returns the given value.
     */
    @Nonnull
    public static <T> Supplier<T> constantSupplier(@Nullable final T t) {
        return () -> t;
    }

    /**
     * f is declared nullable, but a null f makes every test throw a NullPointerException. A null
     * Boolean result also throws when it is unboxed.
     */
    @Nonnull
    public static <A, B> Predicate<Pair<A, B>> uncurryPredicate(@Nullable final BiFunction<A, B, Boolean> f) {
        return (e) -> f.apply(e.getLeft(), e.getRight());
    }

    @Nonnull
    public static <A> Predicate<A> predicateNegate(@Nonnull final Predicate<A> f) {
        return f.negate();
    }

    @Nonnull
    public static <A> Predicate<A> predicateAnd(@Nonnull final Predicate<A> f, @Nonnull final Predicate<A> g) {
        return f.and(g);
    }

    @Nonnull
    public static <A> Predicate<A> predicateOr(@Nonnull final Predicate<A> f, @Nonnull final Predicate<A> g) {
        return f.or(g);
    }

    @Nonnull
    public static <A, X> Predicate<A> predicateMapping(@Nonnull final Function<A, X> f, @Nonnull final Predicate<X> g) {
        return a -> g.test(f.apply(a));
    }

    /**
     * Predicate.isEqual uses Objects.equals semantics, so a null result from f is equal only to a
     * null x.
     */
    @Nonnull
    public static <A, X> Predicate<A> predicateMappingIsEqual(@Nonnull final Function<A, X> f, @Nonnull final X x) {
        return predicateMapping(f, Predicate.isEqual(x));
    }

    /**
     * This calls equals on the mapped value, so a null result from f throws a NullPointerException
     * instead of counting as not equal.
     */
    @Nonnull
    public static <A, X> Predicate<A> predicateMappingIsNotEqual(@Nonnull final Function<A, X> f, @Nonnull final X x) {
        return predicateMapping(f, y -> !y.equals(x));
    }

    /**
     * Transforms a function which accepts two parameters into a function which accepts only a pair of both.
     */
    @Nonnull
    public static <A, B, X> Function<Pair<A, B>, X> uncurry(@Nullable final BiFunction<A, B, X> f) {
        // A null pair passed to the returned function throws a NullPointerException, as does a
        // null f.
        return (e) -> f.apply(e.getLeft(), e.getRight());
    }

    @Nonnull
    public static <X, T> Function<X, T> constant(@Nullable final T t) {
        return a -> t;
    }

    /**
     * Calls the supplier anew for every argument; the value is not cached.
     */
    @Nonnull
    public static <X, T> Function<X, T> constantGet(@Nullable final Supplier<T> t) {
        return a -> t.get();
    }

    /**
     * Returns a constant null function.
     * @param <X> The type of the function argument.
     * @param <T> The return type of the function argument.
     * @return A constant function which always returns the same result regardless of the parameter.
     */
    @Nonnull
    public static <X, T> Function<X, T> constantNull() {
        return a -> null;
    }

    /**
     * Cast the input object to the given class type.
     * @param <T> The input type of the function argument.
     * @param <U> The target class to cast to.
     * @return A function which casts the input to a type.
     */
    @Nonnull
    public static <T, U> Function<T, U> castTo(@Nonnull Class<U> clazz) {
        // Class.cast returns null for null input and throws ClassCastException for an instance of
        // another type.
        return clazz::cast;
    }

    /**
     * Transform a supplier into a function which ignores the argument.
     */
    @Nonnull
    public static <A, B> Function<A, B> supplierToFunction(@Nonnull final Supplier<B> f) {
        return ignore -> f.get();
    }

    /**
     * Takes a BiFunction and one argument and returns the same function as "one argument functions".
     */
    @Nonnull
    public static <A, B, R> Function<A, R> applySecondArg(@Nonnull final BiFunction<A, B, R> f, final B b) {
        return a -> f.apply(a, b);
    }

    /**
     * Takes a BiConsumer and one argument and returns the same consumer as "one argument consumer".
     */
    @Nonnull
    public static <A, B> Consumer<A> applySecondArg(@Nonnull final BiConsumer<A, B> f, final B b) {
        return a -> f.accept(a, b);
    }

    /**
     * The type parameter R is not used. A null Boolean from f throws a NullPointerException when
     * it is unboxed.
     */
    @Nonnull
    public static <A, B, R> Predicate<A> applySecondArgPredicate(@Nonnull BiFunction<A, B, Boolean> f, final B b) {
        return a -> f.apply(a, b);
    }

    /**
     * Takes a BiFunction and one argument and returns the same function as "one argument functions".
     */
    @Nonnull
    public static <A, B, R> Function<B, R> applyFirstArg(@Nonnull final BiFunction<A, B, R> f, final A a) {
        return b -> f.apply(a, b);
    }

    @Nonnull
    public static <A, B> Consumer<B> applyFirstArg(@Nonnull final BiConsumer<A, B> f, final A a) {
        return b -> f.accept(a, b);
    }

    /**
     * A null Boolean from f throws a NullPointerException when it is unboxed.
     */
    @Nonnull
    public static <A, B> Predicate<B> applyFirstArgPredicate(@Nonnull final BiFunction<A, B, Boolean> f, A a) {
        return b -> f.apply(a, b);
    }

    private FunctionUtils() {
    }

    /**
     * For example, with f = String::length the result maps (anything, "abc") to 3.
     */
    @Nonnull
    public static <X, Y, Z> BiFunction<Z, X, Y> functionToBifunctionFunctionIgnoreFirst(@Nonnull final Function<X, Y> f) {
        return (a, b) -> f.apply(b);
    }

    @Nonnull
    public static <X, Y, Z> BiFunction<Z, X, Y> functionToBifunctionFunctionIgnoreSecond(@Nonnull final Function<Z, Y> f) {
        return (a, b) -> f.apply(a);
    }

    /**
     * Evaluates the given consumer on the object t, if it is an instance of type u.
     * This is just a shorthand for if(u.isInstance(t)){ csu.accept(u.cast(t)); } which is more readable.
     * @param t  The object to check.
     * @param u  The class the object has to be an instance of.
     * @param csu The consumer which "consumes" the cast object.
     * @param <U> The type of the object to cast to.
     */
    public static <U> void ifInstanceOf(@Nonnull final Object t, @Nonnull final Class<U> u, @Nonnull final Consumer<U> csu) {
        if (u.isInstance(t)) {
            csu.accept(u.cast(t));
        }
    }

    /**
     * Every Throwable is caught, including Errors and exceptions other than E. The cast to E is
     * unchecked, so recoverFunction may receive an object that is not an E and then fail with a
     * ClassCastException.
     */
    @Nonnull
    public static <S, T, E extends Exception> Function<S, T> recover(@Nonnull final ThrowingFunction<S, T, E> f, @Nonnull final BiFunction<E, S, T> recoverFunction) {
        return s -> {
            try {
                return f.tryApply(s);
            } catch (Throwable e) {
                //noinspection unchecked
                return recoverFunction.apply((E) e, s);
            }
        };
    }

    /**
     * Every Throwable is caught and handed to recoverFunction. The cast to E is unchecked, just as
     * in recover.
     */
    @Nonnull
    public static <T, E extends Exception> Consumer<T> recoverVoid(@Nonnull final ThrowingConsumer<T, E> f, @Nonnull final BiConsumer<E, T> recoverFunction) {
        return s -> {
            try {
                f.tryAccept(s);
            } catch (Throwable e) {
                //noinspection unchecked
                recoverFunction.accept((E) e, s);
            }
        };
    }

    /**
     * Every Throwable is caught; the cast to E is unchecked, and a null Boolean from
     * recoverFunction throws when it is unboxed.
     */
    @Nonnull
    public static <T, E extends Exception> Predicate<T> recoverPredicate(@Nonnull final ThrowingPredicate<T, E> f, @Nonnull final BiFunction<E, T, Boolean> recoverFunction) {
        return s -> {
            try {
                return f.tryTest(s);
            } catch (Throwable e) {
                //noinspection unchecked
                return recoverFunction.apply((E) e, s);
            }
        };
    }

    /**
     * Any failure is reported to recoverFunction and then counted as not matching.
     */
    @Nonnull
    public static <T, E extends Exception> Predicate<T> recoverFalse(@Nonnull final ThrowingPredicate<T, E> f, @Nonnull final BiConsumer<E, T> recoverFunction) {
        return s -> {
            try {
                return f.tryTest(s);
            } catch (Throwable e) {
                //noinspection unchecked
                recoverFunction.accept((E) e, s);
                return false;
            }
        };
    }

    /**
     * Any failure is reported to recoverFunction and then counted as matching.
     */
    @Nonnull
    public static <T, E extends Exception> Predicate<T> recoverTrue(@Nonnull final ThrowingPredicate<T, E> f, @Nonnull final BiConsumer<E, T> recoverFunction) {
        return s -> {
            try {
                return f.tryTest(s);
            } catch (Throwable e) {
                //noinspection unchecked
                recoverFunction.accept((E) e, s);
                return true;
            }
        };
    }

    /**
     * The supplier runs on every call, so each call throws a freshly built exception.
     */
    @Nonnull
    public static <S, T, R> BiFunction<S, T, R> throwingBiFunction(@Nonnull final Supplier<? extends RuntimeException> f) {
        return (a, b) -> {
            throw f.get();
        };
    }

    @Nonnull
    public static <T> BinaryOperator<T> throwingBinaryOperator(@Nonnull final Supplier<? extends RuntimeException> f) {
        return (a, b) -> {
            throw f.get();
        };
    }

    /**
     * Returns a predicate which returns if the object equals the checked object.
     */
    @Nonnull
    public static <T> Predicate<T> equalsPredicate(@Nonnull T t) {
        // The returned predicate calls t.equals(x); a null t throws a NullPointerException when
        // the method is called, not when a test runs.
        return t::equals;
    }

}

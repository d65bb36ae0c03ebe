/*
 * Sorts ErrorOptionals into two lists, one of error values and one of success values, keeping the
 * encounter order within each. Instances are filled by the collectors or by ofStream, merged by
 * combine, and read through the getters, fold or toSuccessesOrFirstError. An element without an
 * error goes to the success list even when its value is null, because errorOptionalVoid checks
 * only the error field.
 */
package de.bravito.hafas.common.java8;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collector;
import java.util.stream.Stream;

import javax.annotation.Nonnull;

public final class ErrorOptionalCollection<E,T> {

    /**
     * This list is returned as is by getErrors and fold, and it is immutable when the instance
     * comes from empty().
     */
    @Nonnull
    private final List<E> errors;
    @Nonnull
    private final List<T> successes;

    /**
     * Collect a stream of ErrorOptionals into one collection that contains all of their states.
     *
     * @return An {@link ErrorOptionalCollection} holding <em>ALL</em> errors and <em>ALL</em> successes of the stream.
     */
    @Nonnull
    public static <E1,T1>
    Collector<ErrorOptional<E1, T1>, ?, ErrorOptionalCollection<E1, T1>> collector() {
        //noinspection CodeBlock2Expr
        return Collector.of(
                ErrorOptionalCollection::mutableEmpty,
                (temp, errOp) -> {
                    // Each element lands in exactly one of the two lists. No finisher is given, so
                    // the mutable intermediate is itself the collector's result.
                    errOp.errorOptionalVoid(temp.errors::add, temp.successes::add);
                },
                ErrorOptionalCollection::combine
        );
    }

    @Nonnull
    public static <E1, T1>
    Collector<ErrorOptional<E1, T1>, ?, ErrorOptional<E1, List<T1>>> successesOrFirstErrorCollector() {
        // Every element is collected first and the finisher then keeps only the first error, so
        // the stream is still consumed to the end after an error.
        return Collector.of(
                ErrorOptionalCollection::<E1, T1>mutableEmpty,
                (temp, errOp) -> {
                    errOp.errorOptionalVoid(temp.errors::add, temp.successes::add);
                },
                ErrorOptionalCollection::combine,
                ErrorOptionalCollection::toSuccessesOrFirstError
        );
    }

    @Nonnull
    public static <E, T>
    ErrorOptionalCollection<E, T> empty() {
        // Adding to these lists throws UnsupportedOperationException, so the collectors use
        // mutableEmpty for their containers.
        return new ErrorOptionalCollection<>(Collections.emptyList(), Collections.emptyList());
    }

    @Nonnull
    private static <E, T>
    ErrorOptionalCollection<E, T> mutableEmpty() {
        return new ErrorOptionalCollection<>(new ArrayList<>(0), new ArrayList<>(0));
    }

    @Nonnull
    @SuppressWarnings("unchecked")
    public static <E1,T1>
    ErrorOptionalCollection<E1, T1> combine(final @Nonnull ErrorOptionalCollection<E1, T1> l,
                                            final @Nonnull ErrorOptionalCollection<E1, T1> r) {

        // Fresh lists are built, so neither input is changed; l's entries come before r's, which
        // keeps the encounter order when parallel chunks are merged.
        final List<E1> resultErrors = new ArrayList<>(l.errors.size() + r.errors.size());
        resultErrors.addAll(l.errors);
        resultErrors.addAll(r.errors);


        final List<T1> resultSuccesses = new ArrayList<>(l.errors.size() + r.errors.size());
        resultSuccesses.addAll(l.successes);
        resultSuccesses.addAll(r.successes);
        return new ErrorOptionalCollection<>(resultErrors, resultSuccesses);
    }

    @Nonnull
    public static <E, T>
    ErrorOptionalCollection<E, T> ofStream(final @Nonnull Stream<ErrorOptional<E, T>> s) {
        final List<E> errors = new ArrayList<>(0);
        final List<T> successes = new ArrayList<>(0);

        // This runs the stream's terminal operation, so the stream cannot be used again
        // afterwards.
        s.forEach(e -> e.errorOptionalVoid(errors::add, successes::add));
        return new ErrorOptionalCollection<>(errors, successes);
    }

    @Nonnull
    public ErrorOptional<E, List<T>> toSuccessesOrFirstError() {
        // An empty collection yields a success that holds an empty list. With errors [e1, e2] the
        // result is error e1, and the successes are dropped.
        if (errors.isEmpty()) {
            return ErrorOptional.ofSuccess(successes);
        }
        return ErrorOptional.ofError(errors.get(0));
    }

    @Nonnull
    public <U> U fold(final @Nonnull BiFunction<List<E>, List<T>, U> m) {
        return m.apply(errors, successes);
    }

    private ErrorOptionalCollection(final @Nonnull List<E> errors,
                                    final @Nonnull List<T> successes) {
        this.errors = errors;
        this.successes = successes;
    }

    @Nonnull
    public List<E> getErrors() {
        return errors;
    }

    @Nonnull
    public List<T> getSuccesses() {
        return successes;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ErrorOptionalCollection<?, ?> that = (ErrorOptionalCollection<?, ?>) o;

        if (!errors.equals(that.errors)) return false;
        return successes.equals(that.successes);

    }

    @Override
    public int hashCode() {
        int result = errors.hashCode();
        result = 31 * result + successes.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ErrorOptionalCollection{" +
                "errors=" + errors +
                ", successes=" + successes +
                '}';
    }
}

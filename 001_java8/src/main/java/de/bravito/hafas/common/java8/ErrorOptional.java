package de.bravito.hafas.common.java8;

import de.bravito.hafas.common.java8.function.CheckedFunction;
import de.bravito.hafas.common.java8.function.CheckedSupplier;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An object that can either be in a successful state or it holds the error causing an invalid result.
 * @param <E> Type holding the error data.
 * @param <T> Type holding the result data.
 */
public final class ErrorOptional<E, T> {
    @Nonnull
    public static <E, U> ErrorOptional<E, U> ofSuccess(final @Nonnull U t) {
        return new ErrorOptional<>(null, t);
    }

    @Nonnull
    public static <E, U> ErrorOptional<E, U> ofError(final @Nonnull E error) {
        return new ErrorOptional<>(error, null);
    }

    @Nonnull
    public static ErrorOptional<URISyntaxException, URI> ofUri(final @Nonnull String uri) {
        try {
            return ErrorOptional.ofSuccess(new URI(uri));
        } catch (final URISyntaxException e) {
            return ofError(e);
        }
    }

    @Nonnull
    public static <Arg, Result> Function<Arg, ErrorOptional<Exception, Result>> tryCallArg(final @Nonnull CheckedFunction<Arg, Result> f) {
        return arg -> tryCall(() -> f.tryApply(arg));
    }

    @Nonnull
    public static <R> ErrorOptional<Exception, R> tryCall(final @Nonnull CheckedSupplier<R> supplier) {
        try {
            return ofSuccess(supplier.tryGet());
        } catch (final Exception e) {
            return ofError(e);
        }
    }

    @Nonnull
    public static <T, R extends AutoCloseable> ErrorOptional<Exception, T> tryCallWithResource(final @Nonnull Supplier<R> resource,
                                                                                          final @Nonnull CheckedFunction<R, T> f) {
        // The resource is closed before the catch block runs, so exceptions from close() are also
        // reported as errors.
        try (final R r = resource.get();) {
            return ofSuccess(f.tryApply(r));
        } catch (final Exception e) {
            // Unwrap the cause if there is one, otherwise keep the caught exception
            final Throwable cause = e.getCause();
            // A wrapped exception such as an unchecked wrapper is replaced by its cause; a
            // non-Exception cause such as an Error keeps the outer exception.
            return ofError(cause instanceof Exception ? (Exception) cause : e);
        }

    }

    @Nullable
    private final T t;

    @Nullable
    private final E error;

    private ErrorOptional(final @Nullable E error,
                         final @Nullable T t) {
        this.t = t;
        this.error = error;
    }

    @Nonnull
    public ErrorOptional<E, T> peek(final @Nonnull Consumer<E> error,
                                    final @Nonnull Consumer<T> success) {
        errorOptionalVoid(error, success);
        return this;
    }


    @Nonnull
    public ErrorOptional<E, T> peekError(final @Nonnull Consumer<E> error) {
        return peek(error, $-> {});
    }

    @Nonnull
    public ErrorOptional<E, T> peekSuccess(final @Nonnull Consumer<T> success) {
        return peek($ -> {}, success);
    }

    public <R> R errorOptional(final @Nonnull Function<E, R> error,
                               final @Nonnull Function<T, R> success) {
        // Branches on the error field rather than isError, so an instance with neither an error
        // nor a result reaches the success function with null.
        if (this.error != null) {
            return error.apply(this.error);
        }
        return success.apply(t);
    }

    /**
     * Consume either the error or success consumer depending on the state of this instance.
     * @param error Error consumer.
     * @param success Success consumer.
     */
    public void errorOptionalVoid(final @Nonnull Consumer<E> error,
                                  final @Nonnull Consumer<T> success) {
        // Same branching as errorOptional: with no error the success consumer runs, even if the
        // result is null.
        if (this.error != null) {
            error.accept(this.error);
        } else {
            success.accept(t);
        }
    }

    @SuppressWarnings("unchecked")
    public <R, E2, T2, E3> ErrorOptional<E3, R> and(ErrorOptional<E2, T2> other,
                                                    BiFunction<T, T2, R> f,
                                                    Function<E, E3> errorMapper,
                                                    Function<E2, E3> errorMapperOther) {
        // The casts below are unchecked but hold at runtime because an error instance carries no
        // result, so only the error type parameter matters.
        if (isError()) {
            ErrorOptional<E3, T> mapError = mapError(errorMapper);
            return (ErrorOptional<E3, R>) mapError;
        }

        if (other.isError()) {
            ErrorOptional<E3, T2> mapError = other.mapError(errorMapperOther);
            return (ErrorOptional<E3, R>) mapError;
        }

        // Both sides are successes here, so getSuccess cannot throw.
        return ofSuccess(f.apply(getSuccess(), other.getSuccess()));
    }

    @Nonnull
    public static <E1, T2, T1> Function<ErrorOptional<E1, T1>, ErrorOptional<E1, T2>>
    mapSuccessLift(final @Nonnull Function<? super T1, ? extends T2> f) {
        return errOpt -> errOpt.mapSuccess(f);
    }

    @Nonnull
    public static <E1, T2, T1> Function<ErrorOptional<E1, T1>, ErrorOptional<E1, T2>>
    flatMapLift(final @Nonnull Function<? super T1, ErrorOptional<E1, T2>> f) {
        return errOpt -> errOpt.flatMap(f);
    }

    @Nonnull
    public static <E1, E2, T1> Function<ErrorOptional<E1, T1>, ErrorOptional<E2, T1>>
    mapErrorLift(final @Nonnull Function<? super E1, ? extends E2> f) {
        return errOpt -> errOpt.mapError(f);
    }

    @Nonnull
    public static <E1, T1> Function<ErrorOptional<E1, T1>, ErrorOptional<E1, T1>>
    peekSuccessLift(final @Nonnull Consumer<T1> f) {
        return errOpt -> errOpt.peekSuccess(f);
    }

    /**
     * Map the result type to another type.
     * @param f Function to apply on success.
     * @param <R> New result type.
     * @return A new {@link ErrorOptional} instance with the error type of this instance if an error was present
     * or with a result type of {@link R}
     */
    @Nonnull
    public <R> ErrorOptional<E, R> mapSuccess(final @Nonnull Function<? super T, ? extends R> f) {
        // Reuses this instance: an error carries no result value, so changing only the result type
        // parameter is harmless.
        if (isError()) {
            //noinspection unchecked
            return (ErrorOptional<E, R>) this;
        }
        // If f returns null the new instance is treated as an error with no error value.
        return ofSuccess(f.apply(t));
    }

    @Nonnull
    public <R> ErrorOptional<R, T> mapError(final @Nonnull Function<? super E, ? extends R> f) {
        if (isError()) {
            return ErrorOptional.ofError(f.apply(error));
        }
        //noinspection unchecked
        return (ErrorOptional<R, T>) this;
    }

    /* Return the success result of a success result.
     * @param e Nested error optional.
     * @param <E1> shared error type.
     * @param <T1> result type.
     * @return If the outer error optional is not a success, it will return an identical object to {@link e},
     *  otherwise it will return the inner object.
     */
    @Nonnull
    @SuppressWarnings("unchecked")
    public static <E1, T1> ErrorOptional<E1, T1> join(final @Nonnull ErrorOptional<E1, ErrorOptional<E1, T1>> e) {
        return e.flatMap(Function.identity());
    }

    /**
     * Map the result of a success into another error optional, using ths result of this instance of available.
     * @param f Function to be called upon a success result.
     * @param <R> Result type of the resulting error optional.
     * @return This instance if this is not a success object or the return value of {@link f}.
     */
    @Nonnull
    @SuppressWarnings("unchecked")
    public <R> ErrorOptional<E, R> flatMap(final @Nonnull Function<? super T, ErrorOptional<E, R>> f) {
        // Unlike mapSuccess, f's returned instance is passed through unchanged, including its
        // error state.
        if (isSuccess()) {
            return f.apply(t);
        }
        return (ErrorOptional<E, R>) this;
    }

    /**
     * Get the {@link T} or if not present, throw the result of applying {@link X} to the error value.
     * @param f Function creating the exception to throw.
     * @param <X> Exception type.
     * @return {@link T} contained in this instance.
     * @throws X Exception type.
     */
    @Nonnull
    public <X extends Throwable> T orElseThrow(final @Nonnull Function<? super E, ? extends X> f) throws X {
        if (isError()) {
            // getError throws NullPointerException when the result is null and no error was set,
            // instead of throwing f's exception.
            throw f.apply(getError());
        }
        return getSuccess();
    }

    /**
     * Equivalent to {@link #orElse(Object)} but with null is passed.
     * @return result value or null.
     */
    @Nullable
    public T orElseNull() {
        return orElse(null);
    }

    /**
     * Get the result ({@link T}) of this instance or the value of other.
     * @param t Other value to use in case this instance is in error state.
     * @return Either the value {@link #t} or {@link t}
     */
    public T orElse(final @Nullable T t) {
        if (isError()) {
            return t;
        }
        return getSuccess();
    }


    /**
     * Get the result ({@link T}) of this instance or the result of applying {@link E} to the {@link E}
     * of this instance.
     * @param f Function that generates the result ({@link T}) from {@link E}.
     * @return Either the value {@link #t} or the value obtaine by applying {@link E} to {@link E}.
     */
    public T orElseGet(final Function<E, T> f) {
        // Tests isError but passes the raw error field, which is null for an instance with neither
        // error nor result.
        if (isError()) {
            return f.apply(error);
        }
        return t;
    }

    /**
     * Result this instance in case of an error with a new error type and left over result {@link T}.
     * @param f Function to generate the new error instance.
     * @param <E2> New error type.
     * @return This instance if this is no error instance or the object returned by {@link f}.
     */
    public <E2> ErrorOptional<E2, T> recover(final Function<E, ErrorOptional<E2, T>> f) {
        if (isError()) {
            return f.apply(error);
        }
        //noinspection unchecked
        return (ErrorOptional<E2, T>) this;
    }

    /**
     * Check if this instance is a success case.
     * @return {@code true} if there is a result and no error, otherwise {@code false}
     */
    public boolean isSuccess() {
        return t != null && error == null;
    }

    /**
     * Check if this instance is an error case.
     * <strong>Warning!</strong> This might return {@code true} if the result contains a
     * {@code null} value and no error.
     * @return {@code false} if this is a success, otherwise {@code true}
     */
    public boolean isError() {
        // Defined as the negation of isSuccess, so a value built with a null result and no error
        // reports true here while getError would throw.
        return !isSuccess();
    }

    /**
     * Get the error value of this instance if available.
     * @return Error value.
     * @throws NullPointerException if this instance does not have an error value
     */
    @Nonnull
    public E getError() {
        Objects.requireNonNull(error);
        return error;
    }

    /**
     * Call {@code e} if this instance is in error state with the error object.
     * @param e Consumer to be called.
     */
    public void ifError(final @Nonnull Consumer<E> e) {
        errorOptionalVoid(e, s -> {});
    }

    /**
     * Call {@code s} if this instance is in success state with the success object.
     * @param s Consumer to be called.
     */
    public void ifSuccess(final @Nonnull Consumer<T> s) {
        errorOptionalVoid(e -> {}, s);
    }

    /**
     * Create a {@link Stream} using the {@link T} in case of success and an empty stream in case of an error.
     * @return Stream bases on result {@link T}.
     */
    @Nonnull
    public Stream<T> toStream() {
        //noinspection CodeBlock2Expr
        return errorOptional(e -> Stream.empty(), Stream::of);
    }

    /**
     * Create a {@link Stream} using the {@link E} in case of an error and an empty stream in case of a success.
     * @return Stream bases on error {@link E}.
     */
    @Nonnull
    public Stream<E> toErrorStream() {
        //noinspection CodeBlock2Expr
        return errorOptional(Stream::of, t -> Stream.empty());
    }

    /**
     * Create a {@link CompletableFuture} that is completed exceptionally if this instance is in error state
     * or completed successfully if this is in success state.
     * @param errorOptional Source {@link ErrorOptional}.
     * @param <E> Error type, needs to derive from {@link Throwable} to be used in {@link CompletableFuture}.
     * @param <U> Result type of the source and result of the {@link CompletableFuture}.
     * @return New {@link CompletableFuture} instance.
     */
    @Nonnull
    public static <E extends Throwable, U> CompletableFuture<U> toCompletableFuture(final @Nonnull ErrorOptional<E, U> errorOptional) {
        CompletableFuture<U> f = new CompletableFuture<>();
        // A null error from a result-less instance makes getError throw here instead of completing
        // the future.
        if (errorOptional.isError()) {
            f.completeExceptionally(errorOptional.getError());
        } else {
            f.complete(errorOptional.getSuccess());
        }
        return f;
    }

    /**
     * Create a new {@link Optional} instance of the result of this instance if it is in success state.
     * @return Optional instance containing the result {@link T} if this instance is a success.
     */
    @Nonnull
    public Optional<T> toOptional() {
        // ofNullable keeps the success branch safe when the result is null.
        return errorOptional(e -> Optional.empty(), Optional::ofNullable);
    }

    /**
     * Get the success value of this instance if available.
     * @return Success value {@link T}.
     * @throws NullPointerException if this instance has no success value.
     */
    @Nonnull
    public T getSuccess() {
        Objects.requireNonNull(t);
        return t;
    }

    /**
     * Swap the wrapping class. Convert an {@link Optional<T>} into an {@link ErrorOptional<E, U>}
     * @param opt Optional to be converted.
     * @param f Function to transform T into a {@link ErrorOptional<E, U>} if present.
     * @param <E> new error type.
     * @param <T> value type of the optional.
     * @param <U> value type of the returned errorOptional.
     * @return Inverted object, that is either a errorOptional with an Optional of the returned value of {@link f} or
     *  a success containing always Optional.empty().
     */
    @Nonnull
    public static <E,T, U> ErrorOptional<E, Optional<U>>
    swapFromOptional(final @Nonnull Optional<T> opt, final @Nonnull Function<T, ErrorOptional<E, U>> f) {
        // An absent optional maps to a success holding Optional.empty(), not an error; f is not
        // called.
        if(!opt.isPresent()) {
            return ofSuccess(Optional.empty());
        }

        return f.apply(opt.get()).mapSuccess(Optional::of);
    }

    /**
     * Swap the wrapping class. Convert an {@link T} into an {@link ErrorOptional<E, Optional<U>>}
     * @param opt Object to be converted.
     * @param f Function to transform T into a {@link ErrorOptional<E, U>} if not null.
     * @param <E> new error type.
     * @param <T> value type of the nullable element.
     * @param <U> value type of the returned errorOptional.
     * @return Inverted object, that is either a errorOptional with an Optional of the returned value of {@link f} or
     *  a success containing always Optional.empty().
     */
    @Nonnull
    public static <E,T, U> ErrorOptional<E, Optional<U>>
    swapFromNullable(final @Nullable T opt, final @Nonnull Function<T, ErrorOptional<E, U>> f) {
        if(opt == null) {
            return ofSuccess(Optional.empty());
        }

        return f.apply(opt).mapSuccess(Optional::of);
    }

    /**
     * Get the value of wrapped in an optional or return an empty error state created by {@link #error}
     *
     * @param <E2>     Error type.
     * @param <T2>     result type.
     * @param optional Object that is either present or not.
     * @return an ErrorOptional in error state created by {@link #error} or an {@link ErrorOptional} containing
     * the value of {@code optional}.
     */
    @Nonnull
    public static <E2, T2> ErrorOptional<E2, T2> ofOptional(
            final @Nonnull Optional<T2> optional,
            final @Nonnull Supplier<E2> error) {
        return optional.map(ErrorOptional::<E2, T2>ofSuccess).orElseGet(() -> ErrorOptional.ofError(error.get()));
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ErrorOptional<?, ?> that = (ErrorOptional<?, ?>) o;

        // Equality and hashCode compare both fields, so two error instances with equal errors are
        // equal regardless of their type parameters.
        if (t != null ? !t.equals(that.t) : that.t != null) return false;
        return error != null ? error.equals(that.error) : that.error == null;

    }

    @Nonnull
    @Override
    public String toString() {
        return "ErrorOptional{" +
                "t=" + t +
                ", error=" + error +
                '}';
    }

    /**
     * Mutable accumulator for the short-circuit collectors: the first error seen is kept and later
     * elements are ignored, while elements holds the downstream container.
     */
    private static final class ShortCircuitIntermediate<E1, T1> {
        @Nullable
        private E1 error;
        @Nonnull
        private T1 elements;

        ShortCircuitIntermediate(final @Nullable E1 error, final @Nonnull T1 elements) {
            this.error = error;
            this.elements = elements;
        }

        @Nonnull
        ErrorOptional<E1, T1> finish() {
            if (error != null) {
                return ErrorOptional.ofError(error);
            }
            return ErrorOptional.ofSuccess(elements);
        }

        /**
         * Merges two partial results in place into l; l's error wins over r's, and r's elements
         * are only merged when neither side has an error. l keeps the downstream combiner's
         * result, which may be a new container or r's.
         */
        @Nonnull
        static <E1, TS, T1, A>
        ShortCircuitIntermediate<E1, A> combine(
                final @Nonnull Collector<? super T1, A, TS> downstream,
                final @Nonnull ShortCircuitIntermediate<E1, A> l,
                final @Nonnull ShortCircuitIntermediate<E1, A> r) {
            if (l.error == null) {
                if (r.error == null) {
                    l.elements = downstream.combiner().apply(l.elements, r.elements);
                } else {
                    l.error = r.error;
                }
            }
            return l;
        }
    }

    @Nonnull
    public static <E1, T1>
    Predicate<ErrorOptional<E1, T1>> successPredicate(final @Nonnull Predicate<T1> p) {
        // Error elements pass the predicate; only successes are tested by p.
        return e -> e.isError() || p.test(e.getSuccess());
    }

    @Nonnull
    public static <E1, T1>
    Predicate<ErrorOptional<E1, T1>> errorPredicate(final @Nonnull Predicate<E1> p) {
        // Success elements pass; only errors are tested by p.
        return e -> e.isSuccess() || p.test(e.getError());
    }

    @Nonnull
    public static <E1, T1>
    Collector<ErrorOptional<E1, T1>, ?, ErrorOptional<E1, List<T1>>>
    shortCircuitCollector() {
        return shortCircuitCollector(Collectors.toList());
    }

    /**
     * <p>
     * A version of {@link Collectors#toList()} that can be used on a stream of {@link ErrorOptional}s. The stream opperations will
     * not take ALL errors into account, only the first one occouring in the stream, before the construction of this
     * collector's result was aborted.
     *
     * <p>This is done, as there is no way to fully evaluate a {@link java.util.stream.Stream} after its receiving an
     * error element is infeasable to correctly create the current state por an error state,
     * and signal the errors of upstream elements.</p>
     *
     * @param <E1> {@link ErrorOptional} error type.
     * @param <T1> {@link ErrorOptional} result type, which is also the result type of the resulting {@link Collector}.
     * @param <A>  Accumulation type.
     * @return {@link Collector} that collects the success elements until either an error is encoutered. This error
     * is then signaled by the result {@link ErrorOptional}.
     */
    @Nonnull
    public static <E1, TS, T1, A>
    Collector<ErrorOptional<E1, T1>, ?, ErrorOptional<E1, TS>>
    shortCircuitCollector(final @Nonnull Collector<T1, A, TS> downstream) {
        //noinspection CodeBlock2Expr
        return Collector.of(
                () -> new ShortCircuitIntermediate<E1, A>(null, downstream.supplier().get()),
                (prev, v) -> {
                    // Once an error is recorded, every later element is skipped, so only the first
                    // error in encounter order is reported.
                    if (prev.error == null) {
                        if (v.isError()) {

                            prev.error = v.getError();
                        } else {
                            downstream.accumulator().accept(prev.elements, v.getSuccess());
                        }
                    }
                },
                (l, r) -> ShortCircuitIntermediate.combine(downstream, l, r),
                (l) -> l.finish().mapSuccess(el -> downstream.finisher().apply(el)),
                new Collector.Characteristics[0]);
    }

    @Nonnull
    public static <E1, T1>
    Collector<Supplier<ErrorOptional<E1, T1>>, ?, ErrorOptional<E1, List<T1>>>
    shortCircuitLazyCollector() {
        return shortCircuitLazyCollector(Collectors.toList());
    }

    /**
     * A version of {@link Collectors#toList()} that can be used on a stream of {@link ErrorOptional}s objects that shall be
     * created in a function that might not even be executed, in case of the stream halting early after an
     * error was encountered during processing.
     *
     * <p>The stream opperations will
     * not take ALL errors into account, only the first one occouring in the stream, before the construction of this
     * collector's result was aborted.</p>
     *
     * <p>This is done, as there is no way to fully evaluate a {@link java.util.stream.Stream} after its receiving an
     * error element is infeasable to correctly create the current state por an error state,
     * and signal the errors of upstream elements.</p>
     *
     * <p>See {@link #shortCircuitCollector()} for details on how this {@link Collector} differs from the default
     * {@link Collectors#toList()} {@link Collector}.</p>
     *
     * @param <E1> {@link ErrorOptional} error type.
     * @param <TS> {@link ErrorOptional} result type, which is also the result type of the resulting {@link Collector}.
     * @param <T1> Type of the result within TS
     * @param <A>  Accumulation type.
     * @return {@link Collector} that collects the success elements until either an error is encoutered. This error
     * is then signaled by the result {@link ErrorOptional}.
     */
    @Nonnull
    public static <E1, TS, T1, A>
    Collector<Supplier<ErrorOptional<E1, T1>>, ?, ErrorOptional<E1, TS>>
    shortCircuitLazyCollector(final @Nonnull Collector<? super T1, A, TS> downstream) {
        //noinspection CodeBlock2Expr
        return Collector.of(
                () -> new ShortCircuitIntermediate<E1, A>(null, downstream.supplier().get()),
                (prev, e) -> {
                    // The supplier is only invoked while no error is recorded, so elements after
                    // the first error are never computed.
                    if (prev.error == null) {
                        final ErrorOptional<E1, T1> v = e.get();
                        if (v.isError()) {
                            prev.error = v.getError();
                        } else {
                            downstream.accumulator().accept(prev.elements, v.getSuccess());
                        }
                    }
                },
                (l, r) -> ShortCircuitIntermediate.combine(downstream, l, r),
                (l) -> l.finish().mapSuccess(el -> downstream.finisher().apply(el)),
                new Collector.Characteristics[0]);
    }

    @Override
    public int hashCode() {
        int result = t != null ? t.hashCode() : 0;
        result = 31 * result + (error != null ? error.hashCode() : 0);
        return result;
    }
}

package de.bravito.hafas.common.java8;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Helpers for taking apart collections and iterables without null or emptiness checks at the call
 * site.
 */
public final class OptionalUncons {
    private OptionalUncons(){
        
    }
    
    /**
     * Treats null and empty alike. The present result is the same collection instance, not a copy.
     */
    @Nonnull
    public static <T, C extends Collection<? extends T>> Optional<C> isEmpty(@Nullable C t) {
        return t == null || t.isEmpty() ? Optional.empty() : Optional.of(t);
    }
    
    /**
     * Maps the collection, if present and not empty,
     * applies a function on the collection and returns the result, otherwise
     * the result of the empty supplier is returned
     *
     * @param t the collection
     * @param empty supplies the return value for a null or empty collection
     * @param full the present collection will be passed to this functions and
     * gets converted to a specified return type
     * @param <T> the type of the collection element
     * @param <U> the return type
     * @param <C> the collection type
     * @return <PRE>t == null : {@code empty.get()}</PRE>
     * <PRE>t.isEmpty() : {@code empty.get()}</PRE>
     * <PRE>other : {@code full.apply(t)}</PRE>
     */
    @Nonnull
    public static <T, U, C extends Collection<? extends T>> U isEmptyMatch(@Nullable C t, @Nonnull Supplier<U> empty, @Nonnull Function<C, U> full) {
        // The empty supplier is evaluated only on the null or empty path.
        return t == null || t.isEmpty() ? empty.get() : full.apply(t);
    }
    
    /**
     * Maps the collection, if present and not empty,
     * applies a function on the collection and returns the result, otherwise
     * empty is returned
     *
     * @param t the collection
     * @param empty the default value if the collection is null or empty
     * @param full the present collection will be passed to this functions and
     * gets converted to a specified return type
     * @param <T> the type of the collection element
     * @param <U> the return type
     * @param <C> the collection type
     * @return <PRE>t == null : empty</PRE>
     * <PRE>t.isEmpty() : empty</PRE>
     * <PRE>other : {@code full.apply(t)}</PRE>
     */
    @Nonnull
    public static <T, U, C extends Collection<? extends T>> U isEmptyMatchDefault(@Nullable C t, @Nonnull U empty, @Nonnull Function<C, U> full) {
        // Unlike isEmptyMatch, the default value is built even when full is used.
        return t == null || t.isEmpty() ? empty : full.apply(t);
    }
    
    /**
     * Reads at most two elements, so this is cheap even on large or unbounded iterables. Two or
     * more elements give empty, just as none does.
     */
    @Nonnull
    public static <T, I extends Iterable<? extends T>> Optional<T> hasExactlyOneElement(@Nonnull I t) {
        final Iterator<? extends T> it = t.iterator();
        if (!it.hasNext()) {
            return Optional.empty();
        } else {
            T v = it.next();
            if (!it.hasNext()) {
                return Optional.of(v);
            } else {
                return Optional.empty();
            }
        }
    }
    
    /**
     * This method calls the iterator on the iterable and returns the first
     * element of the iterator as an optional.
     *
     * @param t the iterable
     * @param <T> the type in the collection
     * @param <I> the {@link Iterable} type
     * @return the first element or {@link Optional#empty()}
     */
    @Nonnull
    public static <T, I extends Iterable<? extends T>> Optional<T> firstElement(@Nonnull I t) {
        // Only one element is read from the iterator.
        final Iterator<? extends T> it = t.iterator();
        if (!it.hasNext()) {
            return Optional.empty();
        } else {
            return Optional.of(it.next());
        }
    }
    
    /**
     * This method calls the iterator on the iterable and returns the last
     * element of the iterator as an optional.
     *
     * @param t the iterable
     * @param <T> the type in the collection
     * @param <I> the {@link Iterable} type
     * @return the last element or {@link Optional#empty()}
     */
    @Nonnull
    public static <T, I extends Iterable<? extends T>> Optional<T> lastElement(@Nonnull I t) {
        // Walks the whole iterable, which is O(n). A null last element is indistinguishable from
        // an empty iterable, since both give empty.
        final Iterator<? extends T> it = t.iterator();
        T result = null;
        while(it.hasNext())
            result = it.next();
        return Optional.ofNullable(result);
    }
    
    /**
     * This method returns the last element of the list as an optional.
     *
     * @param t the list
     * @param <T> the type in the collection
     * @param <L> the {@link List} type
     * @return the last element or {@link Optional#empty()}
     */
    @Nonnull
    public static <T, L extends List<? extends T>> Optional<T> lastElement(@Nonnull L t) {
        // For Lists this overload is chosen and indexes the end directly: size 3 reads index 2.
        return t.isEmpty() ? Optional.empty() : Optional.of(t.get(t.size() - 1));
    }
    
}

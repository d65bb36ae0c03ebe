package de.bravito.hafas.common.java8;

import de.bravito.hafas.common.java8.function.Consumer3;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.Contract;

/**
 * A immutable container class for storing a pair of heterogeneous types.
 * <p>
 * This class represents a concrete implementation of a bifunctor
 * and it should also fulfil the bifunctor laws
 * like every other Pair implementation in other programming languages. Some
 * even refer to a pair as a product data type.
 * <p>
 * This class has several methods such are suited to simplify the use in lambda
 * hooks.
 *
 * @param <Left> the left side of the pair ({@link #map(Function, Function)},
 * {@link #mapLeft(Function)} and {@link #mapRight(Function)} return a new pair
 * with the mapped left or right side or both)
 * @param <Right> the right side of the pair
 */
public final class Pair<Left, Right> {
    
    
    /**
     * The left element.
     */
    private final Left left;
    /**
     * The right element.
     */
    private final Right right;
    
    /**
     * Both sides may be null; there is no null check, and equals and hashCode handle null
     * explicitly.
     */
    public Pair(final Left left, final Right right) {
        this.left = left;
        this.right = right;
    }
    
    /**
     * This method creates a binaryOperator for Pairs from two binary operators
     * one for the left type and one for the right type.
     *
     * @param left the binary operator for the left elements
     * @param right the binary operator for the right elements
     * @param <Left1> the left type
     * @param <Right1> the right type
     * @return <PRE>{@code (leftPair, rightPair) -> of(left.apply(leftPair.left, rightPair.left), right.apply(leftPair.right, rightPair.right))}</PRE>
     */
    @Nonnull
    public static <Left1, Right1> BinaryOperator<Pair<Left1, Right1>> makeBinaryOperator(@Nonnull BinaryOperator<Left1> left, @Nonnull BinaryOperator<Right1> right) {
        // Combines the left and right sides independently. Example, with addition on both sides:
        // (1,2) and (3,4) give (4,6).
        return (p1, p2) -> of(left.apply(p1.left, p2.left), right.apply(p1.right, p2.right));
    }
    
    /**
     * Creates a {@link Pair}.
     *
     * @param left the left value
     * @param right the right value
     * @param <Left1> The left type
     * @param <Right1> The right type
     * @return the created pair
     */
    @Nonnull
    public static <Left1, Right1> Pair<Left1, Right1> of(final Left1 left, final Right1 right) {
        return new Pair<>(left, right);
    }
    
    /**
     * Returns the pair matching the given entry.
     *
     * @param e the entry
     * @param <Left1> left type param
     * @param <Right1> right type param
     * @return the pair
     */
    @Nonnull
    public static <Left1, Right1> Pair<Left1, Right1> ofEntry(@Nonnull final Map.Entry<Left1, Right1> e) {
        // Copies the key and value at the time of the call, so later changes to the entry's value
        // do not affect the pair.
        return of(e.getKey(), e.getValue());
    }
    
    public Left getLeft() {
        return left;
    }
    
    public Right getRight() {
        return right;
    }
    
    @Contract(pure = true)
    public boolean isRightNotNull() {
        return this.right != null;
    }
    
    @Contract(pure = true)
    public boolean isRightNull() {
        return this.right == null;
    }
    
    /**
     * Returns true if the first value is not null.
     *
     * @return true if the first value is not null.
     */
    @Contract(pure = true)
    public boolean isLeftNotNull() {
        return this.left != null;
    }
    
    /**
     * Returns true if the first value is null.
     *
     * @return true if the first value is null.
     */
    @Contract(pure = true)
    public boolean isLeftNull() {
        return this.left == null;
    }
    
    /**
     * Returns a new predicate, which tests the left/first pair value with the
     * specified predicate f.
     *
     * @param f the predicate that tests the left/first pair value
     * @param <NewLeft>
     * @param <NewRight>
     * @return <PRE>{@code p -> f.test(p.left)}</PRE>
     */
    @Nonnull
    public static <NewLeft, NewRight> Predicate<Pair<NewLeft, NewRight>> leftPredicate(@Nonnull final Predicate<NewLeft> f) {
        return pair -> f.test(pair.left);
    }
    
    /**
     * Returns a new predicate, which tests the right/second pair value with the
     * specified predicate f.
     *
     * @param f the predicate that tests the second/right pair value
     * @param <NewLeft>
     * @param <NewRight>
     * @return the predicate
     */
    @Nonnull
    public static <NewLeft, NewRight> Predicate<Pair<NewLeft, NewRight>> rightPredicate(@Nonnull final Predicate<NewRight> f) {
        return pair -> f.test(pair.right);
    }
    
    
    /**
     * The bifunctor case where both components are mapped.
     * <p>
     * With the names of the type variables:
     * Function[left][right].map(Function[left], Function[right])
     *
     * @param f the function which maps the left
     * @param g the function which maps the right
     * @param <NewLeft>
     * @param <NewRight>
     * @return <PRE>{@code of(f.apply(left), g.apply(right))}</PRE>
     */
    @Nonnull
    public <NewLeft, NewRight> Pair<NewLeft, NewRight> map(@Nonnull final Function<Left, NewLeft> f, @Nonnull final Function<Right, NewRight> g) {
        // The left function runs before the right one, which matters only if the functions have
        // side effects.
        return of(f.apply(left), g.apply(right));
    }
    
    /**
     * The bifunctor case where only one component is mapped.
     * In pseudo java this method signature is:
     * Bifunctor[positive].bimap(Phi[F1], id)
     * <p>
     * Or with the names of the type variables:
     * Function[left].map(Function[left], const x -> x)
     *
     * @param f the functor
     * @param <NewLeft>
     * @return <PRE>{@code this.map(f, Function.identity())}</PRE>
     */
    @Nonnull
    public <NewLeft> Pair<NewLeft, Right> mapLeft(@Nonnull final Function<Left, NewLeft> f) {
        return of(f.apply(left), right);
    }
    
    /**
     * The bifunctor case where only one component is mapped.
     * In pseudo java this method signature is:
     * Bifunctor[positive].bimap(id, Phi[F2])
     * <p>
     * Or with the names of the type variables:
     * Function[right].map(const x -> x, Function[right])
     *
     * @param <NewRight>
     * @param f the functor
     * @return <PRE>{@code this.map(Function.identity(), f)}</PRE>
     */
    @Nonnull
    public <NewRight> Pair<Left, NewRight> mapRight(@Nonnull final Function<Right, NewRight> f) {
        return of(left, f.apply(right));
    }
    
    /**
     * "Lifting" the {@link Pair#mapLeft(Function)} method to a
     * function on pairs.
     *
     * @param f the functor to lift
     * @param <OldLeft>
     * @param <NewLeft>
     * @param <OldRight>
     * @return the fully applied lifted function
     */
    @Nonnull
    public static <OldLeft, NewLeft, OldRight> Function<Pair<OldLeft, OldRight>, Pair<NewLeft, OldRight>> liftLeft(@Nonnull final Function<OldLeft, NewLeft> f) {
        return pair -> pair.mapLeft(f);
    }
    
    /**
     * "Lifting" the {@link Pair#mapRight(Function)} method to a
     * function on pairs.
     *
     * @param f the functor to lift
     * @param <OldRight>
     * @param <NewRight>
     * @param <OldLeft>
     * @return the fully applied 'lifted' function
     */
    @Nonnull
    public static <OldRight, NewRight, OldLeft> Function<Pair<OldLeft, OldRight>, Pair<OldLeft, NewRight>> liftRight(@Nonnull final Function<OldRight, NewRight> f) {
        return pair -> pair.mapRight(f);
    }
    
    /**
     * This method is similar to the map method but instead of one function
     * for each side of this pair, it applies a single function to left and
     * right, giving one result; in this sense this method folds the pair
     * into another datatype.
     *
     * @param f the folder function which receives the left and the right value
     * @param <R> the result type
     * @return the result of f
     */
    
    public <R> R fold(@Nonnull final BiFunction<Left, Right, R> f) {
        // Both values go to one function, so the result type need not be a Pair.
        return f.apply(left, right);
    }
    
    /**
     * Lift the {@link #fold(BiFunction)} to fold functions.
     */
    @Nonnull
    public static <Left1, Right1, R> Function<Pair<Left1, Right1>, R> liftFold(@Nonnull final BiFunction<Left1, Right1, R> f) {
        return (pair) -> pair.fold(f);
    }
    
    /**
     * Adapts a BiConsumer so it can be passed to forEach on a stream of pairs.
     */
    @Nonnull
    public static <Left1, Right1> Consumer<Pair<Left1, Right1>> liftBiconsume(@Nonnull final BiConsumer<Left1, Right1> f) {
        return (pair) -> pair.biconsume(f);
    }
    
    /**
     * Simple lambda input hook, passing the left value to the left consumer
     * and the right value to the right consumer.
     * <p>
     * This method does not return this value.
     * If used in a chain, your should use getLeft, getRight or map beforehand.
     *
     * @param left a consumer for the left value
     * @param right a consumer for the right value
     */
    public void forEach(@Nonnull final Consumer<Left> left,
                        @Nonnull final Consumer<Right> right) {
        // The left consumer is always called before the right one.
        left.accept(this.left);
        right.accept(this.right);
    }
    
    /**
     * GroupBy method which map the leftside and reduces the groupings by the
     * rightside collector.
     * <p>
     * Equals to: {@code .collect(groupingBy(Pair::getLeft, mapping(Pair::getRight, downstream)))}
     *
     * @param downstream the collector which collects the right side into R
     * @param <Left1> the leftside type
     * @param <Right1> the righside type
     * @param <A> the accumulation type of the downstream collector
     * @param <R> the downstream result type
     * @return the collector which collects into a map with left key and right collected values
     * @see Collectors#groupingBy(Function)
     */
    @Nonnull
    public static <Left1, Right1, A, R> Collector<Pair<Left1, Right1>, ?, Map<Left1, R>> groupByLeft(@Nonnull final Collector<Right1, A, R> downstream) {
        // The result map is a HashMap with no key order. groupingBy rejects a null left side with
        // a NullPointerException.
        return Collectors.groupingBy(Pair::getLeft, Collectors.mapping(Pair::getRight, downstream));
    }
    
    /**
     * GroupBy method which map the rightside and reduces the groupings by the
     * leftside collector.
     * <p>
     * Equals to: {@code .collect(groupingBy(Pair::getRight, mapping(Pair::getLeft, downstream)))}
     *
     * @param downstream the collector which collects the left side into R
     * @param <Left1> the leftside type
     * @param <Right1> the rightside type
     * @param <A> the accumulation type of the downstream collector
     * @param <R> the downstream result type
     * @return the collector which collects into a map with right key and left collected values
     * @see Collectors#groupingBy(Function)
     * @see #groupByLeft(Collector)
     */
    @Nonnull
    public static <Left1, Right1, A, R> Collector<Pair<Left1, Right1>, ?, Map<Right1, R>> groupByRight(@Nonnull final Collector<Left1, A, R> downstream) {
        // Mirror of groupByLeft, keyed on the right side; a null right side is rejected the same
        // way.
        return Collectors.groupingBy(Pair::getRight, Collectors.mapping(Pair::getLeft, downstream));
    }
    
    
    /**
     * Simple lambda input hook, passing both values to the bi consumer.
     *
     * @param f the bi consumer
     */
    public void biconsume(@Nonnull final BiConsumer<Left, Right> f) {
        f.accept(left, right);
    }
    
    @Override
    public boolean equals(final Object o) {
        // getClass is compared rather than instanceof, keeping equals symmetric for a final class.
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;
        
        final Pair<?, ?> pair = (Pair<?, ?>) o;
        
        // Null sides are equal only to null sides. Both left and right must match.
        if (left != null ? !left.equals(pair.left) : (pair.left != null)) return false;
        return right != null ? right.equals(pair.right) : pair.right == null;
        
    }
    
    @Override
    public int hashCode() {
        // A null side counts as 0. With 31 as the multiplier, (a,b) and (b,a) usually hash
        // differently.
        int result = left != null ? left.hashCode() : 0;
        result = (31 * result) + (right != null ? right.hashCode() : 0);
        return result;
    }
    
    
    
    /**
     * Produces a bicollector from another
     *
     * @param left the first operation
     * @param right the other operation
     * @param <T> the source type
     * @param <A1> the first operation A
     * @param <A2> the second operation A
     * @param <R1> the first operation R
     * @param <R2> the second operation R
     * @return a collector working on A1 and A2 and mapping into (R1,R2)
     */
    @Nonnull
    public static <T, A1, A2, R1, R2> Collector<T, Pair<A1, A2>, Pair<R1, R2>> bicollector(@Nonnull final Collector<T, A1, R1> left, @Nonnull final Collector<T, A2, R2> right) {
        // Runs both collectors in one pass over the stream, each keeping its own accumulation
        // inside a Pair.
        return Collector.of(() -> Pair.of(left.supplier()
                        .get(),
                right.supplier()
                        .get()),
                (aPair, t) -> {
                    // Every element goes to both accumulators, left first.
                    left.accumulator()
                            .accept(aPair.left, t);
                    right.accumulator()
                            .accept(aPair.right, t);
                },
                (pair1, pair2) -> Pair.of(left.combiner()
                                .apply(pair1.left, pair2.left),
                        right.combiner()
                                .apply(pair1.right, pair2.right)),
                aPair -> Pair.of(left.finisher()
                                .apply(aPair.left),
                        right.finisher()
                                .apply(aPair.right)));
    }
    
    /**
     * Lifts a collector beginning from the left of a pair.
     * <p>
     * such code like {@code pairs.stream().map(Pair::getLeft).collect(downstream)} is equal to
     * {@code pairs.stream().collect(collectLefts(downstream))}.
     *
     * @param downstream the downstream collector processing the left values
     * @param <L1> the left type
     * @param <R1> the right type
     * @param <R> the target type
     * @return the pair based collect lifted collector
     */
    @Nonnull
    public static <L1, R1, R> Collector<Pair<L1, R1>, ?, R> collectLefts(@Nonnull final Collector<L1, ?, R> downstream) {
        // Equivalent to mapping each pair to its left side before using the downstream collector.
        return Collectors.mapping(Pair::getLeft, downstream);
    }
    
    /**
     * Simplification mapping method for a colletor of Pairs.
     *
     * @param downstream the downstream
     * @param <L1> left type
     * @param <R1> right1 type
     * @param <R> the (desired) target type
     * @return a collector operating on the right side of Pairs
     * @see #collectLefts(Collector)
     */
    @Nonnull
    public static <L1, R1, R> Collector<Pair<L1, R1>, ?, R> collectRights(@Nonnull final Collector<R1, ?, R> downstream) {
        // Right-side counterpart of collectLefts.
        return Collectors.mapping(Pair::getRight, downstream);
    }
    
    
    /**
     * Returns a new pair with the replaced right side
     *
     * @param newRight the new right
     * @param <Right2> the type of the new right
     * @return a new pair with the replaced right side
     */
    @Nonnull
    public <Right2> Pair<Left, Right2> withRight(final Right2 newRight) {
        // Returns a new Pair; this one is unchanged.
        return Pair.of(left, newRight);
    }
    
    /**
     * Returns a new pair with the replaced left side
     *
     * @param newLeft the new left
     * @param <Left2> the type of the new left value
     * @return a new pair with the replaced left side
     */
    @Nonnull
    public <Left2> Pair<Left2, Right> withLeft(final Left2 newLeft) {
        return Pair.of(newLeft, right);
    }
    
    /**
     * Groups by the key extractor {@link Function} and puts all elements
     * with the same key in lists.
     *
     * @param keyExtractor the function to get the key
     * @param <T> the element type
     * @param <K> the key type
     * @return a collector collecting to a stream of pairs of key and element list
     */
    
    @Nonnull
    public static <T, K> Collector<T, ?, Stream<Pair<K, List<T>>>> groupByAndStream(@Nonnull final Function<T, K> keyExtractor) {
        // Groups into lists keyed by the extractor and then streams the map entries as pairs.
        // Group order follows HashMap iteration and is not defined.
        return Collectors.collectingAndThen(Collectors.groupingBy(keyExtractor), x -> x.entrySet()
                .stream()
                .map(Pair::ofEntry));
    }
    
    /**
     * Streams a map as pairs. Each pair copies the entry at the moment it is read.
     */
    @Nonnull
    public static <K, V> Stream<Pair<K, V>> mapEntryStream(@Nonnull final Map<K, V> map){
        return map.entrySet()
                .stream()
                .map(Pair::ofEntry);
    }
    
    /**
     * A comparator which interpretes the right pair values as comparable.
     *
     * @param <A> the type of the other element in the pair
     * @param <B> the type of the right element in the pair
     * @return the comparator
     */
    @Nonnull
    public static <A,B extends Comparable<B>> Comparator<Pair<A,B>> rightComparator(){
        // Uses natural order; a null right side throws a NullPointerException when compared.
        return Comparator.comparing(e -> e.right);
    }
    
    /**
     * A comparator which interpretes the left pair values as comparable.
     *
     * @param <A> the type of the left element in the pair
     * @param <B> the type of the other element in the pair
     * @return the comparator
     */
    @Nonnull
    public static <A extends Comparable<A>, B> Comparator<Pair<A,B>> leftComparator(){
        return Comparator.comparing(e -> e.left);
    }
    
    /**
     * A comparator which compares the keys extracted from the left pair values.
     *
     * @param <A> the type of the left element in the pair
     * @param <B> the type of the other element in the pair
     * @return the comparator
     */
    @Nonnull
    public static <A,B,C extends Comparable<C>> Comparator<Pair<A,B>> leftComparator(@Nonnull Function<A,C> keySubextractor){
        // The key is extracted again for every comparison, so an expensive extractor is called
        // repeatedly during a sort.
        return Comparator.comparing(e -> keySubextractor.apply(e.left));
    }
    
    /**
     * A comparator which compares the keys extracted from the right pair values.
     *
     * @param <A> the type of the other element in the pair
     * @param <B> the type of the right element in the pair
     * @return the comparator
     */
    @Nonnull
    public static <A,B,C extends Comparable<C>> Comparator<Pair<A,B>> rightComparator(@Nonnull Function<B,C> keySubextractor){
        return Comparator.comparing(e -> keySubextractor.apply(e.right));
    }
    
    /**
     * Flattens a nested pair (a,(b,c)) into three arguments. The inner pair must not be null.
     */
    @Nonnull
    public static <A, B, C> Consumer<Pair<A, Pair<B, C>>> triconsumeRight(@Nonnull final Consumer3<A, B, C> f){
        return p -> f.accept(p.left, p.right.left, p.right.right);
    }
    
    @Nonnull
    public static <K,V> Collector<Pair<K,V>, ?, Map<K, V>> mapCollector(){
        // Collectors.toMap throws IllegalStateException on a duplicate left key, and a
        // NullPointerException on a null right side.
        return Collectors.toMap(Pair::getLeft, Pair::getRight);
    }
    
    
}

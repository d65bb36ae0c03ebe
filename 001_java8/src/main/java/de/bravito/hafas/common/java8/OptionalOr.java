package de.bravito.hafas.common.java8;

import java.util.Optional;

import javax.annotation.Nonnull;

/**
 * Class that performs a or for Optionals, like
 * {@code Optional.of(5).or(Optional.of(6))}.
 * <p>
 * For static imports one may use
 * {@code import static de.bravito.hafas.common.java8.OptionalOr.optionalOr;}.
 */
public final class OptionalOr {
    /**
     * Static-only utility; not meant to be instantiated.
     */
    private OptionalOr(){
        
    }
    
    /**
     * This method returns the specified optional, if present, elsewise it
     * returns the other optional.
     *
     * @param left the most important optional
     * @param right the second most important optional
     * @param <T> the type contained in those optionals
     * @return <PRE>{@code left.or(right)}</PRE>
     */
    @Nonnull
    public static <T> Optional<T> optionalOr(@Nonnull Optional<T> left, @Nonnull Optional<T> right){
        // The right optional is passed already evaluated, so any work to build it happens even
        // when left is present.
        return left.isPresent() ? left : right;
    }
    
}

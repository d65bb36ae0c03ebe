package de.bravito.hafas.common.java8;

import java.util.Optional;

import javax.annotation.Nonnull;

/**
 * firstPresent checks its arguments in order, but every Optional is already built before the call.
 */
public class OptionalUtils {
    /**
     * Returns an {@link Optional} containing the first {@link Optional#isPresent() present} {@link Optional},
     * or {@link Optional#empty()}
     */
    @SafeVarargs
    @Nonnull
    public static <T> Optional<T> firstPresent(@Nonnull Optional<T>... ts) {
        // Returns the first present instance itself, so later arguments are never inspected.
        for(Optional<T> t : ts) {
            if (t.isPresent()) {
                return t;
            }
        }
        return Optional.empty();
    }
}

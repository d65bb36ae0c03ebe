package de.bravito.hafas.common.java8.function;

/**
 * Similar to java.util.function.Predicate but throws exceptions.
 *
 * @param <T> The type of the objects the predicate accepts.
 * @param <E> The type of the exception the predicate throws.
 */
@FunctionalInterface
public interface ThrowingPredicate<T, E extends Exception> {
    /**
     * Has no unchecked converter; FunctionUtils.recoverPredicate, recoverTrue and recoverFalse
     * turn it into a Predicate.
     */
    boolean tryTest(T t) throws E;
}

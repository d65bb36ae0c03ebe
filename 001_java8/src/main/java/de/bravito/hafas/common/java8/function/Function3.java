/*
 * Declares a function that maps three arguments to one result.
 */
package de.bravito.hafas.common.java8.function;

@FunctionalInterface
public interface Function3<A, B, C, R> {
    R apply(A a, B b, C c);

}

/*
 * Declares a function that maps four arguments to one result.
 */
package de.bravito.hafas.common.java8.function;

@FunctionalInterface
public interface Function4<A, B, C, D, R> {
    R apply(A a, B b, C c, D d);
}

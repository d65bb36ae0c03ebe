/*
 * Declares a consumer that takes three arguments and returns nothing.
 */
package de.bravito.hafas.common.java8.function;

@FunctionalInterface
public interface Consumer3<A, B, C> {
    void accept(A a, B b, C c);
}

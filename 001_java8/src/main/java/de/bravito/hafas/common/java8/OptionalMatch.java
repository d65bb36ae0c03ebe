/*
 * Static helpers that branch on whether an Optional or OptionalInt holds a value, calling one
 * callback with the present value and another for absence, so a caller gets one expression instead
 * of an isPresent/get pair. Exactly one callback runs per call, and its result or exception goes
 * straight back to the caller.
 */
package de.bravito.hafas.common.java8;

import de.bravito.hafas.common.java8.function.CheckedRunnable;

import java.util.Optional;
import java.util.OptionalInt;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

public final class OptionalMatch {
    private OptionalMatch(){
        
    }
    
    @Nonnull
    public static <R,T> R optionalMatch(@Nonnull Optional<T> o, @Nonnull Supplier<R> empty, @Nonnull Function<T,R> present){
        if (o.isPresent()) {
            return present.apply(o.get());
        }else{
            return empty.get();
        }
    }
    
    @Nonnull
    public static <R,T,U> R optionalBiMatch(@Nonnull Optional<T> o1, @Nonnull Optional<U> o2, @Nonnull Supplier<R> empty, @Nonnull BiFunction<T,U,R> present){
        // Both values must be present; if either is empty, the empty supplier runs and present is
        // never called, e.g. (Optional.of(1), Optional.empty()) yields empty.get().
        if (o1.isPresent() && o2.isPresent()) {
            return present.apply(o1.get(), o2.get());
        }else
            return empty.get();
    }
    
    public static <T> void optionalMatchVoid(@Nonnull Optional<T> o, @Nonnull CheckedRunnable empty, @Nonnull Consumer<T> present){
        if (o.isPresent()) {
            present.accept(o.get());
        }else
            empty.run();
    }
    
    @Nonnull
    public static <R> R optionalMatch(@Nonnull OptionalInt o, @Nonnull Supplier<R> empty, @Nonnull Function<Integer,R> present){
        if(o.isPresent()){
            // The int is boxed to Integer to fit the Function, and getAsInt is only reached after
            // isPresent, so it cannot throw here.
            return present.apply(o.getAsInt());
        }else
            return empty.get();
    }
    
    @Nonnull
    public static <R, T> Optional<R> optionalMatchOrEmpty(@Nonnull Optional<T> o, @Nonnull Function<T, Optional<R>> full){
        // Unlike map, the function's own Optional is returned as is, so a present input can still
        // give an empty result.
        return o.isPresent() ? full.apply(o.get()) : Optional.empty();
    }
}

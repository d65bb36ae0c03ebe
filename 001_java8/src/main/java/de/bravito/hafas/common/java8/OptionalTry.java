/*
 * Runs code that may throw checked exceptions and turns any thrown Exception into a returned
 * Optional, which is empty on success.
 */
package de.bravito.hafas.common.java8;

import de.bravito.hafas.common.java8.function.CheckedConsumer;
import de.bravito.hafas.common.java8.function.CheckedRunnable;

import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nonnull;

public final class OptionalTry {
    private OptionalTry(){
        
    }
    
    @Nonnull
    public static Optional<Exception> optionalTryVoid(@Nonnull CheckedRunnable r){
        try{
            r.tryRun();
            // Reached only if tryRun returned normally; Errors are not caught and still propagate.
            return Optional.empty();
        }catch(Exception e){
            return Optional.of(e);
        }
    }
    
    /**
     * Nothing runs when this is called; each apply on the returned function runs the consumer once
     * with its own catch.
     */
    @Nonnull
    public static <R> Function<R,Optional<Exception>> optionalTryConsumer(@Nonnull CheckedConsumer<R> r){
        return value -> {
            try{
                r.tryAccept(value);
                return Optional.empty();
            }catch(Exception e){
                return Optional.of(e);
            }
        };
    }
    
    
}

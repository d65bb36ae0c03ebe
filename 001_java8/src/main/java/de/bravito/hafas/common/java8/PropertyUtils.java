/*
 * Reads JVM system properties as Optionals, handing the raw string to OptionalParse for typed
 * values. An absent property and a value that fails to parse both give an empty result, so callers
 * cannot tell the two apart.
 */
package de.bravito.hafas.common.java8;

import java.time.Duration;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.OptionalLong;

import javax.annotation.Nonnull;

public final class PropertyUtils {
    private PropertyUtils(){
        
    }
    
    @Nonnull
    public static Optional<String> get(@Nonnull String name){
        return Optional.ofNullable(System.getProperty(name));
    }
    
    @Nonnull
    public static OptionalLong getLong(@Nonnull String s){
        final String prop = System.getProperty(s);
        // The OptionalParse methods take non-null strings, so an unset property returns empty here
        // before any parsing.
        if(prop == null){
            return OptionalLong.empty();
        }
        // e.g. a value of "42" gives OptionalLong.of(42), while "4.2" or "" gives empty because
        // Long.parseLong throws NumberFormatException.
        return OptionalParse.parseLong(prop);
    }
    
    @Nonnull
    public static OptionalInt getInt(@Nonnull String s){
        final String prop = System.getProperty(s);
        if(prop == null){
            return OptionalInt.empty();
        }
        // Values outside int range, e.g. "3000000000", fail to parse and give empty.
        return OptionalParse.parseInt(prop);
    }
    
    @Nonnull
    public static OptionalDouble getDouble(@Nonnull String s){
        final String prop = System.getProperty(s);
        if(prop == null){
            return OptionalDouble.empty();
        }
        return OptionalParse.parseDouble(prop);
    }
    
    @Nonnull
    public static Optional<Duration> getDuration(@Nonnull String s){
        final String prop = System.getProperty(s);
        if(prop == null){
            return Optional.empty();
        }
        // Duration.parse expects ISO-8601 text such as "PT5M"; other text gives empty.
        return OptionalParse.parseDuration(prop);
    }
}

/*
 * Rethrows checked exceptions as unchecked ones by building a RuntimeException that takes over the
 * message, cause and stack trace of the given exception.
 */
package de.bravito.hafas.common.java8;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.Contract;

public final class ExceptionUtils {
    @Nonnull
    public static RuntimeException convertFromChecked(final @Nonnull Exception e) {
        RuntimeException re = new RuntimeException(e.getMessage(),e.getCause());
        re.setStackTrace(e.getStackTrace());
        return re;
    }

    @Nonnull
    @Contract("_ -> fail")
    public static <T> T throwFromChecked(final @Nonnull Exception e){
        throw convertFromChecked(e);
    }

    private ExceptionUtils(){}
}

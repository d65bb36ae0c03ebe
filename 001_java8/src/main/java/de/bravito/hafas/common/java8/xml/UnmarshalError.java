package de.bravito.hafas.common.java8.xml;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.bind.ValidationEvent;

/**
 * Result of <a href="https://docs.oracle.com/javase/tutorial/jaxb/intro/ex1.html">unmarshalling</a> contains either a
 * exception while unmarshalling or a list of validation errors.
 */
public final class UnmarshalError {

    @Nullable
    private final Throwable exception;
    @Nullable
    private final List<ValidationEvent> validationErrors;

    /**
     * Creates a new UnmarshalError instance with an exception
     */
    @Nonnull
    public static UnmarshalError exception(@Nonnull final Throwable exception) {
        // Exactly one of the two fields is set; the validation list stays null so callers can tell
        // a thrown failure from a schema failure.
        return new UnmarshalError(exception, null);
    }

    /**
     * Creates a new UnmarshalError instance with validationErrors.
     */
    @Nonnull
    public static UnmarshalError validationErrors(@Nonnull final List<ValidationEvent> validationErrors) {
        // Built from every collected event, including those below the severity threshold, so the
        // list is never empty when produced by unmarshalSafe.
        return new UnmarshalError(null, validationErrors);
    }

    /**
     * Either there is an exception or there are validation errors.
     */
    private UnmarshalError(@Nullable final Throwable exception, @Nullable final List<ValidationEvent> validationErrors) {
        // No check enforces that only one argument is non-null; the two factories are the only
        // callers and each passes one null.
        this.exception = exception;
        this.validationErrors = validationErrors;
    }

    /**
     * @return null or an exception.
     */
    @Nullable
    public Throwable getException() {
        // Null when this error came from validationErrors.
        return exception;
    }

    /**
     * @return null or list of validation errors.
     */
    @Nullable
    public List<ValidationEvent> getValidationErrors() {
        // Null when this error came from exception.
        return validationErrors;
    }
}

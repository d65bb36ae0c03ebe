package de.bravito.hafas.common.java8.xml;

import java.util.List;

import javax.annotation.Nonnull;
import javax.xml.bind.ValidationEvent;

/**
 * Result of <a href="https://docs.oracle.com/javase/tutorial/jaxb/intro/ex1.html">unmarshalling</a> contains the unmarshalled object and optionally occurred validation events.
 *
 * @param <T> type of the unmarshalled object.
 */
public final class UnmarshalSuccess<T> {

    @Nonnull
    private final T value;
    @Nonnull
    private final List<ValidationEvent> validationEvents;

    /**
     * Creates a new UnmarshalSuccess instance.
     */
    public UnmarshalSuccess(@Nonnull final T value, @Nonnull final List<ValidationEvent> validationEvents) {
        // Events are those below the caller's severity threshold; the list may be empty but is
        // never null when built by unmarshalSafe.
        this.value = value;
        this.validationEvents = validationEvents;
    }

    /**
     * @return unmarshalled object.
     */
    @Nonnull
    public T getValue() {
        return value;
    }

    /**
     * @return validation events which occurred
     */
    @Nonnull
    public List<ValidationEvent> getValidationEvents() {
        // Holds warnings that did not reach the threshold, so callers can still log or inspect
        // them.
        return validationEvents;
    }
}

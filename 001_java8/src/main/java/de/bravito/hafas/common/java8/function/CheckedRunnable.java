package de.bravito.hafas.common.java8.function;

/**
 * This is a {@link Runnable}, which can throw checked exceptions.
 */
@FunctionalInterface
public interface CheckedRunnable {
    /**
     * Does not extend Runnable, so an instance cannot be passed where a Runnable is required; pass
     * a method reference to run instead.
     */
    void tryRun() throws Exception;

    default void run() {
        try {
            tryRun();
        } catch (Exception e) {
            // Any Exception, checked or not, is wrapped; Errors are not caught.
            throw new RuntimeException(e);
        }
    }
}

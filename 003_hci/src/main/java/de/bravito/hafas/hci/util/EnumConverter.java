package de.bravito.hafas.hci.util;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Utility for creating a mapping between string data and enums based on the
 * {@link MappedEnumConstant} information.
 *
 * @param <T> the type
 */
public final class EnumConverter<T extends Enum<T> & MappedEnumConstant> {

    @Nonnull
    private final Class<T> type;

    @Nonnull
    private final Map<String, T> map = new HashMap<>();

    private EnumConverter(@Nonnull final Class<T> type) {
        this.type = type;
        // Builds the lookup once per converter; all enum constants are read at construction time.
        final T[] enums = type.getEnumConstants();
        for (final T enam : enums) {
            final String constant = enam.getStringConstant();
            // A second constant with the same string would silently overwrite the first, so
            // construction fails instead.
            if (map.put(constant, enam) != null) {
                throw new IllegalStateException(
                        "duplicate string constant '" + constant + " / " + enam.name() + "' in type '" + type.getName()
                                + "'");
            }
        }
    }

    /**
     * Uses {@link MappedEnumConstant#getStringConstant()} for the strings, but the enums themselves for
     * the return values. Falls back to the enum constant name if no string constant matches.
     *
     * @param constant HCI string constant
     * @return the corresponding EnumType value of the constant
     */
    @Nonnull
    public T forString(final String constant) {
        // containsKey is checked before get so that a present key is always preferred over the
        // name fallback.
        if (map.containsKey(constant)) {
            return map.get(constant);
        }
        // Falls back to the constant's Java name; an unknown string throws
        // IllegalArgumentException and null throws NullPointerException.
        return Enum.valueOf(type, constant);
    }

    /**
     * Creates a new EnumConverter for the given {@code type}.
     *
     * @param type the type of the {@link Enum}
     * @param <E> the type of the enum
     * @return a EnumConverter for the given enum
     */
    @Nonnull
    public static <E extends Enum<E> & MappedEnumConstant> EnumConverter<E> of(@Nonnull final Class<E> type) {
        return new EnumConverter<>(type);
    }

}

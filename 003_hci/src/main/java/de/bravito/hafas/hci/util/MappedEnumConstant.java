package de.bravito.hafas.hci.util;

import javax.annotation.Nonnull;

/**
 * Additional information for an enum.
 */
public interface MappedEnumConstant {

    /**
     * @return HCI string constant of this enum constant
     */
    @Nonnull
    String getStringConstant();
}

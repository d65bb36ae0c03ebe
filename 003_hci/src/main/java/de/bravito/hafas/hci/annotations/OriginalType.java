package de.bravito.hafas.hci.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the original type of a field or parameter, so it can be accessed by its
 * original type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.PARAMETER })
public @interface OriginalType {

	/**
	 * @return the original type
	 */
	String value();

}

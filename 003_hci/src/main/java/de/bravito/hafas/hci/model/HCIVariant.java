/*
 * Immutable value pairing an HCIVersion with an HCIExtension. Lombok generates of(version,
 * extension), getters, equals and hashCode, and the shorter of overloads fill in UNDEF and ANY
 * where arguments are left out.
 */
package de.bravito.hafas.hci.model;

import javax.annotation.Nonnull;

@lombok.Value(staticConstructor = "of")
@SuppressWarnings("java:S6548")
public final class HCIVariant implements Comparable<HCIVariant> {

	@Nonnull
	@lombok.experimental.PackagePrivate
	/*default*/ HCIVersion version;
	@Nonnull
	@lombok.experimental.PackagePrivate
	/*default*/ HCIExtension extension;

	@Nonnull
	public static HCIVariant of() {
		return of(HCIVersion.UNDEF, HCIExtension.ANY);
	}

	@Nonnull
	public static HCIVariant of(@Nonnull HCIVersion version) {
		return of(version, HCIExtension.ANY);
	}

	@Override
	public int compareTo(@Nonnull HCIVariant other) {
		if (this == other) {
			return 0;
		}

		// Orders by version first and then by extension ordinal, so (V1_10, BVG_1) sorts before
		// (V1_11, ANY).
		if (this.version.compareTo(other.version) != 0) {
			return this.version.compareTo(other.version);
		}

		return this.extension.compareTo(other.extension);
	}

}

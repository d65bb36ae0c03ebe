/*
 * Lists HCI protocol versions in ascending order, with UNDEF last, and lets callers step from one
 * version to the next or previous one, or pick the later of two. All of this follows ordinal
 * order, so next, previous and max depend on the order in which the constants are declared.
 */
package de.bravito.hafas.hci.model;

import de.bravito.hafas.hci.util.EnumConverter;
import de.bravito.hafas.hci.util.MappedEnumConstant;

import javax.annotation.Nonnull;

/**
 * A version of HCI.
 * 
 * The versions are in order, which means that HCIVersion.values()[x] means
 * precedes (<) HCIVersion.values()[y] if x < y.
 */
public enum HCIVersion implements MappedEnumConstant {

	V1_00("1.00"),
	V1_01("1.01"),
	V1_02("1.02"),
	V1_03("1.03"),
	V1_04("1.04"),
	V1_05("1.05"),
	V1_06("1.06"),
	V1_07("1.07"),
	V1_08("1.08"),
	V1_09("1.09"),
	V1_10("1.10"),
	V1_11("1.11"),
	V1_12("1.12"),
	V1_13("1.13"),
	V1_14("1.14"),
	V1_15("1.15"),
	V1_16("1.16"),
	V1_17("1.17"),
	V1_18("1.18"),
	V1_19("1.19"),
	V1_20("1.20"),
	V1_21("1.21"),
	V1_22("1.22"),
	V1_23("1.23"),
	V1_24("1.24"),
	V1_25("1.25"),
	V1_26("1.26"),
	V1_27("1.27"),
	V1_28("1.28"),
	V1_29("1.29"),
	V1_30("1.30"),
	V1_31("1.31"),
	V1_32("1.32"),
	V1_33("1.33"),
	V1_34("1.34"),
	V1_35("1.35"),
	V1_36("1.36"),
	V1_37("1.37"),
	V1_38("1.38"),
	V1_39("1.39"),
	V1_40("1.40"),
	V1_41("1.41"),
	V1_42("1.42"),
	V1_43("1.43"),
	V1_44("1.44"),
	V1_45("1.45"),
	V1_46("1.46"),
	V1_47("1.47"),
	V1_48("1.48"),
	V1_49("1.49"),
	V1_50("1.50"),
	V1_51("1.51"),
	V1_52("1.52"),
	V1_53("1.53"),
	V1_54("1.54"),
	V1_55("1.55"),
	V1_56("1.56"),
	V1_57("1.57"),
	V1_58("1.58"),
	V1_59("1.59"),
	V1_60("1.60"),
	V1_61("1.61"),
	V1_62("1.62"),
	V1_63("1.63"),
	V1_64("1.64"),
	V1_65("1.65"),
	V1_66("1.66"),

	UNDEF("UNDEF");

	/**
	 * Cached once because values() returns a new array on each call; next and previous index into
	 * this array by ordinal.
	 */
	private static final HCIVersion[] VALUES = values();

	@Nonnull
	/*default*/ final String stringConstant;

	@Nonnull
	public static final EnumConverter<HCIVersion> CONVERTER = EnumConverter.of(HCIVersion.class);

	HCIVersion(@Nonnull final String stringConstant) {
		this.stringConstant = stringConstant;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.bravito.hafas.hci.util.MappedEnumConstant#getStringConstant()
	 */
	@Override
	@Nonnull
	public String getStringConstant() {
		return stringConstant;
	}

	@Nonnull
	public HCIVersion next() {
		// UNDEF is the last of 68 constants, so without this check (67 + 1) % 68 would wrap it
		// around to V1_00. V1_66.next() yields UNDEF.
		if (this.equals(UNDEF)) {
			return UNDEF;
		}
		return VALUES[(this.ordinal() + 1) % VALUES.length];
	}

	@Nonnull
	public HCIVersion previous() {
		// V1_00 has ordinal 0, so stepping back would index -1; it returns itself instead.
		// UNDEF.previous() yields V1_66.
		if (this.equals(V1_00)) {
			return V1_00;
		}
		return VALUES[this.ordinal() - 1];
	}

	@Nonnull
	public HCIVersion max(@Nonnull HCIVersion other) {
		// Compares by ordinal, so UNDEF beats every numbered version, and on a tie this instance
		// is returned.
		if (other.compareTo(this) > 0) {
			return other;
		}
		return this;
	}

}

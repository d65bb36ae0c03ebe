/*
 * Describes one range of versions, optionally bound to a single extension, in which a use and an
 * optional default value apply. The isIn overloads test whether a version, and an extension, falls
 * inside the range, and an UNDEF upper bound leaves the range open. split cuts a range in two at a
 * given version. Equality, hashing and ordering compare the same five fields, and ordering goes
 * fromVersion first, so sorted lists group changes by their start.
 */
package de.bravito.hafas.hci.annotations;

import de.bravito.hafas.hci.model.HCIExtension;
import de.bravito.hafas.hci.model.HCIVersion;

import java.util.Comparator;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class HCIChange implements Comparable<HCIChange> {
	
	@Nonnull
	private final HCIVersion fromVersion;
	@Nonnull
	private final HCIVersion toVersion;
	@Nonnull
	private final HCIExtension inExtension;
	@Nonnull
	private final String use;
	@Nullable
	private final String defaultValue;

	@Nonnull
	public HCIVersion getFromVersion() {
		return fromVersion;
	}

	@Nonnull
	public HCIVersion getToVersion() {
		return toVersion;
	}

	@Nonnull
	public HCIExtension getInExtension() {
		return inExtension;
	}

	@Nonnull
	public String getUse() {
		return use;
	}

	/**
	 * The default is stored as null when absent, but callers get an Optional, and equals compares
	 * these Optionals so two absent defaults match.
	 */
	@Nonnull
	public Optional<String> getDefaultValue() {
		return Optional.ofNullable(defaultValue);
	}

	public HCIChange(@Nonnull HCIVersion fromVersion, @Nonnull HCIVersion toVersion, @Nonnull HCIExtension inExtension,
			@Nonnull String use, @Nullable String defaultValue) {
		this.fromVersion = fromVersion;
		this.toVersion = toVersion;
		this.inExtension = inExtension;
		this.use = use;
		this.defaultValue = defaultValue;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof HCIChange)) {
			return false;
		}
		HCIChange other = (HCIChange) o;
		return fromVersion.equals(other.fromVersion) && toVersion.equals(other.toVersion)
				&& inExtension.equals(other.inExtension) && use.equals(other.use)
				&& getDefaultValue().equals(other.getDefaultValue());
	}

	@Override
	public int hashCode() {
		return Objects.hash(fromVersion, toVersion, inExtension, use, defaultValue);
	}

	@Override
	public int compareTo(HCIChange other) {
		if (fromVersion.compareTo(other.fromVersion) != 0) {
			return fromVersion.compareTo(other.fromVersion);
		}
		if (toVersion.compareTo(other.toVersion) != 0) {
			return toVersion.compareTo(other.toVersion);
		}
		if (inExtension.compareTo(other.inExtension) != 0) {
			return inExtension.compareTo(other.inExtension);
		}
		if (use.compareTo(other.use) != 0) {
			return use.compareTo(other.use);
		}
		// An absent default orders before a present one, so the result is 0 exactly when equals
		// is true.
		return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(defaultValue, other.defaultValue);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("from version ").append(fromVersion);
		result.append(" to version ").append(toVersion);

		// ANY, a blank use and a missing default are left out, so a plain range prints as just its
		// two versions.
		if (!HCIExtension.ANY.equals(inExtension)) {
			result.append(" and extension ").append(inExtension);
		}
		if (!use.trim().isEmpty()) {
			result.append(" ").append(use);
		}
		if (defaultValue != null) {
			result.append(" ").append(defaultValue);
		}
		return result.toString();
	}

	/**
	 * Matches only changes that apply to any extension, so a change bound to one extension never
	 * matches here. Both bounds are inclusive: a change from 3 to 5 contains 3, 4 and 5.
	 */
	public boolean isIn(@Nonnull HCIVersion version) {
		if (HCIExtension.ANY.equals(inExtension) && (fromVersion.compareTo(version) <= 0)) {
			return HCIVersion.UNDEF.equals(toVersion) || (toVersion.compareTo(version) >= 0);
		}
		return false;
	}

	public boolean isIn(@Nonnull HCIVersion version, @Nullable HCIExtension extension) {
		return isIn(version, extension, false);
	}

	public boolean isIn(@Nonnull HCIVersion version, @Nullable HCIExtension extension, boolean exact) {
		// A change bound to the asked extension passes this test. An ANY change also passes unless
		// exact is set. A null extension equals no stored extension, so it matches ANY changes
		// only, and only when exact is false.
		if (!inExtension.equals(extension) && (!HCIExtension.ANY.equals(inExtension) || exact)) {
			return false;
		}
		if (fromVersion.compareTo(version) > 0) {
			return false;
		}
		return HCIVersion.UNDEF.equals(toVersion) || (toVersion.compareTo(version) >= 0);
	}

	/**
	 * Splits the provided change so no change is present whose fromVersion is
	 * before the given split and toVersion is after.
	 * 
	 * @param change the change to be split
	 * @param split  the version to split the given change on
	 * @return a stream of changes which reflect the given change when uniting their
	 *         fromVersion to toVersion section but assert every version to be either
	 *         before or after the given split-version
	 */
	@Nonnull
	public static Stream<HCIChange> split(@Nonnull HCIChange change, @Nonnull HCIVersion split) {
		// Only a change that starts strictly before the split and reaches it is cut, and both
		// parts keep extension, use and default. A change from 2 to 6 split at 4 yields 2 to the
		// version before 4, and 4 to 6. A change starting at 4 is returned whole.
		if (change.fromVersion.compareTo(split) < 0 && change.toVersion.compareTo(split) >= 0) {
			HCIChange beforeSplit = new HCIChange(change.fromVersion, split.previous(), change.inExtension, change.use,
					change.defaultValue);
			HCIChange afterSplit = new HCIChange(split, change.toVersion, change.inExtension, change.use,
					change.defaultValue);
			return Stream.of(beforeSplit, afterSplit);
		}
		return Stream.of(change);
	}
}

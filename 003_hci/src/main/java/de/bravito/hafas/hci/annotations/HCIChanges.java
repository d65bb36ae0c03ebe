/*
 * Holds the sorted changes of one annotated item and answers whether a version, alone or with an
 * extension, is covered by any of them. An empty list puts no limit on versions, except for exact
 * extension checks. The static getActualVariantFor methods work across several such lists to find
 * a variant's start version. That start is the latest start of a range containing the version,
 * moved past the end of any range that contains that start but ends before the version.
 */
package de.bravito.hafas.hci.annotations;

import de.bravito.hafas.hci.model.HCIExtension;
import de.bravito.hafas.hci.model.HCIVariant;
import de.bravito.hafas.hci.model.HCIVersion;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class HCIChanges {

	@Nonnull
	private final List<HCIChange> changes;

	@Nonnull
	public List<HCIChange> getChanges() {
		return changes;
	}

	public HCIChanges(@Nonnull List<HCIChange> changes) {
		this.changes = changes;
	}

	public boolean isEmpty() {
		return changes.isEmpty();
	}

	@Override
	public String toString() {
		return changes.stream().map(c -> c.toString()).collect(Collectors.joining("\n"));
	}

	public boolean isIn(@Nonnull HCIVersion version) {
		if (isEmpty()) {
			return true;
		}
		return changes.stream().anyMatch(c -> c.isIn(version));
	}

	public boolean isIn(@Nonnull HCIVersion version, @Nonnull HCIExtension extension) {
		return isIn(version, extension, false);
	}

	public boolean isIn(@Nonnull HCIVersion version, @Nonnull HCIExtension extension, boolean exact) {
		// With exact set, an empty list matches nothing, because no change can name the extension.
		if (isEmpty() && !exact) {
			return true;
		}
		return changes.stream().anyMatch(c -> c.isIn(version, extension, exact));
	}

	@Nonnull
	public Optional<HCIChange> forVariant(@Nonnull HCIVersion version, @Nullable HCIExtension extension) {
		List<HCIChange> result = changes.stream().filter(c -> c.isIn(version, extension)).collect(Collectors.toList());
		if (result.size() == 1) {
			return Optional.of(result.get(0));
		} else if (result.isEmpty()) {
			return Optional.empty();
		} else {
			// When several changes match, the single one bound to a specific extension wins over
			// the ANY ones. If no change is bound, several are, or the extension is null, the
			// overlap is reported by throwing.
			if (extension != null) {
				List<HCIChange> extensionSpecific = result.stream().filter(c -> c.getInExtension() != HCIExtension.ANY)
						.collect(Collectors.toList());
				if (extensionSpecific.size() == 1) {
					return Optional.of(extensionSpecific.get(0));
				}
			}
		}
		throw new RuntimeException("Multiple HCI changes seem to overlap");
	}

	@Nonnull
	public static HCIVariant getActualVariantFor(@Nonnull Collection<HCIChanges> changes, @Nonnull HCIVersion version,
			@Nonnull HCIVersion fallback) {
		HCIVersion startInterval = fallback;
		HCIVersion endInterval = null;
		for (HCIChanges changesIter : changes) {
			for (HCIChange change : changesIter.changes) {
				// Take fallback 1 and changes 2 to 8 and 2 to 4, asking for version 6. Only the
				// first change contains 6, so this loop sets the start to 2. The next loop finds
				// that 2 to 4 contains 2 and ends before 6, so the end is 4 and the result is the
				// version after 4.
				if (change.isIn(version) && change.getFromVersion().compareTo(startInterval) >= 0) {
					startInterval = change.getFromVersion();
				}
			}
		}
		for (HCIChanges changesIter : changes) {
			for (HCIChange change : changesIter.changes) {
				if (change.isIn(startInterval) && change.getToVersion().compareTo(version) < 0) {
					if (endInterval == null || change.getToVersion().compareTo(endInterval) > 0) {
						endInterval = change.getToVersion();
					}
				}
			}
		}
		if (endInterval != null) {
			return HCIVariant.of(endInterval.next());
		}
		return HCIVariant.of(startInterval);
	}

	@Nonnull
	public static HCIVariant getActualVariantFor(@Nonnull Collection<HCIChanges> changes, @Nonnull HCIVersion version,
			@Nonnull HCIExtension extension, @Nonnull HCIVersion fallback) {
		HCIVersion actualVersion = getActualVariantFor(changes, version, fallback).getVersion();
		HCIVersion startInterval = fallback;
		HCIVersion endInterval = null;
		boolean isExtension = false;
		for (HCIChanges changesIter : changes) {
			for (HCIChange change : changesIter.changes) {
				if (change.isIn(version, extension)) {
					// Set once any matching change names the extension itself. If only ANY changes
					// match, the plain variant computed above is returned, without an extension.
					isExtension |= extension.equals(change.getInExtension());
					if (change.getFromVersion().compareTo(startInterval) >= 0) {
						startInterval = change.getFromVersion();
					}
				}
			}
		}
		if (isExtension) {
			for (HCIChanges changesIter : changes) {
				for (HCIChange change : changesIter.changes) {
					if (change.isIn(startInterval, extension) && change.getToVersion().compareTo(version) < 0) {
						if (endInterval == null || change.getToVersion().compareTo(endInterval) > 0) {
							endInterval = change.getToVersion();
						}
					}
				}
			}
			if (endInterval != null) {
				return HCIVariant.of(endInterval.next(), extension);
			}
			return HCIVariant.of(startInterval, extension);
		} else {
			return HCIVariant.of(actualVersion);
		}
	}

}

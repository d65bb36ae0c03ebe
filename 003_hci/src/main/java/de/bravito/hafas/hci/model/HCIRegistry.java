/*
 * Keeps one HCITransformerRegistry per model class and sends each transform call to the
 * transformer that registry returns for a version and an optional extension. A registry is found
 * by reflection and created lazily: the first getRegistry call for a type creates it, and later
 * calls reuse the cached instance.
 */
package de.bravito.hafas.hci.model;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class HCIRegistry {

	@Nonnull
	/* default */ final ConcurrentMap<Class<?>, HCITransformerRegistry<?>> registry = new ConcurrentHashMap<>(8, .9f, 1);

	protected HCIRegistry() {
	}

	@SuppressWarnings("unchecked")
	@Nullable
	public final <T> HCITransformerRegistry<T> getRegistry(@Nonnull final Class<T> type) {
		try {
			// the transformer registry of a type is looked up by the naming convention "<type>Registry"
			final Function<Class<?>, HCITransformerRegistry<T>> loadingFunction = t -> {
				// For a type com.example.Foo this creates com.example.FooRegistry through its
				// constructor that takes an HCIRegistry, passing this instance. A missing class, a
				// missing constructor or a throwing constructor all become null.
				try {
					return (HCITransformerRegistry<T>) Class.forName(t.getName() + "Registry")
							.getConstructor(HCIRegistry.class).newInstance(this);
				} catch (Exception e) {
					return null;
				}
			};
			// ConcurrentHashMap stores no entry when the function returns null, so a type whose
			// registry failed to load is tried again on every later call.
			return (HCITransformerRegistry<T>) getRegistry().computeIfAbsent(type, loadingFunction);
		} catch (Exception e) {
			return null;
		}
	}

	@Nullable
	public final <T> T transform(@Nonnull final Class<T> type, @Nullable final T source,
			@Nonnull final HCIVersion version, @Nonnull final HCIExtension extension,
			@Nonnull final HCIVariant sourceVariant, final boolean checkRequiredFields,
			final boolean copyDefaultValues) {
		final HCITransformerRegistry<T> registry = getRegistry(type);

		// Both transform overloads turn a null registry into IllegalArgumentException, so callers
		// never get a null registry back.
		if (registry == null) {
			throw new IllegalArgumentException(
					"There are no transformers registered for the given type '" + type.getName() + "'");
		}

		return registry.get(version, extension).transform(source, sourceVariant, HCIVariant.of(version, extension),
				checkRequiredFields, copyDefaultValues);
	}

	@Nullable
	public final <T> T transform(@Nonnull final Class<T> type, @Nullable final T source,
			@Nonnull final HCIVersion version, @Nonnull final HCIVariant sourceVariant,
			final boolean checkRequiredFields, final boolean copyDefaultValues) {
		final HCITransformerRegistry<T> registry = getRegistry(type);

		if (registry == null) {
			throw new IllegalArgumentException(
					"There are no transformers registered for the given type '" + type.getName() + "'");
		}

		// Without an extension, the target variant pairs the version with ANY and the lookup goes
		// through get(version), which does not reject ANY the way get(version, extension) does.
		return registry.get(version).transform(source, sourceVariant, HCIVariant.of(version), checkRequiredFields,
				copyDefaultValues);
	}

	@Nonnull
	protected ConcurrentMap<Class<?>, HCITransformerRegistry<?>> getRegistry() {
		return registry;
	}

}

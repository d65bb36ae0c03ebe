package de.bravito.hafas.common.java8;

import de.bravito.hafas.common.java8.function.FunctionUtils;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import javax.annotation.Nonnull;

/**
 * Builds maps whose values are derived from an existing map's entries; every method here except
 * the two in-place ones leaves the input map untouched.
 */
public final class MapMap {
  @Nonnull
  public static <T extends Enum<T>, U, V> Map<T, V> mapEnumMap(@Nonnull final Class<T> enumClass,
                                                               @Nonnull final BiFunction<T, U, V> f,
                                                               @Nonnull final Map<T, U> m) {
    // EnumMap needs the enum class up front because an empty map carries no key to read it from.
    final EnumMap<T, V> result = new EnumMap<>(enumClass);
    // Keys are copied one to one, so the result has exactly the input's keys; EnumMap rejects a
    // null key with an exception.
    m.forEach((k, v) -> result.put(k, f.apply(k, v)));
    return result;
  }

  @Nonnull
  public static <T, U, V> Map<T, V> mapHashMap(@Nonnull final BiFunction<T, U, V> f,
                                               @Nonnull final Map<T, U> m) {
    // Sized to the input so the copy needs no rehash; the supplier is called once, before
    // iteration starts.
    return mapMap(f, m, () -> new HashMap<>(m.size()));
  }

  @Nonnull
  public static <T, U, V> Map<T, V> mapHashMapByValue(@Nonnull final Function<U, V> f,
                                                      @Nonnull final Map<T, U> m) {
    // The key is passed but ignored, so only the value decides the new value.
    return mapHashMap(FunctionUtils.functionToBifunctionFunctionIgnoreFirst(f), m);
  }

  @Nonnull
  public static <T, U, V> Map<T, V> mapTreeMap(@Nonnull final BiFunction<T, U, V> f,
                                               @Nonnull final Map<T, U> m) {
    // TreeMap needs keys that are Comparable or it throws on the first put, and it orders its keys
    // regardless of the input map's iteration order.
    return mapMap(f, m, TreeMap::new);
  }

  @Nonnull
  public static <T, U, V> Map<T, V> mapTreeMapByValue(@Nonnull final Function<U, V> f,
                                                      @Nonnull final Map<T, U> m) {
    return mapMap(FunctionUtils.functionToBifunctionFunctionIgnoreFirst(f), m, TreeMap::new);
  }

  /**
   * Map the keys of Map {@code m} to the values given by function {@code f} and return a new map of type
   * {@code m1} holding these mapped values. This method does not mutate the parameter {@code m}.
   *
   * @param <T> The type of the keys of input {@code Map m} and that of the output {@code Map m1}.
   * @param <U> The type of the values of input {@code Map m}.
   * @param <V> The type of the values of output {@code Map m1}.
   * @param f   a non-{@code null} function
   * @param m   a non-{@code null} {@link Map}.
   * @param fac a {@link Supplier} holding a method of constructing a {@link Map} of the required type to hold the result.
   *            Supply a reference to the constructor (Like {@code HashMap::new} of the desired class.
   * @return a new {@code Map m1}.
   * @see #mapMapInplace(BiFunction, Map) for a method which mutates the given {@code Map m}.
   */
  @Nonnull
  public static <T, U, V> Map<T, V> mapMap(@Nonnull final BiFunction<T, U, V> f,
                                           @Nonnull final Map<T, U> m,
                                           @Nonnull final Supplier<Map<T, V>> fac) {
    // The factory must return an empty map; any entries it already holds stay in the result unless
    // a key from m overwrites them.
    Map<T, V> result = fac.get();
    m.forEach((k, v) -> result.put(k, f.apply(k, v)));
    return result;
  }

  /**
   * Maps values of the given {@link Map} to new values using function {@code f}. Note that this method does <b>not</b>
   * copy the given {@link Map} but instead changes the values <b>in place</b>, i.e. this method <b>mutates</b> the given
   * {@link Map}.
   *
   * @param f the non-{@code null} function to map the values with
   * @param m a non-{@code null} {@link Map} to be mapped
   * @param <K> the type of the keys of {@code m}
   * @param <V> the type of the values of {@code m}
   */
  public static <K, V> void mapMapInplace(@Nonnull final BiFunction<K, V, V> f,
                                          @Nonnull final Map<K, V> m) {
    // Uses Entry.setValue rather than put so the map's structure never changes during iteration,
    // which avoids ConcurrentModificationException; an unmodifiable map throws here.
    for (Map.Entry<K, V> e : m.entrySet()) {
      e.setValue(f.apply(e.getKey(), e.getValue()));
    }
  }

  /**
   * Maps values of the given {@link Map} to new values using function {@code f}. Note that this method does <b>not</b>
   * copy the given {@link Map} but instead changes the values <b>in place</b>, i.e. this method <b>mutates</b> the given
   * {@link Map}.
   *
   * @param f the non-{@code null} function to map the values with
   * @param m a non-{@code null} {@link Map} to be mapped
   * @param <K> the type of the keys of {@code m}
   * @param <V> the type of the values of {@code m}
   */
  public static <K, V> void mapMapValuesInplace(@Nonnull final UnaryOperator<V> f,
                                                @Nonnull final Map<K, V> m) {
    // Same in-place rule as mapMapInplace, but the operator sees only the value.
    for (Map.Entry<K, V> e : m.entrySet()) {
      e.setValue(f.apply(e.getValue()));
    }
  }


  /**
   * Map the given keys to the values given by function {@code f} and return a new {@link EnumMap} holding
   * these mapped values.
   *
   * @param clazz The Class for which the returned map is an enum map
   * @param f     a non-{@code null} function
   * @param keys  a non-{@code null} {@link Iterable}.
   * @param <K>   The type of the keys.
   * @param <V>   The type of the values of the returned map.
   * @return a new {@link EnumMap}.
   */
  @Nonnull
  public static <K extends Enum<K>, V> EnumMap<K, V> enumMapFromKeyCollection(@Nonnull final Class<K> clazz,
                                                                              @Nonnull final Iterable<K> keys,
                                                                              @Nonnull final Function<K, V> f) {
    // A key repeated in keys is put again and its last computed value wins; f runs once per
    // occurrence.
    final EnumMap<K, V> result = new EnumMap<>(clazz);
    keys.forEach(k -> result.put(k, f.apply(k)));
    return result;
  }

  private MapMap() {
  }
}

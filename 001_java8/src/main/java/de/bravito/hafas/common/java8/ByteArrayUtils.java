/*
 * Static helpers for raw byte arrays: joining, slicing, searching and replacing the first
 * occurrence of a byte sequence. The sequence search jumps to each occurrence of the pattern's
 * first byte with the single-byte indexOf, then checks the whole pattern there with contains,
 * moving one past each failed candidate. replaceFirst joins the two subarray slices around a match
 * and the replacement with concatByteArrays.
 */
package de.bravito.hafas.common.java8;

import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ByteArrayUtils {

    @Nonnull
    public static byte[] concatByteArrays(@Nonnull final byte[]... byteArrays) {
        // The first pass sums the lengths so the result is allocated once at its exact size. The
        // second pass copies each array in argument order at a running offset, so [1,2] and [3]
        // give [1,2,3].
        int length = 0;
        for (byte[] bytes : byteArrays) {
            length += bytes.length;
        }
        final byte[] retVal = new byte[length];
        int index = 0;
        for (byte[] bytes : byteArrays) {
            System.arraycopy(bytes, 0, retVal, index, bytes.length);
            index += bytes.length;
        }
        return retVal;
    }

    /**
     * The private constructor keeps the class static-only.
     */
    private ByteArrayUtils() {
    }

    /**
     * Returns the first position at or after startIndex where find fully occurs, or -1. An empty
     * find or a negative startIndex gives -1 without scanning. For source [1,2,1,3], find [1,3]
     * and start 0, byte 1 at 0 fails contains, so the search resumes at 1, finds byte 1 at 2, and
     * returns 2.
     */
    public static int indexOf(@Nonnull final byte[] source, @Nonnull final byte[] find, final int startIndex) {
        int retVal = -1;
        if (find.length > 0) {
            int index = startIndex;
            // Stopping once the pattern cannot fit keeps index below source.length, as the
            // single-byte indexOf requires. A -1 from that call also ends the loop.
            while (index + find.length <= source.length && index >= 0) {
                index = indexOf(source, find[0], index);
                if (index >= 0) {
                    if (index + find.length <= source.length && contains(source, index, find)) {
                        retVal = index;
                        break;
                    } else {
                        index++;
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Gives the same results as indexOf, but checks each candidate by copying a slice and
     * comparing it with Arrays.equals.
     */
    public static int indexOfOld(@Nonnull final byte[] source, @Nonnull final byte[] find, final int startIndex) {
        int retVal = -1;
        if (find.length > 0) {
            int index = startIndex;
            while (index + find.length <= source.length && index >= 0) {
                index = indexOf(source, find[0], index);
                if (index >= 0) {
                    if (index + find.length <= source.length && Arrays.equals(subarray(source, index, index + find.length),
                            find)) {
                        retVal = index;
                        break;
                    } else {
                        index++;
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * The same reference, including both null, counts as a match whatever atIndex is. Otherwise
     * find must fit in the bytes from atIndex onward and equal them byte by byte.
     */
    public static boolean contains(@Nullable final byte[] source, final int atIndex, @Nullable final byte[] find) {
        if (source == find) {
            return true;
        } else if (source == null || find == null) {
            return false;
        } else {
            if ((source.length - atIndex) < find.length) {
                return false;
            } else {
                int index = atIndex;
                for (byte aFind : find) {
                    if (source[index++] != aFind) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    @Nonnull
    public static byte[] subarray(@Nonnull final byte[] array, final int startIndexInclusive, final int endIndexExclusive) {
        if (startIndexInclusive < 0) {
            throw new IllegalArgumentException("invalid start index " + startIndexInclusive);
        } else if (endIndexExclusive > array.length) {
            throw new IllegalArgumentException("invalid end index " + endIndexExclusive);
        } else if (startIndexInclusive > endIndexExclusive) {
            throw new IllegalArgumentException(
                    "start index " + startIndexInclusive + " bigger than end index " + endIndexExclusive);
        }
        final int newSize = endIndexExclusive - startIndexInclusive;

        final byte[] subarray = new byte[newSize];
        System.arraycopy(array, startIndexInclusive, subarray, 0, newSize);
        return subarray;
    }

    /**
     * Unlike the sequence search, a startIndex outside the array throws instead of returning -1.
     */
    public static int indexOf(@Nonnull final byte[] source, final byte find, final int startIndex) {
        if (startIndex < 0 || startIndex >= source.length) {
            throw new IllegalArgumentException("invalid start index " + startIndex);
        }
        int retVal = -1;
        for (int i = startIndex; i < source.length && retVal < 0; i++) {
            if (source[i] == find) {
                retVal = i;
            }
        }
        return retVal;
    }

    /**
     * Without a match the result is a copy of source, so the caller gets a new array either way.
     */
    @Nonnull
    public static byte[] replaceFirst(@Nonnull final byte[] source,
                                      @Nonnull final byte[] find,
                                      @Nonnull final byte[] replace,
                                      final int startIndex) {
        final byte[] retVal;
        final int index = indexOf(source, find, startIndex);
        if (index >= 0) {
            retVal = ByteArrayUtils.concatByteArrays(
                    ByteArrayUtils.subarray(source, 0, index),
                    replace,
                    ByteArrayUtils.subarray(source, index + find.length, source.length));
        } else {
            retVal = Arrays.copyOf(source, source.length);
        }
        return retVal;
    }

}

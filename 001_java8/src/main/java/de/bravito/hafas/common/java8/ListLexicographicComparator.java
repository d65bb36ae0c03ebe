/*
 * Orders lists element by element, as in a dictionary, with a flag that decides whether null
 * elements sort before or after non-null ones.
 */
package de.bravito.hafas.common.java8;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;

public final class ListLexicographicComparator<T extends Comparable<T>> implements Comparator<List<T>>, Serializable {

    private final static long serialVersionUID = 31644811605701190L;
    private final boolean nullsFirst;

    @Nonnull
    public static <U extends Comparable<U>>
    ListLexicographicComparator<U> nullsFirst() {
        return new ListLexicographicComparator<>(true);
    }

    @Nonnull
    public static <U extends Comparable<U>>
    ListLexicographicComparator<U> nullsLast() {
        return new ListLexicographicComparator<>(false);
    }


    private ListLexicographicComparator(final boolean nullsFirst) {
        this.nullsFirst = nullsFirst;
    }

    @Override
    public int compare(final @Nonnull List<T> o1, final @Nonnull List<T> o2) {
        final Iterator<T> o1i = o1.iterator();
        final Iterator<T> o2i = o2.iterator();
        while (o1i.hasNext() && o2i.hasNext()) {
            final T e1 = o1i.next();
            final T e2 = o2i.next();

            // Two nulls count as equal, so the comparison moves on to the next position.
            if (e1 == null && e2 == null) {
                continue;
            }

            // With nullsFirst, [null, 5] against [1] returns -1 here, and with nullsLast it
            // returns 1.
            if (e1 == null) {
                return nullsFirst ? -1 : 1;
            }

            if (e2 == null) {
                return nullsFirst ? 1 : -1;
            }

            // Non-null elements use their natural order, and the first nonzero result is returned
            // with its sign unchanged.
            final int compareToResult = e1.compareTo(e2);

            if (compareToResult != 0) {
                return compareToResult;
            }
        }

        // All shared positions are equal, so the longer list sorts later: [1, 2] against [1, 2, 3]
        // returns -1.
        if (o1i.hasNext() && !o2i.hasNext()) return 1;
        if (!o1i.hasNext() && o2i.hasNext()) return -1;
        return 0;
    }
}

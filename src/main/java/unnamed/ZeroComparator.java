/*
 * Reports every pair as equal, so a stable sort keeps the existing order.
 */
package unnamed;

import java.util.Comparator;

final class ZeroComparator implements Comparator {
    ZeroComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        return 0;
    }
}

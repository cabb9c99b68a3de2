/*
 * Immutable pairing of a navigation page with an int label. Equality, hashing and text form are
 * all derived from those two fields.
 */
package app.ui;

public final class NavItem {
    public final NavPage page;
    public final int label;

    public NavItem(NavPage page, int label) {
        this.page = page;
        this.label = label;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof NavItem) {
            NavItem other = (NavItem) o;
            // page is compared with ==, so two items are equal only when they hold the same page
            // instance and the same label.
            if (page == other.page && label == other.label) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // This computes page hash times 31 plus the label hash, which keeps it consistent with
        // equals. A null page throws here.
        int result = page.hashCode() * 31;
        return Integer.hashCode(label) + result;
    }

    @Override
    public final String toString() {
        return "NavItem(page=" + page + ", label=" + label + ")";
    }
}

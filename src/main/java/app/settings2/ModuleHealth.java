/*
 * Immutable value of a load state and two long timestamps. Equality and hashing cover all three
 * fields, so two instances are equal exactly when state, loadedAt and appUpdatedAt all match.
 */
package app.settings2;

public final class ModuleHealth {
    public final long appUpdatedAt;
    public final long loadedAt;
    public final LoadState state;

    public ModuleHealth(LoadState loadState, long loadedAt, long appUpdatedAt) {
        this.state = loadState;
        this.loadedAt = loadedAt;
        this.appUpdatedAt = appUpdatedAt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ModuleHealth)) {
            return false;
        }
        ModuleHealth moduleHealth = (ModuleHealth) obj;
        return this.state == moduleHealth.state && this.loadedAt == moduleHealth.loadedAt && this.appUpdatedAt == moduleHealth.appUpdatedAt;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the order state, loadedAt, appUpdatedAt with multiplier 31, the same
        // fields that equals compares, so equal instances hash alike.
        return Long.hashCode(this.appUpdatedAt) + (Long.hashCode(this.loadedAt) + this.state.hashCode() * 31) * 31;
    }

    @Override
    public final String toString() {
        return "ModuleHealth(state=" + this.state + ", loadedAt=" + this.loadedAt + ", appUpdatedAt=" + this.appUpdatedAt + ')';
    }
}

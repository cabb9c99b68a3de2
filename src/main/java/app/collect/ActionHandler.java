package app.collect;

/**
 * The map IndexedMapIterator walks (Kotlin's MapBuilder, whose members are private): slots
 * 0 to length - 1, a negative presence marking an empty one; modCount counts structural changes.
 */
public class ActionHandler {
    public int length;
    public int[] presence = new int[0];
    public int modCount;
    public boolean readOnly;

    public void checkMutable() {
        if (this.readOnly) {
            throw new UnsupportedOperationException();
        }
    }

    /** Empties slot index. */
    public void removeAt(int index) {
        this.presence[index] = -1;
        this.modCount++;
    }
}

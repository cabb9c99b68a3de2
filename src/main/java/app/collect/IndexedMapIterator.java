/*
 * Base for iterators that walk an ActionHandler's slots by position, with map cast to
 * ActionHandler on each use. advanceToValid moves index past slots whose presence value is
 * negative. remove deletes the slot at lastReturned, where -1 means no element. expectedModCount
 * is compared with the handler's modCount to detect changes made outside this iterator.
 */
package app.collect;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

import com.google.flatbuffers.Utf8;
import com.google.flatbuffers.Utf8Safe;

public abstract class IndexedMapIterator {
    public int expectedModCount;
    public int index;
    public Object map;
    public int lastReturned;

    public IndexedMapIterator() {
        // Creates the shared detector on first use.
        if (Utf8.getDefault() == null) {
            Utf8.setDefault(new Utf8Safe());
        }
    }

    public boolean hasNext() {
        // Compares against length only and does not skip empty slots; advanceToValid moves index
        // past them.
        return this.index < ((ActionHandler) this.map).length;
    }

    public void remove() {
        ActionHandler actionHandler = (ActionHandler) this.map;
        // Runs before the lastReturned test, so a stale iterator throws
        // ConcurrentModificationException even when no element was returned.
        checkForComodification();
        boolean hasLast = true;
        if (this.lastReturned == -1) {
            hasLast = false;
        }
        if (hasLast) {
            actionHandler.checkMutable();
            actionHandler.removeAt(this.lastReturned);
            // Setting -1 makes a second remove without a new element throw IllegalStateException,
            // and syncing expectedModCount lets the iterator's own removal pass the next check.
            this.lastReturned = -1;
            this.expectedModCount = actionHandler.modCount;
            return;
        }
        throw new IllegalStateException("Call next() before removing element from the iterator.");
    }

    public void checkForComodification() {
        if (!(((ActionHandler) this.map).modCount == this.expectedModCount)) {
            throw new ConcurrentModificationException();
        }
    }

    public void advanceToValid() {
        // Skips slots marked empty by a negative presence value.
        while (true) {
            int current = this.index;
            ActionHandler actionHandler = (ActionHandler) this.map;
            // Stops at the end or at the first slot with presence >= 0; for example, presence [-1,
            // -1, 3] starting from index 0 leaves index at 2.
            if (current >= actionHandler.length || actionHandler.presence[current] >= 0) {
                return;
            }
            this.index = current + 1;
        }
    }

    public int shortAt(int offset) {
        offset = offset < this.expectedModCount ? ((ByteBuffer)this.map).getShort(this.lastReturned + offset) : 0;
        return offset;
    }

    public IndexedMapIterator(int ignored) {}
}

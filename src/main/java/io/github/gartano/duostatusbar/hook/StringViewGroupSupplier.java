/*
 * Captures a prefix string and a ViewGroup and, when invoke() runs, makes one of seven DuoIconHost
 * calls that take both, chosen by the kind code.
 */
package io.github.gartano.duostatusbar.hook;

import android.view.ViewGroup;

import kotlin.jvm.functions.Function0;

public final class StringViewGroupSupplier implements Function0 {
    public final int $kind;
    public final ViewGroup $capturedContainer;
    public final String $capturedPrefix;

    /**
     * Constructor order is prefix, container, kind; both references are stored as given.
     */
    public StringViewGroupSupplier(String str, ViewGroup viewGroup, int arg) {
        this.$kind = arg;
        this.$capturedPrefix = str;
        this.$capturedContainer = viewGroup;
    }

    @Override
    public final Object invoke() {
        // Codes 0 to 5 map to the found, missing, attached, detached, skipped and hidden messages
        // in that order; 6 and every unlisted value go to prefixRestoredMessage.
        switch (this.$kind) {
            case 0:
                return DuoIconHost.prefixFoundMessage(this.$capturedPrefix, this.$capturedContainer);
            case 1:
                return DuoIconHost.prefixMissingMessage(this.$capturedPrefix, this.$capturedContainer);
            case 2:
                return DuoIconHost.prefixAttachedMessage(this.$capturedPrefix, this.$capturedContainer);
            case 3:
                return DuoIconHost.prefixDetachedMessage(this.$capturedPrefix, this.$capturedContainer);
            case 4:
                return DuoIconHost.prefixSkippedMessage(this.$capturedPrefix, this.$capturedContainer);
            case 5:
                return DuoIconHost.prefixHiddenMessage(this.$capturedPrefix, this.$capturedContainer);
            default:
                return DuoIconHost.prefixRestoredMessage(this.$capturedPrefix, this.$capturedContainer);
        }
    }
}

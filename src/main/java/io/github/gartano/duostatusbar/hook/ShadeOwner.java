/*
 * Three shade owners, NONE, QS and NOTIFICATION, with entries listing them in declaration order.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum ShadeOwner {
    NONE,
    QS,
    NOTIFICATION;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }

}

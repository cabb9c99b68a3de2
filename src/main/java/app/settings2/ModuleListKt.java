package app.settings2;

import collections.CollectionDefaults;
import collections.CollectionSizes;
import collections.Collections2;

import results.MathUtils;

import text.TextUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ModuleListKt {
    public static final List DEFAULT_MODULES = MathUtils.listOf(new String[]{"wifi", "mobile", "battery"});

    /**
     * null, blank, or "null" in any case gives an empty list. Parts are trimmed, empties dropped
     * and duplicates kept, so " wifi,,battery " gives [wifi, battery].
     */
    public static final List parseModules(String str) {
        String trimmed = str == null ? null : TextUtils2.trim(str).toString();
        if (trimmed == null) {
            trimmed = "";
        }
        if (trimmed.length() == 0 || trimmed.equalsIgnoreCase("null")) {
            return CollectionDefaults.EMPTY;
        }
        Iterable parts = TextUtils2.split(trimmed, new char[]{','});
        ArrayList trimmedParts = new ArrayList(CollectionSizes.sizeOrDefault(parts, 10));
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            trimmedParts.add(TextUtils2.trim((String) it.next()).toString());
        }
        ArrayList nonEmpty = new ArrayList();
        for (Object obj : trimmedParts) {
            if (((String) obj).length() > 0) {
                nonEmpty.add(obj);
            }
        }
        return Collections2.toList(nonEmpty);
    }
}

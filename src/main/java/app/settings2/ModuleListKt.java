/*
 * Turns a comma-separated string into a list of trimmed, non-empty names, and also holds a fixed
 * three-entry default list.
 */
package app.settings2;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ModuleListKt {
    public static final List<String> DEFAULT_MODULES = CollectionsKt.listOf(new String[]{"wifi", "mobile", "battery"});

    public static final List<String> parseModules(String str) {
        String trimmed = str == null ? null : StringsKt.trim((CharSequence) str).toString();
        if (trimmed == null) {
            trimmed = "";
        }
        // Null, blank and the text "null" in any case all give an empty list, so the literal word
        // null counts as no modules.
        if (trimmed.length() == 0 || trimmed.equalsIgnoreCase("null")) {
            return CollectionsKt.emptyList();
        }
        // Example: " wifi, ,battery " is trimmed to "wifi, ,battery", splits into "wifi", " " and
        // "battery", and after the blank is dropped gives [wifi, battery]. Order and duplicates
        // are kept.
        Iterable parts = StringsKt.split(trimmed, new char[]{','}, false, 0);
        ArrayList trimmedParts = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            trimmedParts.add(StringsKt.trim((CharSequence) it.next()).toString());
        }
        ArrayList nonEmpty = new ArrayList();
        for (Object obj : trimmedParts) {
            if (((String) obj).length() > 0) {
                nonEmpty.add(obj);
            }
        }
        return CollectionsKt.toList(nonEmpty);
    }
}

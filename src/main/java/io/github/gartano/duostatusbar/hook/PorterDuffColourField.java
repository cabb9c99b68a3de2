/*
 * Looks up the private mColor field of PorterDuffColorFilter by reflection and makes it
 * accessible, returning null if either step throws. get serves a result computed once by Kotlin's
 * lazy, so the cached Field or cached null is reused, while lookupColorField repeats the lookup on
 * every call.
 */
package io.github.gartano.duostatusbar.hook;

import android.graphics.PorterDuffColorFilter;

import kotlin.Lazy;

import java.lang.reflect.Field;

import kotlin.LazyKt;

final class PorterDuffColourField {

    public static final PorterDuffColourField INSTANCE = new PorterDuffColourField();
    private static final Lazy<Field> fieldLazy = LazyKt.lazy(
            PorterDuffColourField::findColorField
    );

    private PorterDuffColourField() {
    }

    private static final Field findColorField() {
        try {
            Field mColor = PorterDuffColorFilter.class.getDeclaredField("mColor");
            mColor.setAccessible(true);
            return mColor;
        } catch (Throwable error) {
            return null;
        }
    }

    private final Field getField() {
        return (Field) fieldLazy.getValue();
    }

    public final Field get() {
        return getField();
    }

    public static Field lookupColorField() {
        return findColorField();
    }
}

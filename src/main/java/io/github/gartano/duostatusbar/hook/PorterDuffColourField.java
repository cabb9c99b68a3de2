package io.github.gartano.duostatusbar.hook;

import android.graphics.PorterDuffColorFilter;

import app.core.LazyValue;

import java.lang.reflect.Field;

import app.math.MathUtils;

final class PorterDuffColourField {

    public static final PorterDuffColourField INSTANCE = new PorterDuffColourField();
    /**
     * The field is resolved through fieldLazy; get() returns whatever it yields.
     */
    private static final LazyValue fieldLazy = MathUtils.lazy(
            new IndexedVoidSupplier(0)
    );

    private PorterDuffColourField() {
    }

    /**
     * Any failure, including a missing field, returns null, so callers must handle null.
     */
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

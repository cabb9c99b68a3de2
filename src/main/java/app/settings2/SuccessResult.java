/*
 * Success variant of OperationResult. It always reports a null error and an empty warnings list,
 * and its values are the map it was built with. Since warnings is always EmptyList, equality and
 * hashing depend in practice only on the values map.
 */
package app.settings2;

import kotlin.collections.EmptyList;

import result.OperationResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SuccessResult extends OperationResult {
    public final List warnings;
    public final LinkedHashMap values;

    /**
     * The map is stored as passed, not copied. Later changes by the caller therefore show through
     * getValues and also change equals and hashCode.
     */
    public SuccessResult(LinkedHashMap linkedHashMap) {
        this.values = linkedHashMap;
        this.warnings = EmptyList.INSTANCE;
    }

    @Override
    public final String getError() {
        return null;
    }

    @Override
    public final Map getValues() {
        return this.values;
    }

    @Override
    public final List getWarnings() {
        return this.warnings;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof SuccessResult) && this.values.equals(((SuccessResult) obj).values) && this.warnings.equals(((SuccessResult) obj).warnings);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.warnings.hashCode() + (this.values.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Success(values=" + this.values + ", warnings=" + this.warnings + ')';
    }
}

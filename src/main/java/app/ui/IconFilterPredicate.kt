/*
 * Matches when the query is blank or when any given string contains the trimmed query, ignoring
 * case. For example, query " Wi " matches "wifi".
 */
package app.ui

import androidx.compose.runtime.MutableState
import java.util.Arrays

internal class IconFilterPredicate(private val query: MutableState<String>) : PermissionChecker {
    override fun checkPermissions(permissions: Array<String>): Boolean {
        val values = Arrays.copyOf(permissions, permissions.size)
        if (query.value.isBlank()) return true
        return values.any { value -> value.contains(query.value.trim(), ignoreCase = true) }
    }
}

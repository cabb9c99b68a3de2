/*
 * Accepts only regular files whose name starts with the given prefix, so directories never pass.
 */
package app.ui

import java.io.File
import java.io.FileFilter

class LogFileFilter(private val prefix: String) : FileFilter {
    override fun accept(file: File): Boolean = file.isFile && file.name.startsWith(prefix)
}

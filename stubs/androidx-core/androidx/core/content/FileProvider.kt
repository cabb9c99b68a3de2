// Stand-in for androidx.core.content.FileProvider (androidx.core is not served): hands out
// content:// URIs for the app's own files and opens them for the app the URI is shared with.
// The real provider reads its roots from an XML resource; this one knows the two roots the app
// shares from, the cache dir ("cache") and the files dir ("files").
package androidx.core.content

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File
import java.io.FileNotFoundException

open class FileProvider : ContentProvider() {

    override fun onCreate(): Boolean = true

    override fun getType(uri: Uri): String = when (uri.lastPathSegment.orEmpty().substringAfterLast('.')) {
        "zip" -> "application/zip"
        "txt" -> "text/plain"
        "apk" -> "application/vnd.android.package-archive"
        else -> "application/octet-stream"
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(fileFor(context!!, uri), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val file = fileFor(context!!, uri)
        return MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>(file.name, file.length())) }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException("No external inserts")

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException("No external updates")

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        private fun roots(context: Context) = mapOf("cache" to context.cacheDir, "files" to context.filesDir)

        /** content://<authority>/<root>/<path under the root>; a file outside both roots is refused. */
        @JvmStatic
        fun getUriForFile(context: Context, authority: String, file: File): Uri {
            val path = file.canonicalPath
            for ((name, dir) in roots(context)) {
                val rootPath = dir.canonicalPath
                if (path.startsWith("$rootPath/")) {
                    return Uri.Builder().scheme("content").authority(authority)
                        .appendPath(name).appendEncodedPath(Uri.encode(path.removePrefix("$rootPath/"), "/")).build()
                }
            }
            throw IllegalArgumentException("Failed to find configured root that contains $path")
        }

        private fun fileFor(context: Context, uri: Uri): File {
            val segments = uri.pathSegments
            val dir = roots(context)[segments.firstOrNull()] ?: throw FileNotFoundException("No root for $uri")
            val file = File(dir, segments.drop(1).joinToString("/")).canonicalFile
            if (!file.path.startsWith(dir.canonicalPath + "/") || !file.isFile) throw FileNotFoundException("$uri")
            return file
        }
    }
}

package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

private const val PROJECT = "https://github.com/example-dev/duoStatusBar"

/** Opens a new issue on the project's tracker in the browser. */
fun openReportIssue(context: Context) = openLink(context, "$PROJECT/issues/new")

/** Opens the project's discussions in the browser. */
fun openReportDiscussion(context: Context) = openLink(context, "$PROJECT/discussions")

/** Without a browser the link is shown in a toast instead. */
private fun openLink(context: Context, url: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(context, url, Toast.LENGTH_LONG).show()
    }
}

// Stand-in for androidx.activity.result.ActivityResultLauncher (androidx.activity is not served):
// the handle a screen launches a registered activity-result contract through.
package androidx.activity.result

abstract class ActivityResultLauncher<I> {
    abstract fun launch(input: I)
}

package app.settings2

import rikka.shizuku.Shizuku

class PermissionResultListener : Shizuku.OnRequestPermissionResultListener {
    /**
     * Results for any other request code are ignored, so those callbacks never fire.
     */
    override fun onRequestPermissionResult(requestCode: Int, grantResult: Int) {
        // Request code used when asking Shizuku for permission
        if (requestCode == 23063) {
            // 0 is PackageManager.PERMISSION_GRANTED
            val granted = grantResult == 0
            // Iterate over a copy so callbacks may unregister themselves
            for (callback in MainThread.permissionCallbacks.toList()) {
                callback(granted)
            }
        }
    }
}

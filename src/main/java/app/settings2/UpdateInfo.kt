package app.settings2

/**
 * Result of checking for an update.
 * @param version Version string from the release.
 * @param url Release page URL.
 * @param apkUrl Download URL of the APK asset, empty if none.
 * @param sha256 Lowercase hex SHA-256 of the APK, empty if unknown.
 * @param prerelease Prerelease flag of the release.
 */
data class UpdateInfo(
    val version: String,
    val url: String,
    val apkUrl: String,
    val sha256: String,
    val prerelease: Boolean,
)

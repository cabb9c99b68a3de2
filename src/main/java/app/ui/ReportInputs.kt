/*
 * Holds the inputs of one report: build identity, device and adapter maps, text sections and an
 * optional screenshot.
 */
package app.ui

internal data class ReportInputs(
    val generatedAt: String,
    val appVersion: String = "2.1.1 (code 111)",
    val buildType: String = "release",
    val device: Map<String, String>,
    val adapter: Map<String, String>,
    val diagnostics: String,
    val moduleLog: String,
    val logcat: String,
    val diagnosticsDump: String?,
    val screenshotPng: ByteArray? = null,
)

/*
 * Holds a version as a list of numeric parts plus a pre-release string.
 */
package app.settings2

data class Semver(val nums: List<Int>, val pre: String)

/*
 * Exposes the system wall clock as a function returning epoch milliseconds.
 */
package app.ui

val CURRENT_TIME: () -> Long = System::currentTimeMillis

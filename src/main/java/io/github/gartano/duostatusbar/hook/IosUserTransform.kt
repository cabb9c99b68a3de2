/*
 * Holds a horizontal pixel shift and a scale; the defaults, used by IDENTITY, shift by zero and
 * scale by one.
 */
package io.github.gartano.duostatusbar.hook

data class IosUserTransform(
    val dxPx: Float = 0f,
    val scale: Float = 1f,
) {
    companion object {
        val IDENTITY: IosUserTransform = IosUserTransform()
    }
}

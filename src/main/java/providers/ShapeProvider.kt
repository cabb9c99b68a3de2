package providers

import androidx.compose.ui.graphics.Shape

/** Hands a fixed shape to a glass surface. */
class ShapeProvider(private val shape: Shape) : () -> Shape {
    override fun invoke(): Shape = shape
}

package app.ui

// Springs the animatable to the centre of step i unless the state is set.
suspend fun animateProgress(
    animatable: androidx.compose.animation.core.Animatable<Float, *>,
    i: Int,
    visible: androidx.compose.runtime.MutableState<*>,
    stepSize: Float
) {
    // Animates only when visible is false. The target is the centre of step i, e.g. i=2 and
    // stepSize=10 give 25.
    if (!(visible.value as Boolean)) {
        animatable.animateTo((i + 0.5f) * stepSize, androidx.compose.animation.core.spring(0.78f, 420f))
    }
}

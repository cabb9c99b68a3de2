package io.github.gartano.duostatusbar.hook

data class FeatureSet(
    val owner: BarOwner,
    val renderer: DuoRenderer,
    val duo: Set<DuoFeature>,
    val shared: Set<SharedHook>,
) {
    val duoRuntime: Boolean get() = owner == BarOwner.DUO
    val iosRuntime: Boolean get() = owner == BarOwner.IOS

    fun has(feature: DuoFeature): Boolean = feature in duo

    /**
     * Clears the owner, renderer and Duo features but keeps the shared hooks as they were.
     */
    fun stopped(): FeatureSet =
        copy(
            owner = BarOwner.NONE,
            renderer = DuoRenderer.NONE,
            duo = emptySet(),
        )
}

package io.github.gartano.duostatusbar.hook

// plain data model of a cellular reading: the per-slot samples plus the
// default subscription's values
data class CellReading(
	val samples: List<CellSample>,
	val count: Int,
	val defaultRaw: Int,
	val defaultMaxIndex: Int,
	val defaultDots: Int,
	val defaultSub: Int,
	val defaultSrc: String,
	val airplane: Boolean
) {
	/**
	 * Both lists follow the order of samples, so index i refers to the same sample in each.
	 */
	val slots: List<Int> get() = samples.map { it.slot }
	val subs: List<Int> get() = samples.map { it.subscriptionId }
}

package io.github.gartano.duostatusbar.hook

/** Signal level of one SIM slot and its subscription. */
data class SimSignal(val slot: Int, val subscriptionId: Int, val level: Int)

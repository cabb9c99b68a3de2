// Stand-in for Rive's core types (app.rive.runtime.kotlin.core, backed by the native runtime in
// the real library): the loaded file, fit and renderer kinds, and a state machine instance
// holding its bound view-model instance.
package app.rive.runtime.kotlin.core

import java.util.concurrent.locks.ReentrantLock

/** A loaded .riv file: its bytes and the lock that guards work on it. */
class File(val bytes: ByteArray) {
    val lock = ReentrantLock()
}

enum class Fit { FILL, CONTAIN, COVER, FIT_WIDTH, FIT_HEIGHT, NONE, SCALE_DOWN, LAYOUT }

enum class RendererType { Skia, Rive, Canvas }

class StateMachineInstance(val name: String, val viewModelInstance: ViewModelInstance?) {
    /** The machine's input names: none here, its values come through the view model. */
    val inputNames: List<String> get() = emptyList()
}

/*
 * Implements rememberSaveable's remember step directly against a Composer. It restores or creates
 * a SaveableHolder in the composition and returns the held value while the inputs are unchanged.
 * It also records a kind 0 BackupImportTask as a side effect, which updates the holder after the
 * composition is applied.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class)

package app.settings

import java.util.Arrays
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.SaveableHolder
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.autoSaver

object SaveableStateUtil {
    val defaultSaver: Saver<Any?, Any> = autoSaver()

    fun unsaveableMessage(value: Any?) = "$value cannot be saved using the current SaveableStateRegistry. The " +
        "default implementation only supports types which can be stored inside the Bundle. " +
        "Please consider implementing a custom Saver for this class and pass it to " +
        "rememberSaveable()."
    /**
     * The keys are copied, so later writes to the caller's array do not change the stored inputs.
     */
    fun rememberSaveableCopy(
        keys: Array<out Any?>,
        initialValue: () -> Any?,
        composer: Composer,
    ) = rememberSaveableImpl(Arrays.copyOf(keys, keys.size), defaultSaver, initialValue, composer, 3456, 0)


    /**
     * Remembers a value restored from the current registry when possible.
     * Bit 2 of [defaultFlags] selects [defaultSaver] instead of [saver].
     */
    fun rememberSaveableImpl(
        keys: Array<out Any?>,
        saver: Saver<Any?, Any>?,
        init: () -> Any?,
        composer: Composer,
        changedFlags: Int,
        defaultFlags: Int,
    ): Any? {
        val resolvedSaver = (if ((defaultFlags and 2) != 0) defaultSaver else saver) as Saver<Any?, Any>
        // The key is the compound key hash written in base 36, so it depends on the call's
        // position in the composition. For example, a hash of 35 gives "z".
        val key = composer.compoundKeyHash.toString(36)
        val sourceRegistry = composer.consume(LocalSaveableStateRegistry)
        var remembered = composer.rememberedValue()
        val empty = Composer.Empty
        // On the first composition, a value the registry restored under this key goes through the
        // saver. If there is no such value, or the saver restores null, init runs.
        if (remembered === empty) {
            val savedValue = sourceRegistry?.consumeRestored(key)?.let { resolvedSaver.restore(it) }
            val restored = savedValue ?: init()
            val created = SaveableHolder<Any?>(resolvedSaver, sourceRegistry, key, restored, keys)
            composer.updateRememberedValue(created)
            remembered = created
        }
        @Suppress("UNCHECKED_CAST")
        val state = remembered as SaveableHolder<Any?>
        // Reuse the held value only while the keys are unchanged.
        // Arrays.equals compares element by element; any changed key discards the held value.
        var init1: Any? = state.getValueIfInputsDidntChange(keys)
        // A held null value also reads as null here, so init runs again both when the keys changed
        // and when the held value is null.
        if (init1 == null) {
            init1 = init()
        }

        // The non-short-circuiting or makes every changed call run on each composition, which
        // keeps the composer's slot reads in the same order.
        val changed =
            composer.changed(state) or
                ((((changedFlags and 0x70) xor 0x30) > 32 && composer.changed(resolvedSaver)) || (changedFlags and 0x30) == 32) or
                composer.changed(sourceRegistry) or
                composer.changed(key) or
                composer.changed(init1) or
                composer.changed(keys)
        // This second rememberedValue reads the next slot, where the update task is kept.
        var effect = composer.rememberedValue()
        val result: Any?
        if (!changed && effect !== empty) {
            result = init1
        } else {
            result = init1
            val update = BackupImportTask(state, resolvedSaver, sourceRegistry, key, init1, keys, 0)
            composer.updateRememberedValue(update)
            effect = update
        }
        @Suppress("UNCHECKED_CAST")
        composer.recordSideEffect(effect as () -> Unit)
        return result
    }

}

// Stand-in for compose-ui-android's EncodeHelper (Android-only Compose is not served): writes the
// parts of a SpanStyle into a Parcel, as AndroidClipboardManager does before it Base64-encodes the
// parcel into the clip's "androidx.compose.text.SpanStyle" annotation.
package androidx.compose.ui.platform

import android.os.Parcel
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType

class EncodeHelper {
    var parcel: Parcel = Parcel.obtain()

    fun encode(byte: Byte) = parcel.writeByte(byte)

    fun encode(float: Float) = parcel.writeFloat(float)

    fun encode(color: Color) = parcel.writeLong(color.value.toLong())

    /** The unit as a type byte (0 unspecified, 1 sp, 2 em), then its value unless unspecified. */
    fun encode(textUnit: TextUnit) {
        val type = when (textUnit.type) {
            TextUnitType.Sp -> 1.toByte()
            TextUnitType.Em -> 2.toByte()
            else -> 0.toByte()
        }
        encode(type)
        if (type != 0.toByte()) encode(textUnit.value)
    }
}

/*
 * Checks IosResourceNames, which maps a stock Wi-Fi level to at most three dots and lists each ROM
 * family's drawable specs.
 */
package io.github.gartano.duostatusbar.hook

import org.junit.Assert.assertEquals
import org.junit.Test

/** Stock drawable names per ROM family and the dots each level maps to. */
class IosResourceCatalogueTest {
    @Test
    fun wifiDotsScaleToThreeAndFrameworkIdsKeepTheirPackage() {
        // Level 5 of 5 and 4 of 4 both reach 3 dots, while 2 of 4 stays at 1.
        assertEquals(listOf(0, 1, 2, 2, 3, 3), (0..5).map { IosResourceNames.wifiDots(it, 5) })
        assertEquals(listOf(0, 1, 1, 2, 3), (0..4).map { IosResourceNames.wifiDots(it, 4) })
        val moto = IosResourceNames.specs("motorola").filter { it.kind == IosResourceKind.WIFI }
        // Framework specs keep their raw ids and the package "android". A family with no entry
        // gets an empty list.
        assertEquals((17303909..17303913).toList(), moto.map { it.rawId })
        assertEquals(setOf("android"), moto.map { it.packageName }.toSet())
        assertEquals(emptyList<IosResourceSpec>(), IosResourceNames.specs("pixel"))
    }
}

/*
 * Holds page margins as four Twips values, with a Pixels constructor that converts each side and a
 * half-inch preset.
 */
package com.alvator.page

import Twips._

object Margins {
    
    val HalfInch = Margins (
        HalfAnInch, HalfAnInch, HalfAnInch, HalfAnInch
    )
}

case class Margins (val left: Twips, val top: Twips, val right: Twips, val bottom: Twips) {
    
    def this (l: Pixels, t: Pixels, r: Pixels, b: Pixels) =
        this (l.twips, t.twips, r.twips, b.twips)
}

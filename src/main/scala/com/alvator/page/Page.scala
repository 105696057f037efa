/*
 * Pairs a page size with margins and lazily computes the printable area inside all four margins,
 * offset by the left and top margins.
 */
package com.alvator.page

import Dimension._

object Page {
    
    val Default = new Page (A4, Margins.HalfInch)
}

class Page (val size: Dimension, val margins: Margins) {
    
    lazy val area: Area = {
        val width = size.width - margins.left - margins.right
        val height = size.height - margins.top - margins.bottom
        
        new SimpleArea (margins.left, margins.top, width, height)
    }
}

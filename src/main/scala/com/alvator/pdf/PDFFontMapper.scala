/*
 * Font mapper that never returns base-font parameters with a null encoding, using an empty string
 * instead, and lets callers overwrite encodings per logical font name.
 */
package com.alvator.pdf

import com.lowagie.text.pdf._

class PDFFontMapper extends DefaultFontMapper with Cloneable {

    /**
     * Mixing in Cloneable lets the inherited Object.clone succeed instead of throwing.
     */
    override def clone(): AnyRef = super.clone()

    def getTTCList(): Set[String] = Set[String]()

    override def getBaseFontParameters(name: String): DefaultFontMapper.BaseFontParameters = {
        var bfp = super.getBaseFontParameters(name)
        if (bfp != null && bfp.encoding == null) {
            bfp.encoding = ""
        }
        bfp
    }

    def mapFontEncoding(fontEncodes: Map[String, String]) {
        fontEncodes.foreach {
            case (logicalFontName, encode) => {
                val bfp = getBaseFontParameters(logicalFontName)
                // Names without parameters are skipped; a null encoding is stored as an empty
                // string.
                if (bfp != null) bfp.encoding = if (encode == null) {
                    ""
                } else {
                    encode
                }
            }
        }
    }
}

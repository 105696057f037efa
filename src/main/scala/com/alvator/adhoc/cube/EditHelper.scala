/*
 * Replaces a cube config's predefined entries with those sent in an XML edit request and saves the
 * result. doIt reads the request's mod attribute, lets verifyMod reject it if the config has
 * changed since, rebuilds the predefs and writes the new config XML back to the config's file
 * object.
 */
package com.alvator.adhoc.cube

import scala.xml.{Elem, Null, Text, TopScope, XML}

import config._
import com.alvator.v2.ARM._
import com.alvator.v2.RichIO._
import com.alvator.v2.repository._

object EditHelper {

    def doIt(config: CubeConfig, xml: Elem): Elem = {

        // toInt throws NumberFormatException when the mod attribute is missing or not a number.
        val mod = (xml \ "@mod").text.toInt

        verifyMod(config, mod) {

            val pds: List[PreDefInfo] = (xml \ "predef").map(node => PreDefInfo.build(node)).toList
            val newConfig = config.withPreDefs(pds)
            writeConfig(config.fo, newConfig.xml)
            Elem(null, "ok", Null, TopScope, true)

        }
    }

    def writeConfig(fo: FileObject, e: Elem): Unit = {
        run { arm  =>
            // The lock is taken first because the output stream is opened against it.
            val lock = arm.manage(fo.lock())
            val w = arm.manage(fo.getOutputStream(lock).utf8)
            XML.write(w, e, "UTF-8", true, null)
        }
    }

    // rejects the edit when the config was changed since the client read it
    private def verifyMod(config: CubeConfig, mod: Int)(run: => Elem): Elem = {
        if (mod != config.mod) 
            Elem(null, "error", Null, TopScope, false, Text("Expected config.mod=" + mod + " was " + config.mod))
        else
            run
    }

}

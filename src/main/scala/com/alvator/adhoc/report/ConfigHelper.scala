/*
 * Writes an XML element to a repository file as UTF-8 with an XML declaration, holding the file's
 * lock for the write and releasing it even when writing fails.
 */
package com.alvator.adhoc.report

import java.io.OutputStreamWriter

import com.alvator.v2.repository._

import scala.xml.{Elem, XML}

object ConfigHelper {

    def writeConfig(fo: FileObject, e: Elem) {
        var lock = fo.lock
        try {
            var os = fo.getOutputStream(lock)
            val w = new OutputStreamWriter(os, "UTF-8")
            try {
                XML.write(w, e, "UTF-8", true, null)
            } finally {
                w.close
            }
        } finally {
            lock.releaseLock()
        }
    }
}

/*
 * Loads universes from repository files, caching each one as the file's "Universe" attribute, and
 * saves them through Universe.save. load returns the cached universe when it is present and
 * current. Otherwise it calls doLoad, which reads the file and, when caching is on, stores the new
 * universe as the attribute.
 */
package com.alvator.data.universe.ui

import javax.swing.SwingUtilities

import com.alvator.arch.Elixir
import com.alvator.data.universe.Universe
import com.alvator.v2.repository.FileObject
import com.alvator.v2.LoggingHelper

object UniverseUtil extends LoggingHelper {
  val Version = 1
  val UniverseTag = "Universe"

  def load(fo: FileObject, useCache: Boolean = true): Universe = {
    debug("load " + fo.getPath)
    if (useCache) {
      val u = fo.getAttribute(UniverseTag).asInstanceOf[Universe]
      // A missing attribute, or a cached universe whose isCurrent is false, forces a fresh read
      // from the file.
      if ((u == null) || !u.isCurrent) {
        doLoad(fo, useCache)
      } else u
    } else doLoad(fo, useCache)
  }

  def save(universe: Universe, file: FileObject): Unit = {
    debug("save " + file.getPath)
    Universe.save(universe, file)
  }

  private def doLoad(fo: FileObject, useCache: Boolean = true): Universe = {
    val u = Universe.load(fo)
    if (useCache) {
      // with a UI, the cached attribute is set on the event dispatch thread
      if (!Elixir.isHeadless && !SwingUtilities.isEventDispatchThread) {
        SwingUtilities.invokeLater(new Runnable {
          override def run(): Unit = fo.setAttribute(UniverseTag, u)
        })
      } else fo.setAttribute(UniverseTag, u)
    }
    u
  }
}

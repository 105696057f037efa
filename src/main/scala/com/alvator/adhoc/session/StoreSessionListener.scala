/*
 * Logs when a session is created. When a session is destroyed, it deletes that session's directory
 * under Store's root and logs the size reclaimed and whether the delete succeeded. Store.storeInit
 * must have set the root first.
 */
package com.alvator.adhoc.session

import java.io._
import javax.servlet.http.{HttpSessionEvent, HttpSessionListener}

import com.alvator.v2.LoggingHelper
import org.apache.commons.io.FileUtils

class StoreSessionListener extends HttpSessionListener with LoggingHelper {
  override def sessionCreated(ev: HttpSessionEvent): Unit = {
    val session = ev.getSession
    debug(s"session created: ${session.getId}")
  }

  override def sessionDestroyed(ev: HttpSessionEvent): Unit = {
    val session = ev.getSession
    val dir = new File(Store.getStoreDirectory, session.getId)
    if (dir.exists) {
      // This divides by 1000, not 1024, so 2500 bytes is logged as 2.5 kb.
      val size = FileUtils.sizeOfDirectory(dir) / 1000.0
      val ok = FileUtils.deleteQuietly(dir)
      info(String.format("session store reclaimed %.1f kb: %b", size: java.lang.Double, ok: java.lang.Boolean))
    }
    debug(s"session destroyed: ${session.getId}")
  }
}

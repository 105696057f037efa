/*
 * Reports whether the running application's id is exactly "ReportServer".
 */
package com.alvator.adhoc

import com.alvator.arch.IApplication
import com.alvator.arch.Elixir

object AdhocHelper {
	def isRepertoire(): Boolean = {
		val app = Elixir.get(classOf[IApplication])
		"ReportServer" == app.getId
	}
}

/*
 * Allows a named feature only if both holder and licence exist and its property is exactly "Yes".
 * The holder is fetched once.
 */
package com.alvator.adhoc

import com.alvator.arch.Elixir
import com.alvator.arch.licence.ILicenceHolder

object LicenceWrapper {
	lazy val licenceHolder = Elixir.get(classOf[ILicenceHolder])

	def allows(name: String): Boolean = licenceHolder match {
		case null =>
			false

		case _ =>
			val licence = licenceHolder.getLicence
			if (licence == null) false else "Yes" == licence.getProperty(name)
	}
}

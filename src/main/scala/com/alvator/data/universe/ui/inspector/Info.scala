/*
 * Holds a display value under a label localized from the id, sorted by label.
 */
package com.alvator.data.universe.ui.inspector

import com.alvator.data.universe.ui.I18N

class Info(val id: String, val value: String) extends Ordered[Info] {
  val label = I18N.Universe.getString(id)

  def compare(other: Info) = label.compareTo(other.label)
}

package com.alvator.data.universe.attrs

import java.util.{MissingResourceException, ResourceBundle}

/**
 * The shown names of the table attributes: the "<name>Panel.label" text of the universe bundle
 * without its trailing colon, or the attribute name when the bundle has none.
 */
private[attrs] object AttributeLabels {
  def label(name: String): String =
    try {
      val s = ResourceBundle.getBundle("i18n.universe").getString(name + "Panel.label").trim
      if (s.endsWith(":")) s.substring(0, s.length - 1).trim else s
    } catch {
      case _: MissingResourceException => name
    }
}

/*
 * Gives a component a titled border whose title is looked up in the universe resource bundle,
 * optionally enlarging the border's insets.
 */
package com.alvator.data.universe.ui

import java.awt.{Component, Insets}

import javax.swing.JComponent
import javax.swing.border.TitledBorder

object UIUtil {

  def border(c: JComponent, name: String, customInsetAdjustment: Option[Insets] = None): JComponent = {
    val b = new TitledBorder(I18N.Universe.getString(name)) {
      // Adds the adjustment to the insets from super on every call; for example, base top 20 plus
      // adjustment top 5 gives 25.
      override def getBorderInsets(c: Component): Insets = {
        val insets = super.getBorderInsets(c)
        customInsetAdjustment foreach {
          i => insets.set(insets.top + i.top, insets.left + i.left, insets.bottom + i.bottom, insets.right + i.right)
        }
        insets
      }
    }
    c.setBorder(b)
    c
  }

}

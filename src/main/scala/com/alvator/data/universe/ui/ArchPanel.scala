/*
 * Holds a JPanel laid out by an ArchLayout and adds components to it under string names.
 */
package com.alvator.data.universe.ui

import java.awt.Component
import javax.swing.{JComponent, JPanel}

import com.alvator.arch.ui.ArchLayout

class ArchPanel {
  val panel = new JPanel
  val layout = new ArchLayout
  panel.setLayout(layout)

  def add(name: String, component: JComponent): Component = {
    panel.add(name, component)
  }
}

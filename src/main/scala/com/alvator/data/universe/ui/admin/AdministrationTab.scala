/*
 * Builds the administration tab, with the configuration panel on the west side and the access
 * table filling the center.
 */
package com.alvator.data.universe.ui.admin

import java.awt.BorderLayout
import javax.swing.JPanel

import com.alvator.data.universe.ui.UniversePanel

class AdministrationTab(val up: UniversePanel) {
  val panel = new JPanel(new BorderLayout())
  val configPanel = new ConfigurationPanel(up)
  val accessPanel = new AccessPanel(up)

  panel add (configPanel.panel, BorderLayout.WEST)
  panel add (accessPanel.panel, BorderLayout.CENTER)
}

/*
 * Shows a titled general group holding one audit-access check box pinned to its top-left corner.
 * Toggling the check box updates the universe panel's audit-access setting, and configuration()
 * builds a UniverseConfiguration from the box's current state.
 */
package com.alvator.data.universe.ui.admin

import java.awt.event.{ItemEvent, ItemListener}
import javax.swing.{BorderFactory, JCheckBox}

import com.alvator.data.universe.UniverseConfiguration
import com.alvator.data.universe.ui.{ArchPanel, I18N, UniversePanel}

class ConfigurationPanel(val up: UniversePanel) extends ArchPanel {
  val general = new ArchPanel

  val enableAccess = new JCheckBox
  val auditAccess = new JCheckBox

  general.panel.setBorder(BorderFactory.createTitledBorder(
    I18N.Universe getString "RepositoryConfigurationPanel.Universe.TITLE"))
  general.add("audit-access", auditAccess)
  general.layout stickTop "audit-access"
  general.layout stickLeft "audit-access"
  add("general", general.panel)
  layout stickTop "general"
  layout stickLeft "general"

  I18N.UniverseMap.injectComponents("RepositoryConfigurationPanel.", general.panel)

  // The value is set before the listener is attached, so loading it does not call setAuditAccess
  // back.
  auditAccess setSelected up.auditAccess
  auditAccess.addItemListener(new ItemListener {
    override def itemStateChanged(e: ItemEvent): Unit = {
      up setAuditAccess auditAccess.isSelected
    }
  })

  def isAuditAccess: Boolean = auditAccess.isSelected

  def configuration() = new UniverseConfiguration(isAuditAccess)
}

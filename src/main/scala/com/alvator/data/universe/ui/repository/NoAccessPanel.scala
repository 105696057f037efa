/*
 * Placeholder tab shown instead of the tables tab when access is denied: one localized message
 * with the large universe icon, stretched along the top.
 */
package com.alvator.data.universe.ui.repository

import javax.swing._
import com.alvator.data.universe.ui.{ArchPanel, UniverseFileType, I18N}

class NoAccessPanel extends ArchPanel {
   
   val message = new JLabel
   message.setText(I18N.Universe.getString("NoAccessPanel.message"))
   message.setIcon(UniverseFileType.LargeIcon)
   
   panel.add("message", message)
   
   layout.stickTop   ("message")
   layout.stickLeft  ("message")
   layout.stickRight ("message")
   
}

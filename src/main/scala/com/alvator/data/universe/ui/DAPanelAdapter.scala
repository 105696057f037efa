/*
 * Wraps an IDataAttributePanel so it can act as one entry in a ComboPanel of DataAttribute values,
 * passing value and enabled-state calls straight through to the wrapped panel.
 */
package com.alvator.data.universe.ui

import com.alvator.v2.swing._
import com.alvator.data2.DataAttribute
import com.alvator.data2.attributes.ui.IDataAttributePanel

import javax.swing.JPanel

class DAPanelAdapter(dap: IDataAttributePanel) extends ComboPanelContent[DataAttribute] {
  override def id = dap.getType
  /**
   * The panel's type id is also its display label.
   */
  override def label = id
  override def panel: JPanel = dap.getComponent.asInstanceOf[JPanel]
  override def setValue(da: DataAttribute) {
    dap.setAttribute(da)
  }

  override def getValue(): DataAttribute = {
    dap.getAttribute()
  }

  override def setEnabled(b: Boolean) {
    dap.setEnabled(b)
  }
}

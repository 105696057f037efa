/*
 * Wraps a property table in a titled panel and passes holder lists, selection queries, editor
 * disposal and listener registration straight through to it; the panel keeps no state of its own
 * beyond the table.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.property.Property;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.I18N;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.property.PropertyTable;
import com.alvator.ui.property.PropertyTableListener;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

class StylePropertiesPanel extends JPanel
{
	// PUBLIC ------------------------------------------------------------------

	 /**
     * Constructor
     */
   public StylePropertiesPanel()
   {
   	setLayout(new BorderLayout());

   	setBorder(new TitledBorder(new JLabel(I18N.ERD.getString("StylePropertiesPanel.style-properties-label"))));

   	m_PropertyTable = new PropertyTable();
  		add(m_PropertyTable);

   	I18N.ERD_MAP.injectComponents("StylePropertiesPanel.", this);
   }

   /**
    * StylesEditor calls this with a fresh one-element list after every change so that the table
    * shows the style's current items.
    */
   public void setPropertyHolders(List<PropertyHolder> ph)
   {
   	m_PropertyTable.setPropertyHolders(ph);
   }

   public List<Property> getSelectedProperties()
   {
   	return m_PropertyTable.getSelectedProperties();
   }

   /**
    * StylesEditor calls this when its tab stops being current.
    */
   public void disposeEditor()
   {
   	m_PropertyTable.disposeEditor();
   }

   public void addPropertyTableListener(PropertyTableListener l)
   {
   	m_PropertyTable.addPropertyTableListener(l);
   }

   public void removePropertyTableListener(PropertyTableListener l)
   {
   	m_PropertyTable.removePropertyTableListener(l);
   }

	// PRIVATE -----------------------------------------------------------------

	private PropertyTable m_PropertyTable;
}

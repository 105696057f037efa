/*
 * Shows, in a titled scrolling list, the name of every property that the master property list
 * marks as styleable, sorted and without duplicates, and returns the user's current selection as
 * Name objects. The list model is built only once, in the constructor, so properties registered
 * later do not appear.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.arch.Elixir;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.Name;
import com.alvator.property.PropertyData;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;

import java.awt.BorderLayout;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.UIManager;

class AllPropertiesPanel extends JPanel
{
   // PUBLIC ------------------------------------------------------------------

   /**
    *  Constructor
    */
   public AllPropertiesPanel()
   {
      setLayout(new BorderLayout());

      setBorder(new TitledBorder(new JLabel(I18N.ERD.getString("AllPropertiesPanel.all-properties"))));

      m_List = SwingFactory.newList("properties-list", getPropertyNameListModel());
      m_List.setFont(UIManager.getFont("TextField.font"));
      add(SwingFactory.newScrollPane("properties-scrollpane", m_List));

      I18N.ERD_MAP.injectComponents("AllPropertiesPanel.", this);
   }

   public Name[] getNames()
   {
      // Copies the selected entries one by one into a typed array; with nothing selected the
      // result is an empty array, not null.
      Object[] values = m_List.getSelectedValues();
      Name[] ret = new Name[values.length];

      for (int i = 0; i < ret.length; i++)
         ret[i] = (Name)values[i];

      return ret;
   }

   // PRIVATE -----------------------------------------------------------------

   private JList m_List;

   private Vector<Name> getPropertyNameListModel()
   {
      IMasterPropertyList mpl = Elixir.get(IMasterPropertyList.class);

		Vector<Name> model = new Vector<Name>();
		// The TreeSet drops repeated names and orders them by Name's natural ordering before they
		// are copied into the Vector that the list needs.
		Set<Name> set = new TreeSet<Name>();

		for (PropertyData data : mpl.getPropertyData())
			if (data.styleable)
			   set.add(data.name);

		for (Name name : set)
	      model.addElement(name);

      return model;
   }
}

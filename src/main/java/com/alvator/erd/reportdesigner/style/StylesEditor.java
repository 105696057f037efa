/*
 * Lets the user move properties between the list of all styleable properties and a style. The
 * arrow buttons add the selected names with their master default values, remove the selected
 * items, or remove all. Each change edits the style's item map directly and then hands the table a
 * fresh one-element holder list so that it redraws. StylePage passes its working copy here, so the
 * report's style changes only when that page finishes.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.arch.Elixir;
import com.alvator.icons.StandardIcons;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.Name;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.model.Style;
import com.alvator.report2.raw.model.StyleItem;
import com.alvator.ui.CurrentTab;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class StylesEditor extends JPanel implements CurrentTab
{
	// PUBLIC ------------------------------------------------------------------

	/**
	 * Constructor
	 */
	public StylesEditor(Style style)
	{
		m_CurrentStyle = style;

		m_MasterPropertyList = Elixir.get(IMasterPropertyList.class);

		setLayout(new BorderLayout());

      Box hbox = Box.createHorizontalBox();

      m_AllProperties = new AllPropertiesPanel();
      hbox.add(m_AllProperties);

      JPanel buttonsPanel = new JPanel(new GridLayout(3, 1));

      m_Add = new JButton(StandardIcons.RIGHT);
      m_Add.addActionListener(new CodeBlock(this, "addProperty"));

      buttonsPanel.add(m_Add);

      m_Remove = new JButton(StandardIcons.LEFT);
      m_Remove.addActionListener(new CodeBlock(this, "removeProperty"));

      buttonsPanel.add(m_Remove);

      m_RemoveAll = new JButton(StandardIcons.LEFT_ALL);
      m_RemoveAll.addActionListener(new CodeBlock(this, "removeAllProperties"));

      buttonsPanel.add(m_RemoveAll);

      hbox.add(buttonsPanel);

      m_StyleProperties = new StylePropertiesPanel();

      // The style is the table's only holder; the raw-typed add places it in the list.
      List<PropertyHolder> list = new ArrayList<PropertyHolder>();
      ((List)list).add(m_CurrentStyle);
      m_StyleProperties.setPropertyHolders(list);

      hbox.add(m_StyleProperties);

      add(hbox);
	}

   public void setCurrent(boolean b)
   {
   	// Only leaving the tab matters: the table's cell editor is disposed, and becoming current does
   	// nothing.
   	if (!b)
   		m_StyleProperties.disposeEditor();
   }

   /**
    * Adds the selected properties to the current style
    */
	public void addProperty()
	{
		try
		{
			Name[] names = m_AllProperties.getNames();

			for (int i = 0; i < names.length; i++)
			{
				// Each item starts with the master list's default value, turned through the
				// property's type into the string form the StyleItem stores.
				PropertyType type = m_MasterPropertyList.getPropertyType(names[i]);
				Object value = m_MasterPropertyList.getDefaultValue(names[i]);

				StyleItem si = new StyleItem();
				si.setName(names[i].getName());
				si.setValue(type.toString(value));
				m_CurrentStyle.addStyleItem(si);
			}
			updatePropertyTable();
		}
		catch (Exception ex)
		{
			// Any exception stops the loop: items added before it stay in the style, and the table
			// is not refreshed.
			ex.printStackTrace();
		}
	}

	/**
	 * Removes selected property from a style
	 */
	public void removeProperty()
	{
		Map<String, StyleItem> map = m_CurrentStyle.getStyleItemMap();

		// Selected properties are matched back to style items by their name string; a name absent
		// from the map is ignored.
		for (PropertyNode prop : (List<PropertyNode>)(List)m_StyleProperties.getSelectedProperties())
			map.remove(prop.getName().getName());

		updatePropertyTable();
	}

	/**
	 * Removes all properties from a style
	 */
	public void removeAllProperties()
	{
		m_CurrentStyle.getStyleItemMap().clear();

		updatePropertyTable();
	}

	// PRIVATE -----------------------------------------------------------------

	private IMasterPropertyList m_MasterPropertyList;
	private AllPropertiesPanel m_AllProperties;
	private StylePropertiesPanel m_StyleProperties;
	private Style m_CurrentStyle;

	private JButton m_Add;
	private JButton m_Remove;
	private JButton m_RemoveAll;

	private void updatePropertyTable()
	{
		// Passing a new one-element list each time is how every change reaches the table.
		List<PropertyHolder> list = new ArrayList<PropertyHolder>();
		((List)list).add(m_CurrentStyle);
		m_StyleProperties.setPropertyHolders(list);
	}
}

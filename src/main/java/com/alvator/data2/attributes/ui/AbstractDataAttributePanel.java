package com.alvator.data2.attributes.ui;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataAttribute;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdom2.Element;

/**
 * Base of the attribute editors: a panel of labelled fields, one per row.
 */
public abstract class AbstractDataAttributePanel implements IDataAttributePanel {

	protected AbstractDataAttributePanel(String type) {
		m_Type = type;
		m_Panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
	}

	@Override
	public String getType() {
		return m_Type;
	}

	@Override
	public JComponent getComponent() {
		return m_Panel;
	}

	@Override
	public void setEnabled(boolean b) {
		for (Component c : m_Fields) {
			c.setEnabled(b);
		}
	}

	/** Adds a labelled field below the others. */
	protected void addRow(String label, JComponent field, boolean grow) {
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = m_Rows;
		gc.insets = new Insets(2, 2, 2, 2);
		gc.anchor = GridBagConstraints.NORTHWEST;
		if (label != null) {
			gc.gridx = 0;
			m_Panel.add(new JLabel(label), gc);
		}
		gc.gridx = 1;
		gc.weightx = 1;
		gc.weighty = grow ? 1 : 0;
		gc.fill = grow ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
		m_Panel.add(field, gc);
		m_Fields.add(field);
		m_Rows++;
	}

	/** An attribute of this panel's kind read from the settings of an element. */
	protected DataAttribute build(Element settings) {
		settings.setName("attribute");
		settings.setNamespace(Data2Constants.NS_DATASOURCE);
		settings.setAttribute("name", m_Type);
		return DataAttribute.newDataAttribute(settings);
	}

	/** The element form of an attribute of this panel's kind, or null for another kind. */
	protected Element settingsOf(DataAttribute da) {
		return (da != null && m_Type.equals(da.getName())) ? da.getElement() : null;
	}

	private final String m_Type;
	private final JPanel m_Panel = new JPanel(new GridBagLayout());
	private final List<JComponent> m_Fields = new ArrayList<JComponent>();
	private int m_Rows;
}

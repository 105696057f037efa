/*
 * Edits pie chart parameters: a combo box picks the name column and checkboxes pick option
 * columns, both filled from the host's data schema. init and each setFormVisible(true) rebuild the
 * controls. A rebuild keeps the current choices by saving them with getParameters and restoring
 * them with setParameters. Control changes call updateButtons, which passes the call to the host
 * unless setParameters is writing values.
 */
package com.alvator.perspective.wizard.content.swf;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import org.jdom2.Element;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class PieChartParameterForm extends JComponent implements ISWFParameterForm
{

	public void init(ISWFParameterHost host, Element swf)
	{
		m_Host = host;
		buildComponent();
	}

	public JComponent getComponent()
	{
		return this;
	}

	public void setFormVisible(boolean visible)
	{
		// The rebuild picks up schema changes. A saved option whose column is gone is not
		// restored, and a lost name column falls back to the first column.
		if (visible) {
			Map<String, String> map = getParameters();
			buildComponent();
			setParameters(map);
		}
	}

	public String getErrorMessage()
	{
		// A null result means the choices are valid; otherwise the message names what is missing.
		if (m_NameField.getSelectedIndex() < 0)
			return "Name Field Required";
		for (JCheckBox cb : m_Options) {
			if (cb.isSelected())
				return null;
		}
		return "At least one Option field is required";
	}

	public void updateButtons()
	{
		// m_Updating holds back host refreshes while setParameters changes several controls at
		// once.
		if (!m_Updating)
			m_Host.updateButtons();
	}

	public Map<String, String> getParameters()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("nameField", (String) m_NameField.getSelectedItem());
		// Checked option labels are joined with '|', so checking Sales and Cost gives
		// "Sales|Cost", and checking none gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (JCheckBox cb : m_Options) {
			if (cb.isSelected()) {
				if (sb.length() > 0)
					sb.append('|');
				sb.append(cb.getText());
			}
		}
		map.put("options", sb.toString());
		return map;
	}

	public void setParameters(Map<String, String> map)
	{
		m_Updating = true;
		m_NameField.setSelectedItem(map.get("nameField"));
		// An unknown or missing name leaves nothing selected, so the first column is chosen when
		// one exists.
		if (m_NameField.getSelectedIndex() < 0 && m_NameField.getItemCount() > 0)
			m_NameField.setSelectedIndex(0);
		
		String options = map.get("options");
		// Missing or empty options leave the checkboxes as they are. Otherwise "Sales|Cost" checks
		// exactly those two and unchecks the rest; the pipe is escaped because split takes a
		// regex.
		if (StringUtil.notEmpty(options)) {
			Set<String> set = new HashSet<String>();
			for (String s : options.split("\\|"))
				set.add(s);
			for (JCheckBox cb : m_Options)
				cb.setSelected(set.contains(cb.getText()));
		}
		m_Updating = false;
	}

	protected void buildComponent()
	{
		removeAll();
		m_Layout = new ArchLayout();
		setLayout(m_Layout);

		DataSchema schema = m_Host.getDataSchema();
		// One CodeBlock naming updateButtons serves as the change listener on every checkbox and
		// the item listener on the combo box.
		CodeBlock updater = new CodeBlock(this, "updateButtons");

		DefaultComboBoxModel nameModel = new DefaultComboBoxModel();
		int count = schema.getColumnCount();
		m_Options = new JCheckBox[count];
		Box box = new Box(BoxLayout.Y_AXIS);
		for (int i=0; i<count; i++) {
			String name = schema.getColumnName(i);
			nameModel.addElement(name);
			m_Options[i] = new JCheckBox(name);
			m_Options[i].addChangeListener(updater);
			box.add(m_Options[i]);
		}
		m_NameField = new JComboBox(nameModel);
		m_NameField.addItemListener(updater);

		add("name-label", new JLabel("Name Field:"));
		add("name", m_NameField); 
		add("options-label", new JLabel("Pie Options:"));
		add("options", new JScrollPane(box));		

		// The name row sits at the top, with its label at the left and the combo 10 px to the
		// label's right, stretched to the right edge. The options label sits 5 px below, and the
		// scroll pane fills the rest.
		m_Layout.stickTop("name");
		m_Layout.stickLeft("name-label");
		m_Layout.vCenter("name-label", "name");
		m_Layout.putRight("name", "name-label", 10);
		m_Layout.stickRight("name");
		m_Layout.putBelow("options-label", "name", 5);
		m_Layout.stickLeft("options-label");
		m_Layout.putBelow("options", "options-label");
		m_Layout.stickLeft("options");
		m_Layout.stickRight("options");
		m_Layout.stickBottom("options");

	}

	private ISWFParameterHost m_Host;
	private ArchLayout m_Layout;
	private JComboBox m_NameField;
	private JCheckBox [] m_Options;

	private boolean m_Updating;
}

package com.alvator.wizard.datasource;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A modal dialog editing the name and type of one schema column. Subclasses add fields in
 * buildUI, lay them out in setupConstraints and store them in ok.
 */
public class ColumnDialog<T extends DataSchemaPanel.SchemaColumn> extends JDialog
	implements DataSchemaPanel.IColumnDialog, ActionListener {

	public static final DataType[] TYPES = { DataType.STRING, DataType.BOOLEAN, DataType.DATE,
		DataType.DOUBLE, DataType.LONG, DataType.TIME, DataType.TIMESTAMP, DataType.BYTE_ARRAY,
		DataType.DECIMAL };

	public ColumnDialog(JFrame f, String title, T group) {
		super(f, title, true);
		m_Group = group;
		m_Layout = new ArchLayout();
		JPanel c = buildUI();
		setupConstraints();
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		m_OkButton = SwingFactory.newOkButton(this);
		m_CancelButton = SwingFactory.newCancelButton(this);
		buttons.add(m_OkButton);
		buttons.add(m_CancelButton);
		JPanel root = new JPanel(new BorderLayout());
		root.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		root.add(c, BorderLayout.CENTER);
		root.add(buttons, BorderLayout.SOUTH);
		setContentPane(root);
		getRootPane().setDefaultButton(m_OkButton);
		pack();
		setLocationRelativeTo(f);
	}

	/** The panel with the column's fields, laid out by m_Layout. */
	protected JPanel buildUI() {
		JPanel c = new JPanel(m_Layout);
		c.add(SwingFactory.newLabel("name-label"));
		m_Name = SwingFactory.newTextField("name", 20);
		m_Name.setText(m_Group.name);
		c.add(m_Name);
		c.add(SwingFactory.newLabel("data-type-label"));
		m_Type = SwingFactory.newComboBox("data-type", TYPES);
		m_Type.setSelectedItem(m_Group.type);
		c.add(m_Type);
		I18N.ENSEMBLE_MAP.injectComponents("ColumnDialog.", c);
		return c;
	}

	protected void setupConstraints() {
		m_Layout.stickLeft("name-label");
		m_Layout.vCenter("name-label", "name");
		m_Layout.stickLeft("data-type-label");
		m_Layout.vCenter("data-type-label", "data-type");
		m_Layout.putRight("name", "name-label,data-type-label", 10);
		m_Layout.stickRight("name");
		m_Layout.stickTop("name");
		m_Layout.alignBelow("data-type", "name", 5);
		m_Layout.stickRight("data-type");
	}

	/** Stores the fields in the column and closes the dialog. */
	public void ok() {
		String name = m_Name.getText().trim();
		if (name.length() > 0) {
			m_Group.name = name;
		}
		DataType type = (DataType) m_Type.getSelectedItem();
		if (type != null) {
			m_Group.type = type;
		}
		m_OK = true;
		dispose();
	}

	public void cancel() {
		m_OK = false;
		dispose();
	}

	@Override
	public boolean showDialog() {
		setVisible(true);
		return m_OK;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == m_OkButton) {
			ok();
		} else if (ev.getSource() == m_CancelButton) {
			cancel();
		}
	}

	protected final T m_Group;
	protected final ArchLayout m_Layout;
	protected JTextField m_Name;
	protected JComboBox<DataType> m_Type;
	private final JButton m_OkButton;
	private final JButton m_CancelButton;
	private boolean m_OK;
}

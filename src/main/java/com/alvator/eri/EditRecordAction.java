/*
 * Edits one record of a data source in a modal form with one text field per schema column. On OK
 * the whole table, including the changed record, is stored as an edited source. actionPerformed
 * builds the table from the source and formats each column value into a field. ok parses the
 * fields back by column type and, if every value parses, registers the table with InteractiveDSM
 * and re-renders the tab. ok reads m_DataTable and m_Fields, which only a successful
 * actionPerformed fills.
 */
package com.alvator.eri;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ManagedDialog;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.ui.LabelledPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class EditRecordAction extends AbstractAction {
	public EditRecordAction (InteractiveTab tab, DataSource ds, int index) {
		super ("Edit Record #" + index);

		m_Tab = tab;
		m_DataSource = ds;
		m_Index = index;
	}

	public void actionPerformed (ActionEvent e) {
		ElixirFrame f = Elixir.get (ElixirFrame.class);
		m_Dialog = new ManagedDialog ("ERI.EditRecord", f.getFrame (), "Record #" + m_Index, true);
		m_Dialog.setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
		Container c = m_Dialog.getContentPane ();
		DataSourceManager dsm = Elixir.get (DataSourceManager.class);
		try {
			IDataSource src = dsm.getDataSource (dsm, m_DataSource.getDataSourceName ());
			// The source comes through the manager, so editing a record of an already edited
			// source starts from those edits.
			m_DataTable = DataTable.build (src);
			DataRecord record = m_DataTable.getRecord (m_Index);
			LabelledPanel panel = new LabelledPanel ();
			DataSchema schema = m_DataTable.getSchema ();
			int count = schema.getColumnCount ();
			m_Fields = new JComponent [count];
			for (int i=0; i<count; i++) {
				String name = schema.getColumnName (i);
				DataType type = schema.getColumnType (i);
				// Values are formatted with the column's type, and ok parses them back with the
				// same schema and type.
				m_Fields [i] = new JTextField (schema.format (type, record.getData (i)));
				panel.addItem (name, new JLabel (name + ":"), m_Fields [i]);
			}
			c.add (new JScrollPane (panel), BorderLayout.CENTER);
			JPanel south = new JPanel (new FlowLayout ());
			south.add (SwingFactory.newOkButton (new CodeBlock (this, "ok")));
			south.add (SwingFactory.newCancelButton (new CodeBlock (this, "cancel")));
			c.add (south, BorderLayout.SOUTH);
			// The first pack gives the natural size. The content width is then doubled and packed
			// again to widen the text fields, so a 300-pixel-wide form becomes 600.
			m_Dialog.pack ();
			Dimension dim = c.getPreferredSize ();
			dim.width *= 2;
			((JComponent) c).setPreferredSize (dim);
			m_Dialog.pack ();
			m_Dialog.setLocationRelativeTo (f.getFrame ());
			f.showModal (m_Dialog);
		} catch (DataException ex) {
			Elixir.error (I18N.ERD.getString ("Error.load-data") + ex, ex);
		}
	}

	public void ok () {
		boolean error = false;
		InteractiveDSM dsm = (InteractiveDSM) Elixir.get (DataSourceManager.class);
		DataRecord record = m_DataTable.getRecord (m_Index);
		DataSchema schema = m_DataTable.getSchema ();
		for (int i=0; i<m_Fields.length; i++) {
			String value = ((JTextField) m_Fields [i]).getText ();
			DataType type = schema.getColumnType (i);
			try {
				// Values are written into the table's record as they parse, so fields before a
				// failing one are already changed in m_DataTable.
				record.setData (i, schema.parse (type, value));
			} catch (DataException ex) {
				Elixir.error (I18N.ERD.getString ("EditRecordAction.error-invalid=") + value +
						I18N.ERD.getString ("EditRecordAction.error-type") + type.getI18NName ());
				m_Fields [i].requestFocus ();
				error = true;
				// Only the first invalid value is reported and focused, and the dialog stays open.
				break;
			}
		}
		if (!error) {
			// The table itself becomes the source's replacement, stored under the data source
			// name.
			dsm.addEditedEditDataSource (m_DataSource.getDataSourceName (), m_DataTable);
			m_Dialog.dispose ();
			m_Dialog = null;
			m_Tab.render ();
		}
	}

	public void cancel () {
		m_Dialog.dispose ();
		m_Dialog = null;
	}

	private InteractiveTab	m_Tab;
	private DataSource		m_DataSource;
	private int				m_Index;
	private JDialog			m_Dialog;
	private DataTable		m_DataTable;
	private JComponent[]	m_Fields;
}

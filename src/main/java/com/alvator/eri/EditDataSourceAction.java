/*
 * Opens a modal dialog that shows a whole data source in an editable table. On OK it stores the
 * edited rows as an override in the interactive data source manager and re-renders the tab.
 * actionPerformed builds the dialog and pushes the source's records into the table model. ok and
 * cancel are bound to the buttons by method name through CodeBlock, and both close the dialog held
 * in m_Dialog.
 */
package com.alvator.eri;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ManagedDialog;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.ds.DataTableModel;
import com.alvator.ensemble.ds.RowHeader;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TableUtil;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

public class EditDataSourceAction extends AbstractAction {
	public EditDataSourceAction (InteractiveTab tab, DataSource ds) {
		super ("Edit DataSource \"" + ds.getName () + '"');

		m_Tab = tab;
		m_DataSource = ds;
	}

	public void actionPerformed (ActionEvent e) {
		ElixirFrame f = Elixir.get (ElixirFrame.class);
		m_Dialog = new ManagedDialog ("ERI.EditDataSource", f.getFrame (), "Edit DataSource: " + m_DataSource.getName (), true);
		m_Dialog.setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
		Container c = m_Dialog.getContentPane ();
		m_TableModel = new DataTableModel ();
		m_TableModel.setShowColumnTypes (true);
		m_TableModel.setLimit (0);
		m_TableModel.setEditable (true);
		m_Table = SwingFactory.newTable ();
		m_Table.setModel (m_TableModel);
		m_Table.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);
		JScrollPane scroll = new JScrollPane (m_Table);
		m_RowHeader = new RowHeader (m_Table, m_TableModel);
		scroll.setRowHeaderView (m_RowHeader);
		c.add (scroll, BorderLayout.CENTER);
		JPanel south = new JPanel (new FlowLayout ());
		south.add (SwingFactory.newOkButton (new CodeBlock (this, "ok")));
		south.add (SwingFactory.newCancelButton (new CodeBlock (this, "cancel")));
		c.add (south, BorderLayout.SOUTH);
		DataSourceManager dsm = Elixir.get (DataSourceManager.class);
		try {
			// The source is resolved through the manager, so a source already edited in this
			// session opens with its edits rather than its original data.
			IDataSource src = dsm.getDataSource (dsm, m_DataSource.getDataSourceName ());
			DefaultPushContext cxt = new DefaultPushContext ();
			// The model gets the push context before pushTo starts sending records into it.
			m_TableModel.setPushContext (cxt);
			src.pushTo (cxt, m_TableModel);
			m_Dialog.setSize (500, 400);
			m_Dialog.setLocationRelativeTo (f.getFrame ());
			f.showModal (m_Dialog);
		} catch (DataException ex) {
			// On a load failure the error is reported, and the dialog is built but never shown.
			Elixir.error (I18N.ERD.getString ("Error.load-data") + ex, ex);
		}
	}

	public void ok () {
		// The flag is cleared first, so only an error raised while the active cell edit is ended
		// keeps the dialog open for correction.
		m_TableModel.clearErrorReported ();
		TableUtil.disposeEditor (m_Table);
		if (!m_TableModel.isErrorReported ()) {
			IDataSource src = m_TableModel.getDataSource ();
			InteractiveDSM dsm = (InteractiveDSM) Elixir.get (DataSourceManager.class);
			// The override is keyed by the data source name, the same key the manager's
			// getDataSource checks.
			dsm.addEditedEditDataSource (m_DataSource.getDataSourceName (), src);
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
	private JDialog			m_Dialog;
	private JTable			m_Table;
	private DataTableModel	m_TableModel;
	private RowHeader		m_RowHeader;
}

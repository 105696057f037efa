/*
 * Wizard page that picks a connection pool file from the repository, shows the pool's name,
 * driver, URL and user in a read-only box, and collects a table name, an SQL dialect and four
 * write options. setWizard builds the widgets and, when the wizard already holds a node, fills
 * them from that node's JDBC_* user properties. performFinish writes the same properties back and
 * then finishes the ErrorStore page, which is always the next page. isPageComplete requires a pool
 * path first and then a table name. getPool turns a repository path into a loaded pool, both while
 * the path is typed and when the page is filled.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.arch.Elixir;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.canvas.graph.Node;
import com.alvator.data2.DataException;
import com.alvator.data2.pool.ConnectionPool;
import com.alvator.data2.pool.ConnectionPoolDefinition;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.ds.IDataAccess;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.wizard.datasource.jdbc.JDBCPoolPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

public class ConnectionPoolPage extends TypePage
{
	public ConnectionPoolPage ()
	{
		super("Connection Pool");
		// The next page is looked up by this name each time, so a page registered as "ErrorStore"
		// must exist in the wizard.
		m_NextPage = "ErrorStore";
		
		I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.ConnectionPoolPage");
	}
	@Override
	public boolean canFlipToNextPage()
	{
		// Next is enabled by the same checks as Finish, and each call also refreshes the wizard's
		// error message.
		return isPageComplete();
	}
	@Override
	public IWizardPage getNextPage()
	{
		return m_Wizard.getPage(m_NextPage);
	}
	@Override
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		// The wizard must implement INodeHolder; a null node leaves every widget at its default.
		Node go = ((INodeHolder )m_Wizard).getNode();

		// The layout is installed before buildComponents adds and positions the named panels.
		m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		m_Layout = new ArchLayout();
		m_Component.setLayout(m_Layout);

		// Widgets must exist before initComponents writes stored values into them.
		buildComponents();
		
		if (go != null)
		{
			initComponents(go);
		}
	}
	private void buildComponents ()
	{
		// One watcher is shared by the pool panel and the table field, so edits to either reach
		// the wizard.
		FieldWatcher fw = new FieldWatcher(getWizard());

		// Connection Pool
		JPanel pnl0 = new JPanel();
		pnl0.setName("pool");
		pnl0.setLayout(new BorderLayout());
		m_ConnectionPool = new JDBCPoolPanel(fw);
		m_Test = SwingFactory.newButton("test", new TestActionListener());

		m_ConnectionPool.setName("pool");
		// Refreshes the description as the pool path text changes.
		m_ConnectionPool.addDocumentListener(new UpdateActionListener());
		pnl0.add(BorderLayout.CENTER, m_ConnectionPool);
		pnl0.add(BorderLayout.EAST, m_Test);
		m_Component.add(pnl0);	
		// Constraints refer to components by the names given with setName, so "pool" is pinned to
		// the top, left and right edges.
		stickLeft("pool");
		stickTop("pool");
		stickRight("pool");

		// Table & Dialect
		JLabel lblTable = SwingFactory.newLabel("table");
		lblTable.setName("table-label");
		JLabel lblDialect = SwingFactory.newLabel("dialect");
		lblDialect.setName("dialect-label");
		m_Table = new JTextField(30);
		m_Table.setName("table");
		m_Table.getDocument().addDocumentListener(fw);

		// Options
		m_TableExists = SwingFactory.newCheckBox("exists");
		m_AppendData = SwingFactory.newCheckBox("append");
		m_AutoCommit = SwingFactory.newCheckBox("commit");
		m_UpdateInsert = SwingFactory.newCheckBox("insert");

		// Index 0 of this list is stored as an empty dialect by performFinish.
		m_Dialect = SwingFactory.newComboBox("dialect", JDBCPage.getDialectNames());

		JPanel jdbcPanel = new JPanel();
		jdbcPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		jdbcPanel.setName("jdbc");
		ArchLayout al = new ArchLayout();
		jdbcPanel.setLayout(al);
		jdbcPanel.add(lblTable);
		jdbcPanel.add(m_Table);
		jdbcPanel.add(lblDialect);
		jdbcPanel.add(m_Dialect);
		JPanel pnl3 = new JPanel(new GridLayout(2, 2));
		pnl3.setName("options");
		pnl3.add(m_TableExists);
		pnl3.add(m_AppendData);
		pnl3.add(m_AutoCommit);
		pnl3.add(m_UpdateInsert);
		jdbcPanel.add(pnl3);
		al.stickTop("table-label");
		al.stickTop("table");
		al.stickLeft("table-label");
		al.putRight("table", "table-label", 30);
		al.alignBelow("dialect-label", "table-label");
		al.alignBelow("dialect", "table", 5);
		al.vCenter("dialect-label", "dialect");
		al.putBelow("options", "dialect", 5);
		al.hCenter("options");
		m_Component.add(jdbcPanel);

		JPanel pnl4 = new JPanel();
		pnl4.setName("description");
		Border border = BorderFactory.createTitledBorder(I18N.ENSEMBLE.getString("DataStore.ConnectionPoolPage.description-label.text"));
		pnl4.setBorder(border);
		pnl4.setLayout(new BorderLayout());
		m_Description = new JTextArea(4, 25);
		m_Description.setOpaque(false);
		m_Description.setEditable(false);
		m_Description.setName("description");
		pnl4.add(BorderLayout.CENTER, m_Description);
		m_Component.add(pnl4);
		
		stickRight("description");
		// Panels stack top to bottom: pool, then description, then the table and options panel
		// with a gap of 3.
		alignBelow("description", "pool");

		stickRight("jdbc");
		alignBelow("jdbc", "description", 3);

		// Localised text is injected under this prefix once every named component has been added.
		I18N.ENSEMBLE_MAP.injectComponents("DataStore.ConnectionPoolPage.", m_Component);
	}
	/**
	 * Builds four lines of the form "<label> <value>", the last without a newline; a null value is
	 * appended by StringBuilder as the text "null".
	 */
	private void buildDescription(ConnectionPool cp)
	{
		String name = cp.getPoolName();
		String driver = cp.getDriver();
		String URL = cp.getURL();
		String User = cp.getUser();

		StringBuilder sb = new StringBuilder();
		sb.append(I18N.ENSEMBLE.getString("DataStore.name")).append(' ').append(name).append('\n')
		.append(I18N.ENSEMBLE.getString("DataStore.driver")).append(' ').append(driver).append('\n')
		.append(I18N.ENSEMBLE.getString("DataStore.url")).append(' ').append(URL).append('\n')
		.append(I18N.ENSEMBLE.getString("DataStore.user")).append(' ').append(User);

		m_Description.setText(sb.toString());
	}
	private void initComponents (Node go)
	{
		String path = go.getUserProperty("JDBC_FileURL");

		String dialect = go.getUserProperty("JDBC_Dialect");

		// An empty or missing dialect selects index 0, matching what performFinish stores for that
		// entry.
		if (StringUtil.notEmpty(dialect))
		{
			m_Dialect.setSelectedItem(dialect);
		}
		else
		{
			m_Dialect.setSelectedIndex(0);
		}

		m_Table.setText(go.getUserProperty("JDBC_TableName"));
		m_TableExists.setSelected(go.isUserProperty("JDBC_Exists"));
		m_AppendData.setSelected(go.isUserProperty("JDBC_Append"));
		m_AutoCommit.setSelected(go.isUserProperty("JDBC_AutoCommit"));
		m_UpdateInsert.setSelected(go.isUserProperty("JDBC_UpdateInsert"));

		// With no stored path the pool panel and description are left untouched.
		if (!StringUtil.isEmpty(path))
		{
			m_ConnectionPool.init(path, 0L);
			
			ConnectionPool cp = null;
			try
			{
				cp = getPool(path);
				buildDescription(cp);
			}
			catch (IOException e)
			{
				// getPool throws FileNotFoundException when the path is not in the repository; a
				// failed load is only logged and the description stays empty.
				m_Log.error("IO Exception on " + path, e);
			}
		}
	}
	@Override
	public void performFinish()
	{
		INodeHolder holder = (INodeHolder )m_Wizard;

		Node go = holder.getNode();

		String pool = m_ConnectionPool.getPool();

		// An empty pool path keeps the node's previous JDBC_FileURL instead of clearing it.
		if (!StringUtil.isEmpty(pool))
		{
			go.setUserProperty("JDBC_FileURL", m_ConnectionPool.getPool());
		}

		// Index 0 is saved as "", so reopening the page takes the empty branch in initComponents
		// and selects index 0 again.
		if (m_Dialect.getSelectedIndex() > 0)
		{
			go.setUserProperty("JDBC_Dialect", (String )m_Dialect.getSelectedItem());
		}
		else
		{
			go.setUserProperty("JDBC_Dialect", "");
		}

		go.setUserProperty("JDBC_TableName", m_Table.getText());

		go.setUserProperty("JDBC_Exists", m_TableExists.isSelected());
		go.setUserProperty("JDBC_Append", m_AppendData.isSelected());
		go.setUserProperty("JDBC_AutoCommit", m_AutoCommit.isSelected());
		go.setUserProperty("JDBC_UpdateInsert", m_UpdateInsert.isSelected());

		// DataStoreWizard.performFinish only finishes the type page and the page after it, so this
		// page must finish the ErrorStore page itself.
		ErrorStorePage esp = (ErrorStorePage )getNextPage();
		esp.performFinish();
	}
	@Override
	public boolean isPageComplete()
	{
		// The error is cleared first and only the first failing check sets a message; with a pool
		// set and the table empty, the result is false with TABLE_REQUIRED.
		boolean ok = true;

		setError(null);

		if (StringUtil.isEmpty(m_ConnectionPool.getPool()))
		{
			setError(I18N.ENSEMBLE.getString("DataStore.POOL_REQUIRED"));
			ok = false;
		}
		else
			if (StringUtil.isEmpty(m_Table.getText()))
			{
				setError(I18N.ENSEMBLE.getString("DataStore.TABLE_REQUIRED"));
				ok = false;
			}

		m_Wizard.getContainer().updateMessage();

		return ok;
	}
	/**
	 * Looks up the shared Repository through Elixir and loads the file as a pool definition; a
	 * path with no file object raises FileNotFoundException naming the path.
	 */
	public ConnectionPool getPool(String path) throws IOException
	{
		Repository r = Elixir.get(Repository.class);
		FileObject poolFO = r.getFile(path);

		if (poolFO != null)
		{
			return ConnectionPoolDefinition.load(poolFO);
		}

		throw new FileNotFoundException("File Object may not be available :" + path);
	}
	/**
	 * Only insertions try to load the pool and rebuild the description; attribute changes and
	 * deletions only revalidate the path.
	 */
	class UpdateActionListener implements DocumentListener
	{
		public void changedUpdate (DocumentEvent e)
		{
			m_ConnectionPool.validatePath();
		}
		public void insertUpdate (DocumentEvent e)
		{
			try
			{
				// A missing or unreadable file only marks the path invalid, so typing a partial path
				// raises no error. The description keeps its last text.
				ConnectionPool cp = getPool(m_ConnectionPool.getPool());
				if (cp != null)
				{
					buildDescription(cp);
				}
				else
				{
					m_ConnectionPool.validatePath();
				}
			}
			catch (IOException e1)
			{
				m_ConnectionPool.validatePath();
			}
		}
		public void removeUpdate (DocumentEvent e)
		{
			m_ConnectionPool.validatePath();
		}
	}
	/**
	 * Loads the pool afresh from the current path and checks it through IDataAccess. Success shows
	 * an info message and marks the path valid; a DataException reports no connection, while an
	 * IOException or a path with no file reports no file.
	 */
	class TestActionListener implements ActionListener
	{
		public void actionPerformed (ActionEvent e)
		{
			Repository r = Elixir.get(Repository.class);
			FileObject fo = r.getFile(m_ConnectionPool.getPool());
			
			if (fo != null)
			{
				try
				{
					ConnectionPool cp = ConnectionPoolDefinition.load(fo);
					cp.setDirty(true);
					try
					{
						IDataAccess access = Elixir.get(IDataAccess.class);
						access.verifyConnectionPool(cp);
						IErrorHandler eh = Elixir.get(IErrorHandler.class);
						eh.info(I18N.ENSEMBLE.getString("DataStore.ConnectionPoolPage.message.test"));
						m_ConnectionPool.showValidPath(true);
					}
					catch (DataException e1)
					{
						Elixir.userError(I18N.ENSEMBLE.getString("DataStore.ConnectionPoolPage.error.NoConnection"));
						m_Log.error(e1.getMessage(), e1);
					}					
				}
				catch (IOException e1)
				{
					Elixir.userError(I18N.ENSEMBLE.getString("DataStore.ConnectionPoolPage.error.NoFile"));
					m_Log.error(e1.getMessage(), e1);
				}
			}
			else
			{
				Elixir.userError(I18N.ENSEMBLE.getString("DataStore.ConnectionPoolPage.error.NoFile"));
			}
		}
	}

	/**
	 * Public and static, so one logger is shared by every instance of the page.
	 */
	public static Logger m_Log = Logger.getLogger(ConnectionPoolPage.class);
	private JButton m_Test;
	private JDBCPoolPanel m_ConnectionPool;
	private JTextArea m_Description;
	private JComboBox m_Dialect;
	private JTextField m_Table;
	private JCheckBox m_TableExists;
	private JCheckBox m_AppendData;
	private JCheckBox m_AutoCommit;
	private JCheckBox m_UpdateInsert;
}

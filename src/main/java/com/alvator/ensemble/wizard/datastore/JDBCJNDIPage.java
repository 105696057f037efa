/*
 * Edits JDBC settings for a data source found through JNDI: a context factory and a resource name,
 * on top of the URL, dialect, user, password, table and options from BaseJDBCPage. setWizard
 * builds, fills, watches, adds and positions the fields, in that order. performFinish lets the
 * base class write its properties before the two JNDI ones. The test button looks up the resource
 * with the typed values and tries a connection.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class JDBCJNDIPage extends BaseJDBCPage
{
	private JTextField	m_ContextFactory;
	private JTextField	m_ResourceName;

	private JButton m_Test;
	
	public JDBCJNDIPage()
	{
		super("JDBC JNDI");
		
		I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.JDBCJNDIPage");
	}
	
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		
		Node go= ((INodeHolder)m_Wizard).getNode();

		// These are set after super.setWizard, so the constraints in positionComponents go to this
		// new ArchLayout.
		m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		m_Layout= new ArchLayout();
		m_Component.setLayout(m_Layout);

		buildComponents();
		// Values are loaded before the FieldWatcher is attached, so filling the fields from the
		// node does not notify it.
		if(go!=null)
		{
			initComponents(go);
		}
		
		FieldWatcher fw= new FieldWatcher(wizard);
		m_ContextFactory.getDocument().addDocumentListener(fw);
		m_ResourceName.getDocument().addDocumentListener(fw);
		m_URL.getDocument().addDocumentListener(fw);
		m_Table.getDocument().addDocumentListener(fw);
		
		addComponents();

		I18N.ENSEMBLE_MAP.injectComponents("DataStore.JDBCJNDIPage.", m_Component);
		positionComponents();		
	}
	public void buildComponents()
	{
		super.buildComponents();

		m_ContextFactory= SwingFactory.newTextField("context");
		m_ResourceName= SwingFactory.newTextField("resource");

		m_Test= SwingFactory.newButton("test", new TestDS_AL());
	}
	protected void initComponents(Node go)
	{
		super.initComponents(go);

		m_ContextFactory.setText(go.getUserProperty("JDBC_ContextFactory"));
		m_ResourceName.setText(go.getUserProperty("JDBC_Resource"));
	}
	protected void addComponents()
	{
		super.addComponents();

		buildLabel(m_ContextFactory);
		buildLabel(m_ResourceName);

		m_Component.add("test", m_Test);		
	}
	private void positionComponents()
	{
		// Every field starts 10 units right of the seven labels and stretches to the right edge;
		// user gets an extra 5-unit gap below dialect.
		m_Layout.putRight("context", "context-label,resource-label,url-label,dialect-label,user-label,password-label,table-label", 10);
		m_Layout.stickRight("context");
		m_Layout.stickTop("context");

		m_Layout.alignBelow("resource", "context");
		m_Layout.stickRight("resource");
		
		m_Layout.alignBelow("url", "resource");
		m_Layout.stickRight("url");

		m_Layout.alignBelow("dialect", "url");
		m_Layout.stickRight("dialect");

		m_Layout.alignBelow("user", "dialect", 5);
		m_Layout.stickRight("user");
		
		m_Layout.alignBelow("password", "user");
		m_Layout.stickRight("password");

		m_Layout.alignBelow("table", "password");
		m_Layout.stickRight("table");

		m_Layout.alignBelow("exists", "table");
		m_Layout.alignBelow("append", "exists");
		m_Layout.alignBelow("commit", "append");
		m_Layout.alignBelow("insert", "commit");

		// The test button sits 15 units right of the four option boxes and 40 units below the
		// table field.
		m_Layout.putRight("test", "exists,append,commit,insert", 15);
		m_Layout.putBelow("test", "table", 40);
	}
	public boolean isPageComplete()
	{
		boolean ok= true;
		
		setError(null);
		// The required fields, in order, are context factory, resource, URL and table, and the
		// first empty one sets the message. User and password may stay empty.
		if(StringUtil.isEmpty(m_ContextFactory.getText()))
		{
			setError(I18N.ENSEMBLE.getString("DS.JDBCPage.CXT_REQUIRED"));
			ok= false;
		}
		else if(StringUtil.isEmpty(m_ResourceName.getText()))
		{
			setError(I18N.ENSEMBLE.getString("DS.JDBCPage.RES_REQUIRED"));
			ok= false;
		}
		else if(StringUtil.isEmpty(m_URL.getText()))
		{
			setError(I18N.ENSEMBLE.getString("DS.JDBCPage.URL_REQUIRED"));
			ok= false;
		}
		else if(StringUtil.isEmpty(m_Table.getText()))
		{
			setError(I18N.ENSEMBLE.getString("DataStore.TABLE_REQUIRED"));
			ok= false;
		}
		m_Wizard.getContainer().updateMessage();
		
		return ok;
	}
	public void performFinish()
	{
		Node go= ((INodeHolder)m_Wizard).getNode();

		// The base class writes its own fields to the same node before the JNDI-specific
		// properties are set.
		super.performFinish(go);

		go.setUserProperty("JDBC_ContextFactory", m_ContextFactory.getText());
		go.setUserProperty("JDBC_Resource", m_ResourceName.getText());
	}
	
	/**
	 * Tests the typed settings without saving them: it builds a JNDI environment, looks up the
	 * resource, and opens and closes one connection.
	 */
	class TestDS_AL 
		implements ActionListener
	{	
		/**
		 * Empty values are left out of the environment rather than stored as empty strings, so for
		 * those keys InitialContext behaves as if they were never given.
		 */
		private void put(Hashtable<Object, Object> ht, String name, String value)
		{
			if(StringUtil.notEmpty(value))
			{
				ht.put(name, value);
			}
		}		
		public void actionPerformed(ActionEvent e)
		{
			Connection con= null;
			Context jndiContext= null;
			
			String contextFactory= m_ContextFactory.getText();
			String resource= m_ResourceName.getText();
			String url= m_URL.getText();
			String user= m_User.getText();
			String pass= m_Password.getText();

			Hashtable<Object, Object> ht= new Hashtable<Object, Object>();
			// These are the standard JNDI keys for initial context factory, provider URL,
			// principal and credentials. The page's URL field serves as the provider URL.
			put(ht, "java.naming.factory.initial", contextFactory);
			put(ht, "java.naming.provider.url", url);
			put(ht, "java.naming.security.principal", user);
			put(ht, "java.naming.security.credentials", pass);

			String errorTitle= I18N.ENSEMBLE.getString("DataStore.JDBCJNDIPage.error.title");
			String noconnection= I18N.ENSEMBLE.getString("DataStore.ConnectionPoolPage.error.NoConnection");
		    try 
		    {
                jndiContext = new InitialContext(ht);

                DataSource ds= null;
                Object value= jndiContext.lookup(resource);
                // Any bound object other than a DataSource, null included, counts as a failed
                // test.
                if(value instanceof DataSource) 
                {
                	ds = (DataSource) value;
                	con= ds.getConnection();
        		    // Asking for metadata is what shows the connection works; any exception it
        		    // throws goes to the catch.
        		    con.getMetaData();
        		    
    				String succeeded= I18N.ENSEMBLE.getString("DataStore.ConnectionPoolPage.message.test");
                    JOptionPane.showMessageDialog(m_Component, succeeded, succeeded, JOptionPane.INFORMATION_MESSAGE); 
	            } 
                else 
                {
                	JOptionPane.showMessageDialog(m_Component, noconnection, errorTitle, JOptionPane.ERROR_MESSAGE);                	
	            }
        	} 
        	catch(Exception ex) 
        	{
        		// Every failure, from creating the context to the metadata call, shows the same
        		// no-connection message, without the exception text.
        		JOptionPane.showMessageDialog(m_Component, noconnection, errorTitle, JOptionPane.ERROR_MESSAGE);
        	}
			finally
			{
				// Connection and context are closed separately, each ignoring its own error, so a
				// failed close of one still lets the other close.
				try
				{
					if(con!=null)
					{
						con.close();
					}
				}
				catch(Exception ex)
				{
				}
				try
				{
					if(jndiContext!=null)
					{
						jndiContext.close();
					}
				}
				catch(Exception ex)
				{
				}
			}
		}
	}
}

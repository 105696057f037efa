package com.alvator.perspective.wizard.content;

import com.alvator.arch.repository.FileType;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ensemble.wizard.filter.IDataSetProviderTab;
import com.alvator.ensemble.wizard.filter.RepositoryTab;
import com.alvator.i18n.Bundle;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Perspective;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * <code>URLContentPage</code> is the basis for wizard pages that provide UI
 * for editing contents. 
 *
 * This class defines some common behavior.
 */
public abstract class URLContentPage extends RelativeLayoutWizardPage
	implements IFinishPage
{
	protected URLContentPage(String name, String next)
	{
		super(name, next);
	}

	/**
	 * Returns the file filter used to choose data files. This should be over-ridden
	 * by the subclass to return the appropriate filter.
	 *
	 * @return	<code>FileType</code>
	 */
	protected abstract FileType getFilter();

	/**
	 * Sets the wizard. The content definition UI is constructed
	 * and displayed. 
	 *
	 * @param		w	<code>IWizard</code>
	 */
	public void setWizard(IWizard w)
	{
		super.setWizard(w);

		m_Name = SwingFactory.newTextField("name");
		m_URL = SwingFactory.newTextField("url");
		m_Tabs = new JTabbedPane();
		m_Tabs.setName("tabs");

		// The cast requires the wizard to be a ContentWizard. Components are built here rather
		// than in the constructor because the perspective comes from the wizard, so every other
		// method assumes setWizard has already run.
		Perspective p = ((ContentWizard) m_Wizard).getPerspective();
		m_RepositoryTree = new RepositoryTab();
		m_ViewChooserPanel = new ViewChooserTab(p);
		m_AutoRefresh = SwingFactory.newCheckBox("refresh");

		JComponent c = m_Component;
		c.add(SwingFactory.newLabel("name-label"));
		c.add(m_Name);
		c.add(SwingFactory.newLabel("url-label"));
		c.add(m_URL);
		c.add(m_Tabs);
		c.add(m_AutoRefresh);

		// Positioning relies on the names given to the components at creation, so they must be
		// added before this call.
		positionComponents();

		initComponents();

		// Localisation runs after all components exist and are named; components created later
		// would not be reached.
		I18N.PERSPECTIVE_MAP.injectObject(null, this, "URLContentPage");
		I18N.PERSPECTIVE_MAP.injectComponents("URLContentPage.", m_Component);
	}

	/**
	 * Arrange the components using the relative layout.
	 */
	private void positionComponents()
	{
		stickLeft("name-label");
		vCenter("name-label", "name");
		stickTop("name");
		stickRight("name");
		putRight("name", "name-label,url-label", 10);

		stickLeft("url-label");
		vCenter("url-label", "url");
		alignBelow("url", "name");
		stickRight("url");
		putBelow("tabs", "url", 5);

		stickLeft("tabs");
		stickRight("tabs");

		stickBottom("refresh");
		stickLeft("refresh");
		putAbove("tabs", "refresh");
	}

	/**
	 * Set the initial values of the components. Attach the field watcher.
	 */
	private void initComponents()
	{
		ContentWizard wiz = (ContentWizard) m_Wizard;
		// Without existing content the URL stays "", and that empty string is what both tabs
		// receive.
		String sel = "";
		Content content = wiz.getContent();
		if (content != null)
		{
			m_Name.setText(wiz.getContentName());
			sel = content.getDataURL();
			m_AutoRefresh.setSelected(content.isAutoRefresh());
		}
		m_URL.setText(sel);

		IDataSetProviderTab[] tabs = new IDataSetProviderTab[]
			{m_RepositoryTree, m_ViewChooserPanel};
		for (int i = 0; i < tabs.length; i++)
		{
			m_Tabs.addTab(tabs[i].getTabName(),	tabs[i].getComponent());
			tabs[i].setURLField(m_URL);
			tabs[i].setURL(sel);
		}

		// The first tab that accepts the starting URL is shown, so the repository tab wins if both
		// accept. If neither accepts, the default tab stays selected.
		for (int i = 0; i < tabs.length; i++)
		{
			if (tabs[i].isValidURL(sel))
			{
				m_Tabs.setSelectedIndex(i);
				break;
			}
		}

		// The watcher is attached only after the initial name and URL are set, so filling in an
		// existing content does not notify it.
		FieldWatcher fw = new FieldWatcher(m_Wizard);
		m_Name.getDocument().addDocumentListener(fw);
		m_URL.getDocument().addDocumentListener(fw);

		m_RepositoryTree.setURLField(m_URL);
		m_ViewChooserPanel.setURLField(m_URL);
		// Every edit of the URL field, including one written by a tab, pushes the text back to
		// both tabs. A tab that is writing the field ignores the echo through its own
		// update-in-progress flag.
		m_URL.getDocument().addDocumentListener(new CodeBlock(this, "updateTabs"));
	}

	/**
	 * Update the tabs.
	 */
	public void updateTabs()
	{
		String url = m_URL.getText();
		m_RepositoryTree.setURL(url);
		m_ViewChooserPanel.setURL(url);
	}

	/**
	 * This is called before the page is displayed or removed from view. It
	 * is used to enable or disable the components depending on the state of
	 * the wizard.
	 *
	 * @param		state	<code>true</code> if the component is to be visible
	 */
	public void setVisible(boolean state)
	{
		super.setVisible(state);
		// Enabled state is set only when the page is shown. Hiding the page leaves the components
		// as they were.
		if (state)
		{
			boolean enabled = !m_Wizard.isReadOnly();
			m_Name.setEnabled(enabled);
			m_URL.setEnabled(enabled);
			m_RepositoryTree.getComponent().setEnabled(enabled);
			m_ViewChooserPanel.getComponent().setEnabled(enabled);
			m_AutoRefresh.setEnabled(enabled);
		}
	}
	
	/**
	 * Complete the page.
	 */
	abstract public void doFinish();
	
	/**
	 * Determine if this page can be flipped to the next page.
	 * 
	 * @return	<code>true</code> if this page can be flipped to the next page
	 */
	public boolean canFlipToNextPage()
	{
		ContentWizard wiz = (ContentWizard) m_Wizard;
		boolean ok = true;

		// The old message is cleared first. Only the first failing check sets a message, and the
		// checks run in the order shown.
		setError(null);
		String name = m_Name.getText();
		if (StringUtil.isEmpty(name))
		{
			setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"));
			ok = false;
		}
		else if (name.indexOf('/') >= 0)
		{
			setError(Bundle.ARCH.getString("Wizard.NAME_CONTAINS_SLASH"));
			ok = false;
		}
		else if (!wiz.isValidName(m_Name.getText()))
		{
			setError(Bundle.ARCH.getString("Wizard.NAME_EXISTS"));
			ok = false;
		}
		else if ((dataSourceRequired()) && (StringUtil.isEmpty(m_URL.getText())))
		{
			setError(Bundle.ARCH.getString("Wizard.URL_REQUIRED"));
			ok = false;
		}	
		else if ((wiz.getDataSource() == null) && (dataSourceRequired()))
		{
			setError(Bundle.ARCH.getString("Wizard.URL_NOT_FOUND"));
			ok = false;
		}	

		// The message area is refreshed even when the page is valid, so a cleared error
		// disappears.
		m_Wizard.getContainer().updateMessage();
		return ok;
	}

	/**
	 * Determine if the page is complete. This is true only if the Finish button
	 * is to be enabled. That is, when the page is complete and the next page
	 * cannot be flipped to.
	 * 
	 * @return	<code>true</code> if this page can be flipped to the next page
	 */
	public boolean isPageComplete()
	{
		ContentWizard wiz = (ContentWizard)m_Wizard;
		if (wiz.isAdd())
		{
			// We don't allow the finish operation for the "Add"
			// operation. We must go thru all the pages.
			return false;
		}
		return canFlipToNextPage();
	}

	/**
	 * Returns the path of the data source.
	 * 
	 * @return	<code>String</code> 
	 */
	public String getDataSourcePath()
	{
		return m_URL.getText();
	}
	
	/**
	 * Dispose the page.
	 */
	public void dispose()
	{
		// The repository tab exists only if setWizard ran.
		if (m_RepositoryTree != null) m_RepositoryTree.dispose();
		super.dispose();
	}

	/**
	 * @return <code>true</code> if a data source is required for this wizard
	 */
	protected boolean dataSourceRequired()
	{
		return true;
	}

	/**
	 * Equality test for strings that allow nulls.
	 *
	 * @param s1 a <code>String</code>
	 * @param s2 a <code>String</code>
	 * @return <code>true</code> if the given strings are equal
	 */
	protected static boolean equals(String s1, String s2)
	{
		// Two nulls count as equal; a null never equals a non-null string.
		if (s1 == null) return s2 == null;
		return s1.equals(s2);
	}

	/**
	 * Data URL field.
	 */
	protected JTextField m_URL;
	
	/**
	 * Content name field.
	 */
	protected JTextField m_Name;
	
	/**
	 * Tabbed panel.
	 */
	protected JTabbedPane m_Tabs;
	
	/**
	 * Repository tab.
	 */
	protected IDataSetProviderTab m_RepositoryTree;
	
	/**
	 * View Chooser tab.
	 */
	protected IDataSetProviderTab m_ViewChooserPanel;
	
	/**
	 * Auto-refresh checkbox.
	 */
	protected JCheckBox m_AutoRefresh;
}

/*
 * Wizard page where the user picks the map file for a MapContent, by typing a URL or by choosing
 * an entry of the "text/x-map" file type from a repository tree. setWizard builds the URL field
 * and the tree, lays them out and prefills them from the content's map URL. Selecting a data file
 * in the tree writes "repository:" plus its path into the field. isPageComplete requires a
 * non-empty URL that ContentWizard.isValidFileObject accepts, and doFinish stores the text as the
 * map URL.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.Bundle;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.MapContent;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/** File: MapConfigPage.java
 *  Desc: Wizard page for selecting the map file used by a map content.
 */
public class MapConfigPage
	extends RelativeLayoutWizardPage
	implements IFinishPage
{
	static final String NAME = "Map-Config";
	
	public MapConfigPage()
	{
		// "Map-Data" is the NAME of MapDataPage.
		super(NAME, "Map-Data");
	}

	/**
	 *  Override for page initialization.
	 */
	public void setWizard(IWizard wizard)
	{
		// Runs first, because initComponents below casts m_Wizard to ContentWizard.
		super.setWizard(wizard);
		
		m_URL = SwingFactory.newTextField("url");
		Repository r = Elixir.get(Repository.class);
		RepositoryExplorer re = 
			Elixir.get(RepositoryExplorer.class);

		FileType type = re.getFileType("text/x-map");
		// A single FileType is passed straight to the tree, with no MultiTypeFilter.
		m_Tree = new RepositoryTree("MapConfigPage",r,type);
				
		m_Component.add(SwingFactory.newLabel("url-label"));
		m_Component.add(m_URL);
		m_Component.add(SwingFactory.newScrollPane("tree",m_Tree));

		positionComponents();
		initComponents(r);

		I18N.PERSPECTIVE_MAP.injectObject(null,this,"MapConfigPage");
		I18N.PERSPECTIVE_MAP.injectComponents("MapConfigPage.",m_Component);
	}
	
	/**
	 *  Position the components on the page.
	 */
	private void positionComponents()
	{
		stickLeft("url-label");
		vCenter("url-label","url");
		stickTop("url");
		stickRight("url");
		// The field sits 10 right of its label, and the tree 5 below the field, stretched to the
		// left, right and bottom edges.
		putRight("url","url-label",10);
		putBelow("tree","url",5);
		stickLeft("tree");
		stickRight("tree");
		stickBottom("tree");
	}

	/**
	 *  Initialise all the components.
	 */
	private void initComponents(Repository r)
	{
		ContentWizard wiz = (ContentWizard) m_Wizard;
		// Assumes the wizard's content is a MapContent; any other content throws
		// ClassCastException.
		MapContent mc = (MapContent) wiz.getContent();
		
		// Attempt to set from Content
		String url = mc.getMapURL();
		if (url != null)
		{
			m_URL.setText(url);
			if (url.startsWith("repository:"))
			{
				// Drops the 11-character "repository:" prefix before looking the path up; an
				// unknown path leaves the tree unselected.
				url = url.substring(11);
				FileObject fo = r.getFile(url);
				if (fo != null)
				{
					m_Tree.setSelection(fo);
				}
			}
		}
		// Listeners come after the prefill, so the initial text and selection do not notify the
		// wizard or pass through TSL.
		FieldWatcher fw = new FieldWatcher(m_Wizard);
		m_URL.getDocument().addDocumentListener(fw);
		m_Tree.addTreeSelectionListener(new TSL());
	}
	
	/** 
	 *  Set the visiblity
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (visible)
		{
			boolean enabled = !m_Wizard.isReadOnly();
			m_URL.setEnabled(enabled);
			m_Tree.setEnabled(enabled);
		}
	}
	
	/**
	 *  Page flip is allowed when the page is complete.
	 */
	public boolean canFlipToNextPage()
	{
		// The delegation runs the other way from ImageContentPage, but both methods end in the
		// same check.
		return isPageComplete();
	}
	
	/**
	 *  Return true if the page is complete.
	 */
	public boolean isPageComplete()
	{
		boolean ok = true;
		
		setError(null);
		
		if (StringUtil.isEmpty(m_URL.getText()))
		{
			setError(Bundle.ARCH.getString("Wizard.URL_REQUIRED"));
			ok = false;
		}
		else if (!ContentWizard.isValidFileObject(m_URL.getText()))
		{
			setError(Bundle.ARCH.getString("Wizard.URL_NOT_FOUND"));
			ok = false;
		}
		
		// Refreshes the container's message whether the check passed or failed.
		m_Wizard.getContainer().updateMessage();
		return ok;
	}

	/**
	 * Returns the field text as typed, without validation.
	 */
	public String getURL()
	{
		return m_URL.getText();
	}
	
	/**
	 *  Do finish is called when we have been selected by the user.
	 */
	public void doFinish()
	{
		ContentWizard wiz = (ContentWizard) m_Wizard;
		MapContent mc = (MapContent)wiz.getContent();
		// Only the map URL is written here; MapContentPage.doFinish calls this method after
		// storing the name and data URL.
		mc.setMapURL(m_URL.getText());
	}
	
	/**
	 *  Override for resource cleanup.
	 */
	public void dispose()
	{
		// m_Tree is null if setWizard never ran.
		if (m_Tree != null)
		{
			m_Tree.dispose();
		}
		super.dispose();
	}
	
// ======================================================================
// Tree Selection Listener
// ======================================================================
	private class TSL
		implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			FileObject fo = m_Tree.getSelection();
			// Only data entries update the URL; folders and an empty selection are ignored.
			if ((fo != null) && (fo.isData()))
			{
				m_URL.setText("repository:" + fo.getPath());
			}
		}
	}
	
// ======================================================================
// Fields
// ======================================================================
	private JTextField m_URL;
	private RepositoryTree m_Tree;
}

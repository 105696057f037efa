/*
 * Wizard that edits one DataStoreGO through a type page, then one page per registered holder, then
 * an ErrorStorePage. Every page gets setWizard(this) only after the whole list exists, so pages
 * can look each other up by name. performFinish finishes the type page and the page its selected
 * type names, then marks the node dirty. isNameOk compares a name against the other data stores in
 * the same diagram, using a cache built on its first call.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.PageHolder;
import com.alvator.util.FileUtil;
import com.alvator.util.URLUtil;
import com.alvator.wizard.GOWizard;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class DataStoreWizard extends GOWizard implements INodeHolder
{
	public DataStoreWizard (DataStoreGO go)
	{
		super("DataStoreWizard.TITLE");
		
		m_GO = go;
		
		buildPages();
	}
	protected DataStoreWizard (String title, DataStoreGO go)
	{
		super(title);
		
		m_GO = go;
		
		buildPages();
	}
	public Node getNode ()
	{
		return m_GO;
	}
	public DataStoreGO getGO ()
	{
		return m_GO;
	}
	public boolean canFinish()
	{
		// Finish follows whichever page is currently shown.
		return getContainer().getCurrentPage().isPageComplete();
	}
	public boolean performFinish()
	{
		m_DataStoreTypePage.performFinish();
		// The page named by the selected type, or null when that type has no page.
		TypePage page = (TypePage )m_DataStoreTypePage.getNextPage();

		if (page != null)
		{
			page.performFinish();
		}

		m_GO.setDirty();

		return true;
	}
	protected void buildPages ()
	{
		m_DataStoreTypePage = new DataStoreTypePage(m_GO);
		m_Pages.add(m_DataStoreTypePage);
		for (PageHolder ph : DataStorePageRegistry.getPageHolders())
		{
			try
			{
				m_Pages.add(ph.getPage());
			}
			catch(Exception ex)
			{
				// A page that cannot be built is logged and skipped, and the wizard still opens
				// without it.
				m_Log.error("Can't load page: " + ph.getPageClassName());
			}
		}

		m_Pages.add(new ErrorStorePage());

		Iterator<IWizardPage> it = m_Pages.iterator();

		while (it.hasNext())
		{
			it.next().setWizard(this);
		}
	}
	/**
	 * Blank or null input gives ""; URLs and strings containing "$" come back unchanged; anything
	 * else is treated as a file path, so "data/out.csv" becomes the URL of new
	 * File("data/out.csv").
	 */
	protected static String ensureURL(String name)
	{
		if ( name == null || name.trim().length() == 0)
		{
			return "";
		}
		else if ( URLUtil.isURL(name))
		{
			return name;
		}
		else if(name.indexOf("$") >=0)
		{
			return name;
		}
		File f = new File(name);
		return FileUtil.asURL(f);
	}
	protected boolean isNameOk (String name)
	{
		// The name set is built once per wizard, so data stores added to the diagram afterwards
		// are not seen.
		if (m_OtherDataStoreNames == null)
		{
			buildDataStoreNames();
		}

		return !m_OtherDataStoreNames.contains(name);
	}
	private void buildDataStoreNames ()
	{
		m_OtherDataStoreNames = new HashSet<String>();
		Diagram d = m_GO.getDiagram();

		for (GO go : d.getChildGOs())
		{
			// The node being edited is excluded, so keeping its current name passes the check.
			if ((go != m_GO) && (go instanceof DataStoreGO))
			{
				m_OtherDataStoreNames.add(((DataStoreGO )go).getText());
			}
		}
	}

	private final DataStoreGO m_GO;

	private Set<String> m_OtherDataStoreNames;

	private DataStoreTypePage m_DataStoreTypePage;

	private static final Logger m_Log = Logger.getLogger(DataStoreWizard.class);
}

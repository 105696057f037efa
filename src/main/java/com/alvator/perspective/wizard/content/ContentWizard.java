/*
 * Runs a multi-page wizard that either builds a new content item inside a perspective folder or
 * edits an existing one, with every page reading and writing the one shared Content object. Pages
 * come from the content registry for the content's type, followed by parameters, sort, extract and
 * depends pages built here. When the starting page is a URLContentPage the content is data-based,
 * and the parameters, sort and extract pages become a detour right after it. On finish the pages
 * write into the content, the folder node is created or renamed, and the perspective is marked
 * dirty.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.chart2.IChartData;
import com.alvator.chart2.IChartHolder;
import com.alvator.chart2.IChartWizard;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ensemble.wizard.cube.FlagsPage;
import com.alvator.ensemble.wizard.cube.ICubeWizard;
import com.alvator.ensemble.wizard.sort.ExtractPage;
import com.alvator.icons.StandardIcons;
import com.alvator.perspective.I18N;
import com.alvator.perspective.designer.ContentModel;
import com.alvator.perspective.model.ChartContent;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.CubeTable;
import com.alvator.perspective.model.MapContent;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.wizard.ContentRegistry;
import com.alvator.perspective.wizard.chart.ChartContentPage;
import com.alvator.perspective.wizard.chart.ChartFilterPage;
import com.alvator.perspective.wizard.cube.CubeTableWrapper;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.PageHolder;
import com.alvator.ui.wizard.Wizard;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
    ContentWizard adds or edits a content object.

 */

public class ContentWizard extends Wizard
						   implements ICubeWizard, IChartWizard,
						   			  ExtractPage.ExtractWizard, IChartData
{
	public static final Icon ICON = StandardIcons.DEFAULT_WIZARD_IMAGE;

	/**
	 * Add mode: a fresh Content is made from the registry type and no content node exists yet, so
	 * performFinish will create one.
	 */
	public ContentWizard(Perspective p, ContentModel.FolderNode parent,
						 ContentRegistry.ContentType type)
	{
		super(I18N.PERSPECTIVE.getString("ContentWizard.ADD_TITLE"));

		m_IsAdd = true;
		m_Perspective = p;
		m_Parent = parent;
		m_Content = ContentRegistry.newContent(type);
		m_ContentNode = null;

		// The cube wrapper is created before buildPages so it already exists when cube pages are
		// attached; it is built only for cube tables and stays null for other content.
		if (m_Content instanceof CubeTable) {
			m_ICube = new CubeTableWrapper((CubeTable) m_Content,
										   isReadOnly());
			}

		buildPages();

		// Clearing the Flags page's next page makes getNextPage route from it to the Depends page;
		// getPage may return null when the type has no Flags page.
		FlagsPage page = (FlagsPage) getPage("Flags");
		if (page != null) page.setNextPage(null);
		}

	public ContentWizard(Perspective p, ContentModel.ContentNode c)
	{ this(p, c, false, false); }

	/**
	 * Edit mode: the original full name is captured here, before any page renames the content, so
	 * performFinish can tell whether a rename happened.
	 */
	public ContentWizard(Perspective p, ContentModel.ContentNode c,
						 boolean readOnly, boolean isAdd)
	{
		super(I18N.PERSPECTIVE.getString(isAdd ?
			"ContentWizard.ADD_TITLE" : "ContentWizard.EDIT_TITLE"));

		m_IsAdd = isAdd;
		m_Perspective = p;
		m_ContentNode = c;
		m_Parent = c.getParent();
		m_Content = c.getContent();
		m_OriginalName = c.getFullName();
		setReadOnly(readOnly);

		if (m_Content instanceof CubeTable) {
			m_ICube = new CubeTableWrapper((CubeTable) m_Content,
										   isReadOnly());
			}

		buildPages();

		if (m_Content instanceof CubeTable) {
			FlagsPage page = (FlagsPage) getPage("Flags");
			if (page != null) page.setNextPage(null);
			}
		}

	/**
	 * Returns only the last path segment, so "reports/sales" gives "sales"; a name without '/', an
	 * empty name or a null name is returned unchanged.
	 */
	public String getContentName()
	{
		if (m_Content != null) {
			String name = m_Content.getName();
			if (StringUtil.notEmpty(name)) {
				int idx = name.lastIndexOf('/');
				if (idx >= 0)
					name = name.substring(idx+1);
				}

			return name;
			}
		else
			return null;
		}

	/**
	 * Inverse of getContentName: with parent "reports" and name "sales" the content gets
	 * "reports/sales", and under a parent with an empty full name it gets just "sales".
	 */
	public void setContentName(String name)
	{
		String prefix = m_Parent.getFullName();
		if (StringUtil.notEmpty(prefix))
			m_Content.setName(prefix + "/" + name);
		else
			m_Content.setName(name);
		}

	/**
	 * A page that cannot flip by itself can still advance when it ends its chain and the wizard
	 * can finish, because getNextPage then leads to the Depends page; the Depends page itself has
	 * nothing after it.
	 */
	public boolean canFlipToNextPage(IWizardPage page)
	{
		if (page.canFlipToNextPage())
			return true;

		IWizardPage next = page.getNextPage();
		if (next == null && canFinish()) {
			if (page == m_DependsPage) return false;
			else return true;
			}

		return false;
		}

	/**
	 * Leaving the starting page of data-based content, the starting page's own next page is stored
	 * as the extract page's next page, so the flow returns to the type's pages after the detour.
	 * Parameters come first when the datasource declares any; otherwise sort, which map content
	 * skips.
	 */
	public IWizardPage getNextPage(IWizardPage page)
	{
		if (page == getStartingPage() && isDataBasedContent()) {
			IWizardPage next = page.getNextPage();
			m_ExtractPage.setNextPage(next.getName());

			if (hasParametersPage())
				return m_ParametersPage;
			else if (hasSortPage())
				return m_SortPage;
			}

		// Any page whose chain ends is sent to the Depends page, and the Depends page ends the
		// wizard by returning null.
		IWizardPage next = page.getNextPage();

		if (next != null)
			return next;
		else if (page != m_DependsPage)
			return m_DependsPage;
		else
			return null;
		}

	public ICubeWrapper getCube()
	{ return m_ICube; }

	public IChartHolder getChartHolder()
	{ return (ChartContent) m_Content; }

	public String getDataSourcePath()
	{
		ChartContentPage contents = (ChartContentPage) getPage("Chart");
		if (contents != null)
			return contents.getDataSourcePath();
		else
			return null;
		}

	public String getDataSourceRange()
	{ return "All"; }

	public DataSchema getSchema()
	{
		ChartFilterPage filter = (ChartFilterPage) getPage("ChartFilter");
		if (filter != null)
			return filter.getSchema();
		else
			return null;
		}

	/**
	 * A name is rejected only when the parent already holds a different node under it, so keeping
	 * the current name while editing passes.
	 */
	public boolean isValidName(String name)
	{
		if (StringUtil.isEmpty(name)) return false;

		ContentModel.Node n = m_Parent.getNode(name);
		return n == null || n == m_ContentNode;
		}

	public boolean isAdd()
	{ return m_IsAdd; }

	public String getExtractValue()
	{ return m_Content.getExtract(); }

	public int getGroupCount()
	{ return 0; }

	public void setExtractValue(String s)
	{ m_Content.setExtract(s); }

	/**
	 * Registry pages come first, in the order the registry returns them; a page that throws while
	 * loading is logged and skipped, so the wizard still opens with the pages that did load.
	 */
	protected void buildPages()
	{
		for (Iterator<PageHolder> it = ContentRegistry.getPageHolders(m_Content);
			 it.hasNext(); ) {
			PageHolder ph = it.next();

			try {
				IWizardPage page = ph.getPage();
				page.setWizard(this);
				m_Pages.add(page);
				}
			catch (Exception ex) {
				m_Log.warn("Unable to load page: " + ex, ex);
				}
			}

		// "generic" pages not included in plugin registry

		m_ParametersPage = new ParametersPage();
		m_ParametersPage.setWizard(this);
		m_Pages.add(m_ParametersPage);

		m_SortPage = new SortPage();
		m_SortPage.setWizard(this);
		m_Pages.add(m_SortPage);

		m_ExtractPage = new ExtractPage();
		m_ExtractPage.setWizard(this);
		m_Pages.add(m_ExtractPage);

		m_DependsPage = new DependsPage();
		m_DependsPage.setWizard(this);
		m_Pages.add(m_DependsPage);
		}

	/**
	 * On the detour pages completeness is judged by the page the extract page returns to, so this
	 * relies on getNextPage having already set that target.
	 */
	public boolean canFinish()
	{
		IWizardPage page = m_Container.getCurrentPage();

		if (page == m_ParametersPage ||
			page == m_SortPage ||
			page == m_ExtractPage) {
			return m_ExtractPage.getNextPage().isPageComplete();
			}
		else
			return page.isPageComplete();
		}

	/**
	 * The start page and Depends page write their values first. Then the node is created (add) or
	 * rename listeners are told (edit). Parameters are cleared when the datasource has none or no
	 * URL is given; a datasource that fails to load keeps them. This always returns true.
	 */
	public boolean performFinish()
	{
		super.performFinish();

		((IFinishPage) getStartingPage()).doFinish();
		m_DependsPage.doFinish();

		ContentModel cm = m_Parent.getContentModel();

		// A null content node means add mode, so the node is created and registered here;
		// otherwise only a changed full name triggers the rename.
		if (m_ContentNode == null) {
			cm.new ContentNode(m_Parent, m_Content);
			cm.addContent(m_Content);
			} 
		else {
			String newFullName = m_ContentNode.getFullName();

			if (!newFullName.equals(m_OriginalName)) {
				cm.getPanel().renameContent(m_OriginalName, newFullName);
				m_ContentNode.refresh();
				}
			}

		// Sort and extract are finished for all data-based content, whichever parameters branch
		// runs.
		if (isDataBasedContent()) {
			if (hasParametersPage())
				m_ParametersPage.doFinish();
			else if (!dataSourceLookupFails())
				m_Content.removeAllParameters();

			m_SortPage.performFinish();
			m_ExtractPage.performFinish();
			}

		m_Perspective.setDirty(true);
		return true;
		}

	public Content getContent()
	{ return m_Content; }

	public Perspective getPerspective()
	{ return m_Perspective; }

	/**
	 * Resolves the URL typed on the starting page on every call; a lookup that throws
	 * DataException gives null, as does content that is not data-based.
	 */
	public IDataSource getDataSource()
	{
		if (isDataBasedContent()) {
			IWizardPage page = getStartingPage();
			URLContentPage cp = (URLContentPage) page;
			String url = cp.m_URL.getText();

			DataSourceManager dsm =
				Elixir.get(DataSourceManager.class);
			try {
				return dsm.getDataSource(dsm, url);
				}
			catch (DataException e) {
				return null;
				}
			}
		else
			return null;
		}

	/**
	 * A "repository:" prefix (11 characters) is stripped first, so "repository:/a/b.ds" is looked
	 * up as "/a/b.ds".
	 */
	public static boolean isValidFileObject(String name)
	{
		String shortName = name.startsWith("repository:") ? name.substring(11) : name;
		Repository r = Elixir.get(Repository.class);
		FileObject fo = r.getFile(shortName);
		return fo != null;
		}

	protected boolean isDataBasedContent()
	{ return getStartingPage() instanceof URLContentPage; }

	/**
	 * An empty URL counts as no failure, so performFinish still clears the parameters in that
	 * case.
	 */
	private boolean dataSourceLookupFails()
	{
		URLContentPage cp = (URLContentPage) getStartingPage();
		if (StringUtil.isEmpty(cp.m_URL.getText()))
			return false;
		DataSourceManager dsm =
			Elixir.get(DataSourceManager.class);
		try {
			dsm.getDataSource(dsm, cp.m_URL.getText());
			return false;
			}
		catch (DataException e) {
			m_Log.warn("Unable to look up datasource: " + e, e);
			return true;
			}
		}

	/**
	 * True only when the datasource resolves and declares at least one parameter.
	 */
	private boolean hasParametersPage()
	{
		IDataSource ds = getDataSource();
		return (ds != null && ds.getParameters().size() > 0);
		}

	private boolean hasSortPage()
	{ return !(m_Content instanceof MapContent); }

	public boolean isStandardSize()
	{ return false; }

	/**
	 * A fixed 525 by 420 size, used together with isStandardSize returning false.
	 */
	public Dimension getSize()
	{ return new Dimension(525, 420); }

	private final boolean m_IsAdd;
	private final Perspective m_Perspective;
	private final Content m_Content;
	private final ContentModel.FolderNode m_Parent;
	private final ContentModel.ContentNode m_ContentNode;
	private ICubeWrapper m_ICube;
	/**
	 * Null in add mode, where there is no earlier name to compare against.
	 */
	private String m_OriginalName;
	private ParametersPage m_ParametersPage;
	private SortPage m_SortPage;
	private ExtractPage m_ExtractPage;
	private DependsPage m_DependsPage;

	private static final Logger m_Log = Logger.getLogger(ContentWizard.class);
	}

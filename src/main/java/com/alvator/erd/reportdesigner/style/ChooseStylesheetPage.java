/*
 * Provides a single wizard page on which the user picks a stylesheet from the repository and
 * attaches it to a report. The repository tree, filtered to the stylesheet file type, is built
 * only in setWizard, so that call must come before isPageComplete, performFinish or any selection.
 * Selection changes flow from the tree's listener through itemSelected to a button refresh.
 * isPageComplete reports an error while nothing is selected. Finishing adds a StylesheetRef named
 * by the selected file's repository path.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.arch.Elixir;
import com.alvator.arch.IAdaptable;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.StylesheetRef;
import com.alvator.repository.TreeNode;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class ChooseStylesheetPage extends RelativeLayoutWizardPage
														implements OnePageWizard.Page
{
	// PUBLIC ------------------------------------------------------------------

	public static IWizard getOnePageWizard(RawReport report)
	{
		return new OnePageWizard("Choose stylesheet",
														 new ChooseStylesheetPage(report));
	}

	public ChooseStylesheetPage(RawReport report)
	{
		super("Choose Stylesheet", null);

		m_RawReport = report;
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		Repository repository = Elixir.get(Repository.class);
		RepositoryExplorer explorer = Elixir.get(RepositoryExplorer.class);

		FileType type = explorer.getFileType("application/x-repository-stylesheet");

		m_Tree = new RepositoryTree("ChooseStylesheetWizard", repository, type);

		m_Component.add(SwingFactory.newScrollPane("tree", m_Tree));

		// Anchoring the scroll pane to all four sides lets the tree grow with the page.
		stickLeft("tree");
		stickTop("tree");
		stickRight("tree");
		stickBottom("tree");

		m_Tree.getSelectionModel().addTreeSelectionListener(new TSL());

		I18N.ERD_MAP.injectComponents("ChooseStylesheetPage.", m_Component);
		I18N.ERD_MAP.injectObject(null, this, "ChooseStylesheetPage");
	}

	public boolean isPageComplete()
	{
		setError(null);

		FileObject sel = m_Tree.getSelection();

		// No selection sets the error text and keeps the page incomplete; the message area is
		// refreshed either way, so an earlier error disappears once a file is chosen.
		if (sel == null)
			setError(I18N.ERD.getString("ChooseStylesheetPage.error-style"));

		m_Wizard.getContainer().updateMessage();

		return (sel != null);
	}

	public void itemSelected(FileObject fo)
	{
		m_Wizard.getContainer().updateButtons();
	}

	public boolean performFinish()
	{
		StylesheetRef ref = new StylesheetRef();

		// Relies on a selection being present, which isPageComplete requires before the page
		// counts as complete.
		ref.setName(m_Tree.getSelection().getPath());

		m_RawReport.addStylesheet(ref);

		return true;
	}

	public boolean performCancel()
	{
		return true;
	}

	public void dispose()
	{
		// The tree exists only if setWizard ran, hence the null check.
		if (m_Tree != null)
			m_Tree.dispose();

		super.dispose();
	}

	// PRIVATE -----------------------------------------------------------------

	private RepositoryTree m_Tree;

	private RawReport m_RawReport;

	private class TSL implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent ev)
		{
			TreePath tp = ev.getPath();
			TreeNode tn = (TreeNode)tp.getLastPathComponent();
			FileObject fo = (FileObject)tn.getAdapter(IAdaptable.class);

			itemSelected(fo);
		}
	}
}

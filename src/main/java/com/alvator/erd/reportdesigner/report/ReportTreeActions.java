/*
 * Defines the report tree's menu actions, each bound to a ReportTreeModel and, for item-specific
 * actions, to one report element. Most actions get ElixirFrame through Elixir.get, build a wizard
 * over the model's RawReport and show it. Some then call fireTreeNodeChanged on the model once the
 * wizard reports it finished. Add, paste and delete actions start disabled when the model is
 * read-only; edit, open and copy actions do not check this. Copy and Paste exchange elements
 * through a Holder kept by ClipboardUtil, and Paste and Delete change the report directly and mark
 * it dirty.
 */
package com.alvator.erd.reportdesigner.report;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.data.AddDataSourceWizard;
import com.alvator.erd.reportdesigner.pagesetup.PageSetupPage;
import com.alvator.erd.reportdesigner.section.SectionWizard;
import com.alvator.erd.reportdesigner.style.ChooseStylesheetPage;
import com.alvator.erd.reportdesigner.style.StylePage;
import com.alvator.erd.util.ClipboardUtil;
import com.alvator.erd.util.ReportUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Holder;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.Style;
import com.alvator.report2.raw.model.StylesheetRef;
import com.alvator.ui.wizard.IWizard;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.wizard.report.ReportPropertiesWizard;

import java.awt.event.ActionEvent;
import java.util.Iterator;

/**
 * The actions on the report tree and its items.
 *
 */
public class ReportTreeActions
{

	/**
	 * Base for every action here: it keeps the tree model that each subclass reads the report from
	 * and sends node-change events to.
	 */
	private static abstract class ReportTreeAction
		extends ERDAction
	{
		protected ReportTreeModel m_Model;
		protected ReportTreeAction(final ReportTreeModel model, final String name)
		{
			// The name string, such as "ReportTree.EditReport", is handed to ERDAction unchanged.
			super(name);
			m_Model = model;
		}
	}

	public static class EditReport
		extends ReportTreeAction
	{
		public EditReport(final ReportTreeModel model)
		{
			super(model, "ReportTree.EditReport");
		}

		/**
		 * Opens the report properties wizard on the model's report; isFinished is read as soon as
		 * showWizard returns, so the refresh below happens only if the wizard is in its finished
		 * state at that moment.
		 */
		public void actionPerformed(final ActionEvent ev)
		{
			IWizard wiz = new ReportPropertiesWizard(m_Model.getReport());
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			f.showWizard(wiz);
			if (wiz.isFinished()) {
				m_Model.fireTreeNodeChanged(m_Model.getReport());

				// After a finished edit, the current view from the view model is flagged current
				// again with setCurrent(true).
				IViewModel vm = Elixir.get(IViewModel.class);
				IPanelView view = vm.getCurrentView();
				view.setCurrent(true);
			}
		}
	}

	public static class AddDataSource
			extends ReportTreeAction
	{
		public AddDataSource(final ReportTreeModel model)
		{
			super(model, "ReportTree.AddDataSource");
			setEnabled(!model.isReadOnly());
		}

		/**
		 * Prepares a new DataSource named by ReportUtil.getNextDataSourceName and gives it to the
		 * wizard; this method neither adds it to the report nor fires a tree event itself.
		 */
		public void actionPerformed(final ActionEvent ev)
		{
			final RawReport report = m_Model.getReport();
			final DataSource src = new DataSource();

			src.setName(ReportUtil.getNextDataSourceName(report));

			final AddDataSourceWizard wiz = new AddDataSourceWizard(report, src);
			final ElixirFrame f = Elixir.get(ElixirFrame.class);
			f.showWizard(wiz);
		}
	}

	public static class EditDataSource
			extends ReportTreeAction
	{
		private DataSource m_DataSource;

		public EditDataSource(final ReportTreeModel model, final DataSource ds)
		{
			super(model, "ReportTree.EditDataSource");
			m_DataSource = ds;
		}

		/**
		 * Reuses AddDataSourceWizard on the existing data source, and refreshes that node only
		 * when the wizard ends finished.
		 */
		public void actionPerformed(final ActionEvent ev)
		{
			final AddDataSourceWizard wiz = new AddDataSourceWizard(m_Model.getReport(), m_DataSource);
			final ElixirFrame f = Elixir.get(ElixirFrame.class);
			f.showWizard(wiz);

			if (wiz.isFinished()) {
				m_Model.fireTreeNodeChanged(m_DataSource);
			}

		}
	}

	public static class OpenDataSource
			extends ReportTreeAction
	{
		private DataSource m_DataSource;

		public OpenDataSource(final ReportTreeModel model, final DataSource ds)
		{
			super(model, "ReportTree.OpenDataSource");
			m_DataSource = ds;
		}

		/**
		 * Looks up the repository file whose name is the data source's getDataSourceName; if none
		 * is found, a localized error is shown instead of opening anything.
		 */
		public void actionPerformed(final ActionEvent ev)
		{
			Repository r = Elixir.get(Repository.class);
			FileObject fo = r.getFile(m_DataSource.getDataSourceName());
			if (fo != null) {
				IViewModel vm = Elixir.get(IViewModel.class);
				vm.openFile(fo);
			} else {
				Elixir.error(getString(I18N.ERD, "ReportTree.OpenDataSourceError"));
			}
		}
	}

	public static class AddPageSetup
			extends ReportTreeAction
	{
		public AddPageSetup(final ReportTreeModel model)
		{
			super(model, "ReportTree.AddPageSetup");
			setEnabled(!model.isReadOnly());
		}

		/**
		 * Builds a page setup with fixed defaults, then adds it to the report only if the wizard
		 * finishes, so a cancelled wizard leaves the report unchanged.
		 */
		public void actionPerformed(final ActionEvent ev)
		{
			final RawReport report = m_Model.getReport();
			final PageSetup pageSetup = new PageSetup();

			pageSetup.setName(ReportUtil.getNextPageSetupName(report));
			// Defaults: paper "iso-a4", width 11905 by height 16837, Portrait, 1440 on each of the
			// four margins, one horizontal page, one column, zero column and row spacing, "Down
			// Then Across" layout.
			pageSetup.setPaper("iso-a4");
			pageSetup.setWidth(11905);
			pageSetup.setHeight(16837);
			pageSetup.setOrientation("Portrait");
			pageSetup.setHorizontalPageCount(1);
			pageSetup.setTop(1440);
			pageSetup.setLeft(1440);
			pageSetup.setBottom(1440);
			pageSetup.setRight(1440);
			pageSetup.setColumnCount(1);
			pageSetup.setColumnSpacing(0);
			pageSetup.setRowSpacing(0);
			pageSetup.setColumnLayout("Down Then Across");

			final ElixirFrame f = Elixir.get(ElixirFrame.class);

			// Any exception from building or showing the wizard is caught and reported; the setup
			// is then never added.
			try {
				final IWizard wiz = PageSetupPage.getWizard(report, pageSetup);
				f.showWizard(wiz);
				if (wiz.isFinished()) {
					report.addPageSetup(pageSetup);
				}
			} catch (final Exception ex) {
				// The message is the localized text with the exception's string form appended, and
				// the exception itself is passed along.
				Elixir.error(I18N.ERD.getString("ReportTreeActions.error-unable-setup")+ ex, ex);
			}
		}
	}

	public static class EditPageSetup
			extends ReportTreeAction
	{
		private PageSetup m_PageSetup;

		public EditPageSetup(final ReportTreeModel model, final PageSetup ps)
		{
			super(model, "ReportTree.EditPageSetup");
			m_PageSetup = ps;
		}

		public void actionPerformed(final ActionEvent ev)
		{
			final ElixirFrame f = Elixir.get(ElixirFrame.class);

			final RawReport report = m_Model.getReport();

			// Unlike AddPageSetup there is no catch here, so an exception from getWizard or
			// showWizard leaves this method.
			final IWizard wiz = PageSetupPage.getWizard(report, m_PageSetup);
			f.showWizard(wiz);

			if (wiz.isFinished()) {
				m_Model.fireTreeNodeChanged(m_PageSetup);
			}
		}
	}

	public static class AddSection
			extends ReportTreeAction
	{
		public AddSection(final ReportTreeModel model)
		{
			super(model, "ReportTree.AddSection");
			setEnabled(!model.isReadOnly());
		}

		/**
		 * Same pattern as AddDataSource: the new section gets the next free section name and goes
		 * to SectionWizard, with no add or tree event in this method.
		 */
		public void actionPerformed(final ActionEvent ev)
		{
			final Section s = new Section();
			final RawReport report = m_Model.getReport();

			s.setName(ReportUtil.getNextSectionName(report));

			final SectionWizard wiz = new SectionWizard(report, s);
			final ElixirFrame f = Elixir.get(ElixirFrame.class);
			f.showWizard(wiz);
		}
	}

	public static class EditSection
			extends ReportTreeAction
	{
		private Section m_Section;

		public EditSection(final ReportTreeModel model, final Section s)
		{
			super(model, "ReportTree.EditSection");
			m_Section = s;
		}

		public void actionPerformed(final ActionEvent ev)
		{
			final ElixirFrame f = Elixir.get(ElixirFrame.class);

			final SectionWizard wiz = new SectionWizard(m_Model.getReport(), m_Section);
			f.showWizard(wiz);

			if (wiz.isFinished()) {
				m_Model.fireTreeNodeChanged(m_Section);
			}
		}
	}

	public static class AddStyle
			extends ReportTreeAction
	{
		public AddStyle(final ReportTreeModel model)
		{
			super(model, "ReportTree.AddStyle");
			setEnabled(!model.isReadOnly());
		}

		/**
		 * The new style is named by ReportUtil.getNextStyleName; when the wizard finishes, the
		 * change event is fired for that new style object.
		 */
		public void actionPerformed(final ActionEvent ev)
		{
			final Style s = new Style();
			final RawReport report = m_Model.getReport();
			
			s.setName(ReportUtil.getNextStyleName(report));

			final IWizard wiz = StylePage.getWizard(report, s);
			final ElixirFrame f = Elixir.get(ElixirFrame.class);
			f.showWizard(wiz);

			if (wiz.isFinished()) {
				m_Model.fireTreeNodeChanged(s);
			}
		}
	}

	public static class AddStylesheet
			extends ReportTreeAction
	{
		public AddStylesheet(final ReportTreeModel model)
		{
			super(model, "ReportTree.AddStylesheet");
			setEnabled(!model.isReadOnly());
		}

		public void actionPerformed(final ActionEvent ev)
		{
			final RawReport report = m_Model.getReport();

			// Shows the one-page stylesheet chooser for the report; no tree event is fired here.
			final IWizard wiz = ChooseStylesheetPage.getOnePageWizard(report);
			final ElixirFrame f = Elixir.get(ElixirFrame.class);
			f.showWizard(wiz);
		}
	}

	public static class EditStyle
			extends ReportTreeAction
	{
		private Style m_Style;

		public EditStyle(final ReportTreeModel model, final Style s)
		{
			super(model, "ReportTree.EditStyle");
			m_Style = s;
		}

		public void actionPerformed(final ActionEvent ev)
		{
			final ElixirFrame f = Elixir.get(ElixirFrame.class);

			final IWizard wiz = StylePage.getWizard(m_Model.getReport(), m_Style);
			f.showWizard(wiz);

			if (wiz.isFinished()) {
				m_Model.fireTreeNodeChanged(m_Style);
			}
		}
	}

	public static class EditStylesheet
			extends ReportTreeAction
	{
		private StylesheetRef m_Stylesheet;

		public EditStylesheet(final ReportTreeModel model, final StylesheetRef s)
		{
			super(model, "ReportTree.EditStylesheet");
			m_Stylesheet = s;
		}

		/**
		 * Resolves the stylesheet through the report's getFile using the reference name, and opens
		 * it in the view model if found.
		 */
		public void actionPerformed(final ActionEvent ev)
		{
			final IViewModel model = Elixir.get(IViewModel.class);
			final FileObject fo = m_Model.getReport().getFile(m_Stylesheet.getName());

			if (fo != null) {
				model.openFile(fo); 
			} else {
				// The error text is two localized parts with the stylesheet name placed between
				// them.
				Elixir.error(I18N.ERD.getString("ReportTreeActions.error-stylesheet") +
					m_Stylesheet.getName() + I18N.ERD.getString("ReportTreeActions.error-not-found"));
			}
		}
	}

	public static class Copy
			extends ReportTreeAction
	{
		private Object m_Object;

		public Copy(final ReportTreeModel model, final Object obj)
		{
			super(model, "ReportTree.Copy");
			m_Object = obj;
		}

		/**
		 * Wraps only the bound object in a fresh Holder and stores it through ClipboardUtil.
		 */
		public void actionPerformed(final ActionEvent ev)
		{
			final Holder h = new Holder();
			h.addContent(m_Object);
			ClipboardUtil.setHolder(h);
		}
	}

	public static class Paste
			extends ReportTreeAction
	{
		public Paste(final ReportTreeModel model)
		{
			super(model, "ReportTree.Paste");
			setEnabled(!model.isReadOnly());
		}

		/**
		 * Takes each clipboard item in turn; DataSource, PageSetup, Section and Style items go
		 * through findFreeName and are then added to the report, and any other type is skipped
		 * without marking the report dirty.
		 */
		public void actionPerformed(final ActionEvent ev)
		{
			final RawReport report = m_Model.getReport();
			final Holder h = ClipboardUtil.getHolder(false);

			for (final Iterator<Object> it = h.getContentIterator(); 
			     it.hasNext(); ) {
				final Object o = it.next();
				if (o instanceof DataSource) {
					final DataSource ds = (DataSource) o;
					// findFreeName runs before the add, so the report receives the item with
					// whatever name the model settles on.
					m_Model.findFreeName(ds);
					report.addDataSource(ds);
					report.setDirty(true);
				} else if (o instanceof PageSetup) {
					final PageSetup ps = (PageSetup) o;
					m_Model.findFreeName(ps);
					report.addPageSetup(ps);
					report.setDirty(true);
				} else if (o instanceof Section) {
					final Section s = (Section) o;
					m_Model.findFreeName(s);
					report.addSection(s);
					report.setDirty(true);
				} else if (o instanceof Style) {
					final Style s = (Style) o;
					m_Model.findFreeName(s);
					report.addStyle(s);
					report.setDirty(true);
				}
			}

			// loaded() is called once after the loop, even when the holder has no content.
			h.loaded();
		}
	}

	public static class Delete
			extends ReportTreeAction
	{
		private Object m_Object;

		public Delete(final ReportTreeModel model, final Object obj)
		{
			super(model, "ReportTree.Delete");
			setEnabled(!model.isReadOnly());
			m_Object = obj;
		}

		/**
		 * Removes the bound object from the report by its runtime type and marks the report dirty;
		 * any other object type, such as a StylesheetRef, is left alone and the dirty flag is
		 * untouched.
		 */
		public void actionPerformed(final ActionEvent ev)
		{
			final RawReport report = m_Model.getReport();
			if (m_Object instanceof DataSource) {
				report.removeDataSource((DataSource) m_Object);
				report.setDirty(true);
			} else if (m_Object instanceof PageSetup) {
				report.removePageSetup((PageSetup) m_Object);
				report.setDirty(true);
			} else if (m_Object instanceof Section) {
				report.removeSection((Section) m_Object);
				report.setDirty(true);
			} else if (m_Object instanceof Style) {
				report.removeStyle((Style) m_Object);
				report.setDirty(true);
			}
		}
	}
}

/*
 * Edits one report section through a single tabbed wizard page that holds the section, watermark,
 * sort and script tabs. The constructor takes the read-only state from the report's security and,
 * for a section not yet in the report, presets the first page setup's name before building the
 * tabs. On finish, the tabs write their edits into the section. A section not yet in the report is
 * then added together with an enabled invocation step that names it, and the report is marked
 * dirty. The inner page checks the name, its uniqueness, the data source and the page setup before
 * it allows completion.
 */
package com.alvator.erd.reportdesigner.section;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.data2.DataSchema;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SectionInvocation;
import com.alvator.ui.wizard.Wizard;
import com.alvator.util.StringUtil;
import com.alvator.wizard.tab.ScriptTab;

import java.awt.Component;

@SuppressWarnings("serial")
public class SectionWizard extends Wizard {
  RawReport             m_Report;
  Section               m_Section;

  private TabbedPage    m_Tabs;
  SectionTab            m_SectionTab;
  private WatermarkTab  m_WatermarkTab;
  private SortTab       m_SortTab;
  private ScriptTab     m_ScriptTab;

  public SectionWizard(RawReport report, Section section) {
    super(I18N.ERD.getString("SectionWizard.title"));
    m_Report = report;
    // Read-only must be set before buildPages, which passes isReadOnly() on to the tabbed page.
    setReadOnly(m_Report.getSecurity().isReadOnly());
    m_Section = section;
    // A section missing from the report's list is treated as new. It gets the first page setup's
    // name only when at least one page setup exists; otherwise its page setup stays as given.
    if (!m_Report.getSectionList().contains(m_Section) && (m_Report.getPageSetupCount() > 0)) {
      m_Section.setPageSetup(m_Report.getPageSetup(0).getName());
    }
    // Tabs are built after m_Report and m_Section are assigned, because each tab's constructor
    // receives them.
    buildPages();
    I18N.ERD_MAP.injectObject(null, this, "SectionWizard");
  }
  
  public void showScriptTab() {
    m_Tabs.selectTab(m_ScriptTab);
  }

  @Override
  public boolean performFinish() {
    // The tabs finish before the membership check so the section name is final when the new
    // sequence step copies it. The method returns true whatever happens.
    super.performFinish();
    m_Tabs.performFinish();
    if (!m_Report.getSectionList().contains(m_Section)) {
      m_Report.addSection(m_Section);
      SectionInvocation si = new SectionInvocation();
      si.setSectionName(m_Section.getName());
      si.setEnabled(true);
      m_Report.addSequenceStep(si);
    }
    m_Report.setDirty(true);
    return true;
  }

  protected void buildPages() {
    m_Tabs = new TabbedPage();
    m_Tabs.setWizard(this);
    m_Tabs.setTitle(I18N.ERD.getString("SectionWizard.title"));
    // Kept package-visible because getSchema reads the data schema from this tab; SortTab asks for
    // that schema through getSchema.
    m_SectionTab = new SectionTab(this, m_Report, m_Section);
    m_WatermarkTab = new WatermarkTab(m_Report, m_Section);
    m_SortTab = new SortTab(this, m_Section);
    m_ScriptTab = new ScriptTab(m_Section);
    m_Tabs.addTab(m_SectionTab);
    m_Tabs.addTab(m_WatermarkTab);
    m_Tabs.addTab(m_SortTab);
    m_Tabs.addTab(m_ScriptTab);
    m_Tabs.setReadOnly(isReadOnly());
    // This tabbed page is the only page this method adds.
    m_Pages.add(m_Tabs);
  }

  protected DataSchema getSchema() {
    return m_SectionTab.getDataSchema();
  }

  private class TabbedPage extends TabbedWizardPage {
    public TabbedPage() {
      super("Section", null);
    }

    @Override
    public Component getComponent() {
      return m_Component;
    }

    public void setReadOnly(boolean readOnly) {
      Component[] tabs = m_Tabs.getComponents();
      for (int i = 0; i < tabs.length; i++) {
        tabs[i].setEnabled(!SectionWizard.this.isReadOnly());
      }
    }

    @Override
    public boolean isPageComplete() {
      // Clears the last error before checking again. Each check runs only if the earlier ones
      // passed, so at most one message is set. Example: a name of "  " trims to empty, sets
      // name-required, and skips the uniqueness, data source and page setup checks.
      setError(null);
      boolean ok = true;
      String name = m_SectionTab.getSectionName();
      if (name != null) {
        name = name.trim();
      }
      if (StringUtil.isEmpty(name)) {
        setError(I18N.ERD.getString("Wizard.name-required"));
        ok = false;
      }
      // The lookup runs even for an empty name, but its result only counts once the name has
      // passed. A match that is this same section object is allowed, so a section keeps its own
      // name without a uniqueness error.
      Section s = m_Report.getSection(name);
      if (ok && (s != null) && (s != m_Section)) {
        setError(I18N.ERD.getString("Wizard.name-mustbeunique"));
        ok = false;
      }
      if (ok && !m_SectionTab.isDataSourceValid()) {
        setError(I18N.ERD.getString("Wizard.ds-required"));
        ok = false;
      }
      if (ok && !m_SectionTab.isPageSetupValid()) {
        setError(I18N.ERD.getString("SectionWizard.page-required"));
        ok = false;
      }
      // Asks the wizard container to refresh the shown message so the error set above appears.
      m_Wizard.getContainer().updateMessage();
      return ok;
    }
  }
}

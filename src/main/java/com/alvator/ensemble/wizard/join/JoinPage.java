/*
 * Builds the single wizard page that edits a JoinGO: an options tab, a primary schema tab, and a
 * secondary schema tab where each secondary column can be mapped to a primary column. setWizard
 * loads stored user properties, discard sets and existing joins from the GO into these panels, and
 * performFinish writes them all back, rebuilding the join list from the secondary panel's columns.
 * The property names read in setWizard and written in performFinish must match. The page never
 * offers a next page and counts as complete only when the GO reports a schema.
 */
package com.alvator.ensemble.wizard.join;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.GOUtil;
import com.alvator.ensemble.canvas.JoinGO;
import com.alvator.ensemble.canvas.JoinNode;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.wizard.GOFirstPage;

import java.util.Set;

import javax.swing.JTabbedPane;

class JoinPage
    extends GOFirstPage<JoinGO>
{

  private JoinOptions      m_OptionsPanel;
  private ResultSchemaPanel m_PrimaryPanel;
  private JoinSchemaPanel  m_SecondaryPanel;

  public JoinPage(JoinGO go)
  {
    super(go, "Join", "<dynamic>"); //$NON-NLS-1$ //$NON-NLS-2$
    I18N.ENSEMBLE_MAP.injectObject(null, this, "JoinPage"); //$NON-NLS-1$
  }

  @Override
  public void setWizard(IWizard newWizard)
  {
    // Each call creates a new set of tabs and panels and adds them to m_Component.
    super.setWizard(newWizard);

    JTabbedPane tabs = SwingFactory.newTabbedPane(
                                                  "tabs"); //$NON-NLS-1$

    m_OptionsPanel = new JoinOptions();
    m_OptionsPanel.setCrossed(
                              m_GO.isUserProperty(
                                                  "Join_Crossed")); //$NON-NLS-1$
    m_OptionsPanel.setZeroSecondary(
                                    m_GO.getUserProperty(
                                                         "Join_ZeroSecondary")); //$NON-NLS-1$
    m_OptionsPanel.setMultipleSecondary(
                                        m_GO.getUserProperty(
                                                             "Join_MultipleSecondary")); //$NON-NLS-1$
    // Prefixes are trimmed when loaded, with null passed through; performFinish stores the text as
    // typed.
    m_OptionsPanel.setPrimaryPrefix(
                                    trim(
                                         m_GO.getUserProperty(
                                                              "Join_PrimaryPrefix"))); //$NON-NLS-1$
    m_OptionsPanel.setSecondaryPrefix(
                                      trim(
                                           m_GO.getUserProperty(
                                                                "Join_SecondaryPrefix"))); //$NON-NLS-1$
    tabs.addTab(
                I18N.ENSEMBLE.getString("JoinPage.OPTIONS"), //$NON-NLS-1$
                m_OptionsPanel);

    // The primary tab is built first because its column names become the choices offered in the
    // secondary tab.
    String[] primaryNames = buildPrimaryPanel(
                                              tabs);

    buildSecondaryPanel(
                        tabs, primaryNames);

    m_Component.add(
                    tabs);
    // The tabs fill the area below the name field out to the left, right and bottom edges.
    putRight(
             "GOFirstPage.name", "GOFirstPage.name-label", 10); //$NON-NLS-1$ //$NON-NLS-2$
    putBelow(
             "tabs", "GOFirstPage.name", 5); //$NON-NLS-1$ //$NON-NLS-2$
    stickLeft(
              "tabs"); //$NON-NLS-1$
    stickRight(
               "tabs"); //$NON-NLS-1$
    stickBottom(
                "tabs"); //$NON-NLS-1$

    I18N.ENSEMBLE_MAP.injectComponents("JoinPage.", m_Component); //$NON-NLS-1$
  }

  private String trim(String s)
  {
    if (s == null)
    {
      return null;
    }
    return s.trim();
  }

  private String[] buildPrimaryPanel(JTabbedPane tabs)
  {
    m_PrimaryPanel = new ResultSchemaPanel();

    String[] primaryNames;
    DataSchema schema = m_GO.getPrimarySchema();
    if (schema != null)
    {
      Set<String> discardSet = GOUtil.getDiscardSet(
                                                    m_GO, "Join_PrimaryDiscard"); //$NON-NLS-1$
      m_PrimaryPanel.setSchema(
                               schema, discardSet);
      // The array is one longer than the column count, with a blank entry at index 0; columns ID
      // and Name give ["", "ID", "Name"].
      primaryNames = new String[schema.getColumnCount() + 1];
      primaryNames[0] = ""; //$NON-NLS-1$
      for (int i = 1; i < primaryNames.length; i++)
      {
        primaryNames[i] = schema.getColumnName(i - 1);
      }
    }
    else
    {
      // Without a primary schema the page shows an error and only the blank choice is offered.
      setError(
               I18N.ENSEMBLE.getString("JoinPage.PRIMARY_ERROR")); //$NON-NLS-1$
      primaryNames = new String[]
      { ""
      }; //$NON-NLS-1$
    }

    tabs.addTab(
                I18N.ENSEMBLE.getString("JoinPage.PRIMARY"),  //$NON-NLS-1$
                m_PrimaryPanel);

    return primaryNames;
  }

  private void buildSecondaryPanel(JTabbedPane tabs, String[] primaryNames)
  {
    m_SecondaryPanel = new JoinSchemaPanel();
    m_SecondaryPanel.setPrimaryChoices(primaryNames);
    DataSchema schema = m_GO.getSecondarySchema();
    if (schema != null)
    {
      Set<String> discardSet = GOUtil.getDiscardSet(
                                                    m_GO, "Join_SecondaryDiscard"); //$NON-NLS-1$
      m_SecondaryPanel.setSchema(
                                 schema, discardSet);
    }
    else if (getError() == null)
    {
      setError(
               I18N.ENSEMBLE.getString("JoinPage.SECONDARY_ERROR")); //$NON-NLS-1$
    }
    // Existing joins are restored by mapping each secondary column name to its primary column.
    int count = m_GO.getJoinCount();
    for (int i = 0; i < count; i++)
    {
      JoinNode node = m_GO.getJoin(
                                   i);
      m_SecondaryPanel.putPrimary(
                                  node.getSecondary(), node.getPrimary());
    }

    tabs.addTab(
                I18N.ENSEMBLE.getString("JoinPage.SECONDARY"), //$NON-NLS-1$
                m_SecondaryPanel);
  }

  @Override
  public void performFinish()
  {
    super.performFinish();

    m_SecondaryPanel.disposeEditor();
    int count = m_SecondaryPanel.getColumnCount();
    // Joins are rebuilt from scratch: each column of the secondary panel yields one join of its
    // name and chosen primary, in column order.
    m_GO.removeAllJoins();
    for (int i = 0; i < count; i++)
    {
      JoinSchemaPanel.JoinSchemaColumn col = (JoinSchemaPanel.JoinSchemaColumn) m_SecondaryPanel
          .getColumn(
                     i);

      m_GO.addJoin(
                   col.name, col.primary);
    }

    m_GO.setUserProperty(
                         "Join_Crossed", m_OptionsPanel.isCrossed()); //$NON-NLS-1$
    m_GO.setUserProperty(
                         "Join_ZeroSecondary", m_OptionsPanel.getZeroSecondary()); //$NON-NLS-1$
    m_GO.setUserProperty(
                         "Join_MultipleSecondary", m_OptionsPanel.getMultipleSecondary()); //$NON-NLS-1$
    m_GO.setUserProperty(
                         "Join_PrimaryPrefix", m_OptionsPanel.getPrimaryPrefix()); //$NON-NLS-1$
    m_GO.setUserProperty(
                         "Join_SecondaryPrefix", m_OptionsPanel.getSecondaryPrefix()); //$NON-NLS-1$
    // Discard sets are stored under the same keys that setWizard reads them from.
    GOUtil.setDiscardSet(
                         m_GO, "Join_PrimaryDiscard", m_PrimaryPanel.getDiscardSet()); //$NON-NLS-1$
    GOUtil.setDiscardSet(
                         m_GO, "Join_SecondaryDiscard", m_SecondaryPanel.getDiscardSet()); //$NON-NLS-1$
  }

  @Override
  public boolean canFlipToNextPage()
  {
    // Single-page wizard: there is never a next page, so finishing is the only way forward.
    return false;
  }

  @Override
  public IWizardPage getNextPage()
  {
    return null;
  }

  @Override
  public boolean isPageComplete()
  {
    // Completion depends only on the GO's schema, not on what is entered in the panels.
    return m_GO.getSchema() != null;
  }

  protected boolean isCrossed()
  {
    return m_OptionsPanel.isCrossed();
  }
}

/*
 * Wizard page that edits a cube's row and column titles, its collapse flags and, where the cube
 * allows, its totals and header-label flags. Controls are created with the page but are laid out
 * and filled only once setWizard supplies the cube, so setWizard must run before the page is shown
 * or finished. Each time the page is shown, its controls are enabled or disabled from the cube's
 * read-only flag. performFinish copies the control values back, writing the totals flags only when
 * the cube reports it can control totals, which is the same condition under which those controls
 * were added.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class FlagsPage extends RelativeLayoutWizardPage
{
  public FlagsPage()
  {
    super(NAME, "Cache");

    I18N.ENSEMBLE_MAP.injectObject(null, this, "CubeFlagsPage");
  }

  public void setWizard(IWizard wiz)
  {
    super.setWizard(wiz);

    // Throws ClassCastException unless the wizard implements ICubeWizard; the cube must be stored
    // before buildComponent, which reads it throughout.
    m_ICube = ((ICubeWizard) wiz).getCube();
    buildComponent();
  }

  public void setVisible(boolean visible)
  {
    super.setVisible(visible);

    // Enabled state is refreshed on every showing rather than once, so it follows the cube's
    // current read-only flag. In Swing, setEnabled on the panel does not reach its children, hence
    // the second call through SwingUtil.
    if (visible) {
      boolean enabled = !m_ICube.isReadOnly();
      m_Component.setEnabled(enabled);
      SwingUtil.setEnabled(m_Component, enabled);
    }
  }

  public void performFinish()
  {
    m_ICube.setRowTitle(m_RowTitle.getText());
    m_ICube.setColumnTitle(m_ColumnTitle.getText());
    m_ICube.setRowTotalsTitle(m_TotalRowTitle.getText());
    m_ICube.setColumnTotalsTitle(m_TotalColumnTitle.getText());

    m_ICube.setCollapseRows(m_CollapseRows.isSelected());
    m_ICube.setCollapseColumns(m_CollapseColumns.isSelected());

    if (m_ICube.canControlTotals()) {
      m_ICube.setKeepRowTotals(m_KeepRowTotals.isSelected());
      m_ICube.setKeepColumnTotals(m_KeepColumnTotals.isSelected());
      m_ICube.setShowRowTotalsAfterDetails(m_ShowRowTotalsAfterDetails.isSelected());
      m_ICube.setShowColumnTotalsAfterDetails(m_ShowColumnTotalsAfterDetails.isSelected());
      m_ICube.setShowRowHeaderLabels(m_ShowRowHeaderLabels.isSelected());
    }
  }


  public boolean isPageComplete()
  {
    return true;
  }

  public boolean isKeepColumnTotals()
  {
    return m_KeepColumnTotals.isSelected();
  }

  public String getRowTitle()
  {
    return m_RowTitle.getText();
  }

  public String getColumnTitle()
  {
    return m_ColumnTitle.getText();
  }

  public void setNextPage(String name)
  {
    m_NextPage = name;
  }

  protected void buildComponent()
  {
    boolean showTitles = m_ICube.isShowUITitles();

    addLabel(SwingFactory.newLabel("row-title-label"));
    addLabel(SwingFactory.newLabel("col-title-label"));

    m_Component.add(m_RowTitle);
    m_Component.add(m_ColumnTitle);

    // align lists the labels that row-title is placed against, and below names the last title
    // field. With titles shown, align grows to all four label names and below becomes
    // total-col-title; otherwise the collapse boxes sit under col-title.
    String align = "row-title-label,col-title-label";
    String below = "col-title";

    if (showTitles) {
      addLabel(SwingFactory.newLabel("total-row-title-label"));
      addLabel(SwingFactory.newLabel("total-col-title-label"));

      m_Component.add(m_TotalRowTitle);
      m_Component.add(m_TotalColumnTitle);

      align += ",total-row-title-label,total-col-title-label";
      below = "total-col-title";
    }

    // Layout calls refer to controls by the names they were created with in the field
    // initializers. row-title is pinned to the top, placed right of the labels in align with a gap
    // of 10, and stretched to the right edge.
    stickTop("row-title");
    putRight("row-title", align, 10);
    stickRight("row-title");

    alignBelow("col-title", "row-title");
    stickRight("col-title");

    alignBelow("total-row-title", "col-title");
    stickRight("total-row-title");

    alignBelow("total-col-title", "total-row-title");
    stickRight("total-col-title");

    String rowTitle = m_ICube.getRowTitle();
    String colTitle = m_ICube.getColumnTitle();
    String totalRowTitle = m_ICube.getRowTotalsTitle();
    String totalColTitle = m_ICube.getColumnTotalsTitle();

    // Only the row and column titles fall back to the localized ALL text when the cube has none. A
    // null total title goes straight to setText, which in Swing leaves the field empty.
    if (rowTitle == null) {
      rowTitle = I18N.ENSEMBLE.getString("CubeFlagsPage.ALL");
    }

    if (colTitle == null) {
      colTitle = I18N.ENSEMBLE.getString("CubeFlagsPage.ALL");
    }

    m_RowTitle.setText(rowTitle);
    m_ColumnTitle.setText(colTitle);
    m_TotalRowTitle.setText(totalRowTitle);
    m_TotalColumnTitle.setText(totalColTitle);

    // The collapse boxes are always added, stacked under the last title field with a gap of 5
    // above the first.
    m_Component.add(m_CollapseRows);
    m_Component.add(m_CollapseColumns);

    stickLeft("collapse-rows");
    stickLeft("collapse-cols");

    putBelow("collapse-rows", below, 5);
    putBelow("collapse-cols", "collapse-rows");

    m_CollapseRows.setSelected(m_ICube.isCollapseRows());
    m_CollapseColumns.setSelected(m_ICube.isCollapseColumns());

    if (m_ICube.canControlTotals()) {
      buildControlTotals();
    }

    // Runs last so that the CubeFlagsPage resources reach every control added above, including the
    // optional totals ones.
    I18N.ENSEMBLE_MAP.injectComponents("CubeFlagsPage.", m_Component);
  }

  /**
   * Adds the keep-totals and totals-after-details boxes in a column under collapse-cols, each
   * loaded from the cube. The header-labels box is added as well only if the cube can show row
   * header labels.
   */
  private void buildControlTotals()
  {
    m_Component.add(m_KeepRowTotals);
    m_Component.add(m_KeepColumnTotals);
    m_Component.add(m_ShowRowTotalsAfterDetails);
    m_Component.add(m_ShowColumnTotalsAfterDetails);

    putBelow("keep-rows", "collapse-cols");
    putBelow("keep-cols", "keep-rows");
    stickLeft("keep-rows");
    stickLeft("keep-cols");

    putBelow("show-row-totals-after", "keep-cols");
    putBelow("show-col-totals-after", "show-row-totals-after");
    stickLeft("show-row-totals-after");
    stickLeft("show-col-totals-after");

    m_KeepRowTotals.setSelected(m_ICube.isKeepRowTotals());
    m_KeepColumnTotals.setSelected(m_ICube.isKeepColumnTotals());
    m_ShowRowTotalsAfterDetails.setSelected(m_ICube.isShowRowTotalsAfterDetails());
    m_ShowColumnTotalsAfterDetails.setSelected(m_ICube.isShowColumnTotalsAfterDetails());

    if (m_ICube.canShowRowHeaderLabels()) {
      m_Component.add(m_ShowRowHeaderLabels);

      putBelow("show-row-header-labels", "show-col-totals-after");
      stickLeft("show-row-header-labels");

      m_ShowRowHeaderLabels.setSelected(m_ICube.isShowRowHeaderLabels());
    }
  }

  /**
   * Every checkbox and field is created with the page, including those that buildComponent may
   * never add. Their names also serve as the keys used by the layout calls.
   */
  private JCheckBox m_CollapseRows = SwingFactory.newCheckBox("collapse-rows");
  private JCheckBox m_CollapseColumns = SwingFactory.newCheckBox("collapse-cols");

  private JCheckBox m_KeepRowTotals = SwingFactory.newCheckBox("keep-rows");
  private JCheckBox m_KeepColumnTotals = SwingFactory.newCheckBox("keep-cols");

  private JTextField m_RowTitle = SwingFactory.newTextField("row-title");
  private JTextField m_ColumnTitle = SwingFactory.newTextField("col-title");

  private JTextField m_TotalRowTitle = SwingFactory.newTextField("total-row-title");
  private JTextField m_TotalColumnTitle = SwingFactory.newTextField("total-col-title");

  private JCheckBox m_ShowRowTotalsAfterDetails = SwingFactory.newCheckBox("show-row-totals-after");
  private JCheckBox m_ShowColumnTotalsAfterDetails = SwingFactory.newCheckBox("show-col-totals-after");

  private JCheckBox m_ShowRowHeaderLabels = SwingFactory.newCheckBox("show-row-header-labels");

  /**
   * Page name passed to the superclass constructor.
   */
  public static final String NAME = "Flags";

  private ICubeWrapper m_ICube;
}

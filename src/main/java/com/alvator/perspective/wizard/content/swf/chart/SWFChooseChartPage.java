package com.alvator.perspective.wizard.content.swf.chart;

import com.alvator.arch.categorytype.CategoryTypeSelectionPanel;
import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.ui.Messages;
import com.alvator.perspective.view.swf.chart.SWFChartUtil;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;

/**
 * First page of the chart wizard. It selects the category and type, then routes to the page that
 * edits that category.
 */
public class SWFChooseChartPage extends WizardPage implements IFinishPage {

  public static final String NAME = "ChooseSWTChart";

  /**
   * Constructor
   */
  public SWFChooseChartPage() {
    // The next page is resolved by getNextPage from the chosen category and type, not from this
    // name.
    this(NAME, "<dynamic>");
  }

  public SWFChooseChartPage(String[] showChartCategory) {
    this();
  }

  /**
   * Constructor
   * 
   * @param name page name
   * @param next next page
   */
  public SWFChooseChartPage(String name, String next) {
    super(name, next);
    // build layout
    m_Component.setLayout(new BorderLayout());
    m_Component.add("Center", m_Panel);
    setTitle(Messages.getString("ChooseChartPage.CHART_TYPE_SELECTION"));
    setMessage(Messages.getString("ChooseChartPage.MESSAGE"));
  }

  /**
   * Set wizard
   * 
   * @param wizard wizard host
   */
  public void setWizard(IWizard wizard) {
    super.setWizard(wizard);
  }

  /**
   * Toggle visible
   * 
   * @param b visible status
   */
  public void setVisible(boolean b) {
    if (b) {
      // The chart is fetched once, on first show, from the page named "SWF-CHART". That page must
      // be a SWFChartContentPage, or the cast fails.
      if (!m_Initialized) {
        SWFChartContentPage spage = 
          (SWFChartContentPage) m_Wizard.getPage("SWF-CHART");

        m_Chart = spage.getChart();
        assert m_Chart != null;
        m_Panel.updateFields();
        m_Initialized = true;
      }
      // Editing is re-enabled or disabled on every show to follow the wizard's read-only state.
      m_Panel.setEnabled(!m_Wizard.isReadOnly());
    }
  }

  /**
   * Execute when user finishes
   */
  public void doFinish() {
    // Finishing is delegated to the page chosen for the current type, which must implement
    // IFinishPage. Before the first show nothing is done.
    if (m_Initialized) {
      IFinishPage next = (IFinishPage) getNextPage();
      if (next != null) {
        next.doFinish();
      }
    }
  }

  /**
   * Is this page complete ?
   * 
   * @return is completed
   */
  public boolean isPageComplete() {
    boolean ok = false;
    // The page counts as complete only once it has been shown and bound to the chart.
    if (!m_Initialized) {
      return ok;
    }
    ok = true;
    m_Wizard.getContainer().updateMessage();
    return ok;
  }

  /**
   * Determine whether next page can be shown
   * 
   * @return can flip
   */
  public boolean canFlipToNextPage() {
    return isPageComplete() && getNextPage() != null;
  }

  /**
   * Get next page
   * 
   * @return next page
   */
  public IWizardPage getNextPage() {
    String name = 
      lookupNextPage(m_Chart.getCategory(), m_Chart.getType());

    if (StringUtil.notEmpty(name)) {
      return m_Wizard.getPage(name);
    }
    return null;
  }

  /**
   * Get next page name
   * 
   * @param category category
   * @param type type
   * 
   * @return name of next page
   */
  protected String lookupNextPage(String category, String type) {

    // Category tests run in this order; both category and pie charts share "Chart-Category".
    // Within the XY category, bubble types go to their own page. An unknown category returns null,
    // so canFlipToNextPage is false.
    if ((category == null) || (type == null)) {
      return null;
    } else if (SWFChartUtil.isCategoryType(category)) {
      return "Chart-Category";
    } else if (SWFChartUtil.isPieType(category)) {
      return "Chart-Category";
    } else if (SWFChartUtil.isXYCategory(category)) {
      if (SWFChartUtil.isBubbleType(type)) {
        return "Chart-Bubble";
      }
      return SWFChartXYPage.NAME;
    } else if (SWFChartUtil.isStockCategory(category)) {
      return SWFStockChartPage.NAME;
    } else if (SWFChartUtil.isDataCategory(category)) {
      return SWFDataGridPage.NAME;
    } else {
      return null;
    }
  }

  /** Category and type accessor backed by the chart */
  private class CT implements ICategoryType {
    /** Get category */
    public String getCategory() {
      return m_Chart.getCategory();
    }

    /** Get type */
    public String getType() {
      return m_Chart.getType();
    }

    /**
     * Set category
     * 
     * @param cate category
     */
    public void setCategory(String cate) {
      m_Chart.setCategory(cate);
    }

    /**
     * Set category type
     * 
     * @param type category type
     */
    public void setType(String type) {
      m_Chart.setType(type);
    }
  }

  /**
   * Declaration order matters: m_CategoryType and m_CategoryRegistry must be set before m_Panel is
   * built from them. All three exist before the constructor body adds m_Panel.
   */
  protected ICategoryType m_CategoryType = new CT();
  private Chart m_Chart;
  private ChartRegistry m_CategoryRegistry = ChartRegistry.CHART_REGISTRY;
  private CategoryTypeSelectionPanel m_Panel = 
    new CategoryTypeSelectionPanel(m_CategoryType, m_CategoryRegistry);

  private boolean m_Initialized;
}

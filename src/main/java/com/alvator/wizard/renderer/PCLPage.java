/*
 * Edits the PCL rendering options of a report: a horizontal offset, a vertical offset and the
 * duplex mode. setWizard takes the report from the RendererWizard and builds a column of labelled
 * fields. When "application/vnd.hp-pcl" render details already exist, it loads OffsetX, OffsetY
 * and Sides into those fields. doFinish creates the details if needed, writes all three values
 * back and marks the report dirty only if a write reports a change. doFinish must run after
 * setWizard, which sets the report reference and creates the controls.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.UnitField;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;

import java.awt.Dimension;

import org.apache.log4j.Logger;

public class PCLPage extends RelativeLayoutWizardPage implements IRenderPage {

  public PCLPage() {
    super("PCL", null);
  }

  @Override
  public String getMimeType() {
    return "application/vnd.hp-pcl";
  }

  @Override
  public void setWizard(IWizard wizard) {
    super.setWizard(wizard);
    m_Report = ((RendererWizard) wizard).getReport();
    addLabel(SwingFactory.newLabel("offsetX-label"));
    m_OffsetX = UnitField.newUnitField(OFFSET_X);
    // The same doubled size object is passed to both offset fields, so X and Y get equal widths,
    // twice the X field's natural width.
    Dimension sz = m_OffsetX.getPreferredSize();
    sz.width *= 2;
    m_OffsetX.setPreferredSize(sz);
    m_Component.add(m_OffsetX);

    addLabel(SwingFactory.newLabel("offsetY-label"));
    m_OffsetY = UnitField.newUnitField(OFFSET_Y);
    m_OffsetY.setPreferredSize(sz);
    m_Component.add(m_OffsetY);

    addLabel(SwingFactory.newLabel("sides-label"));
    I18NName[] choices = I18NComboBox.buildModel(SIDES_IDS, I18N.REPORT_UI, SIDES_KEYS);
    m_Sides = SwingFactory.newI18NComboBox(SIDES, choices);
    m_Component.add(m_Sides);

    stickTop(OFFSET_X);
    // The offset fields and the combo share a left edge to the right of all three labels at gap
    // 10, and the alignBelow calls stack them.
    putRight(OFFSET_X, "offsetX-label,offsetY-label,sides-label", 10);
    alignBelow(OFFSET_Y, OFFSET_X);
    alignBelow(SIDES, OFFSET_Y);
    RenderDetails rd = m_Report.getRenderDetails("application/vnd.hp-pcl");
    if (rd != null) {
      String x = rd.getParameterValue("OffsetX");
      String y = rd.getParameterValue("OffsetY");
      // Each offset is parsed in its own try block, so a bad X value still lets Y load. An empty
      // value leaves the field at its initial value, and an unparsable one does the same after
      // logging a warning.
      try {
        if (StringUtil.notEmpty(x)) {
          m_OffsetX.setValue(new Integer(x));
        }
      } catch (NumberFormatException ex) {
        m_Log.warn("Can't process PCL offset as int");
      }
      try {
        if (StringUtil.notEmpty(y)) {
          m_OffsetY.setValue(new Integer(y));
        }
      } catch (NumberFormatException ex) {
        m_Log.warn("Can't process PCL offset as int");
      }
      String sides = rd.getParameterValue("Sides");
      // A saved empty Sides value falls back to the first id, "OneSided". When no saved details
      // exist, the combo keeps its initial selection.
      if (StringUtil.notEmpty(sides)) {
        m_Sides.setSelectedId(sides);
      } else {
        m_Sides.setSelectedId(SIDES_IDS[0]);
      }
    }
    I18N.REPORT_UI_MAP.injectObject(null, this, "PCLPage");
    I18N.REPORT_UI_MAP.injectComponents("PCLPage.", m_Component);
  }

  @Override
  public boolean isPageComplete() {
    return true;
  }

  @Override
  public void doFinish() {
    // Get current details, else create as needed
    RenderDetails rd = m_Report.getRenderDetails("application/vnd.hp-pcl");
    if (rd == null) {
      rd = new RenderDetails();
      rd.setMimeType("application/vnd.hp-pcl");
      m_Report.addRenderDetails(rd);
    }
    // Get new values
    String newX = String.valueOf(m_OffsetX.getValue());
    String newY = String.valueOf(m_OffsetY.getValue());
    String sides = m_Sides.getSelectedId();
    // Update model
    boolean changed = false;
    // All three writes run because |= does not short-circuit. The offsets are stored as the string
    // form of each field's value.
    changed |= RenderDetailsUtil.setRenderDetails(rd, "OffsetX", newX);
    changed |= RenderDetailsUtil.setRenderDetails(rd, "OffsetY", newY);
    changed |= RenderDetailsUtil.setRenderDetails(rd, "Sides", sides);
    if (changed) {
      m_Report.setDirty(true);
    }
  }

  private static final Logger m_Log = Logger.getLogger(PCLPage.class);
  private static final String OFFSET_X = "offsetX";
  private static final String OFFSET_Y = "offsetY";
  private static final String SIDES = "sides";
  private RawReport m_Report;
  private UnitField m_OffsetX;
  private UnitField m_OffsetY;
  private I18NComboBox m_Sides;

  /**
   * SIDES_IDS and SIDES_KEYS are parallel arrays: the id at index i is stored in the report, and
   * the key at the same index supplies its display text from I18N.REPORT_UI.
   */
  private static final String[] SIDES_IDS = {
      "OneSided",
      "TwoSidedLongEdge",
      "TwoSidedShortEdge"
  };
  private static final String[] SIDES_KEYS = {
      "PCL.OneSided",
      "PCL.TwoSidedLongEdge",
      "PCL.TwoSidedShortEdge"
  };
}

/*
 * Edits the character cell size that an LPT text-printer rendering of a report uses. setWizard
 * takes the report from the RendererWizard and fills two unit fields from the saved "text/x-lpt"
 * render details, or from defaults, then lays them out. doFinish writes both values back into
 * those details and marks the report dirty only when a write reports a change. doFinish relies on
 * setWizard having run first, because it uses the report and the fields created there.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.UnitField;
import com.alvator.ui.wizard.IWizard;

public class LPTPage extends RelativeLayoutWizardPage implements IRenderPage {

  public LPTPage() {
    super("LPT", null);
  }

  @Override
  public String getMimeType() {
    return "text/x-lpt";
  }

  @Override
  public void setWizard(IWizard wizard) {
    super.setWizard(wizard);
    m_Report = ((RendererWizard) wizard).getReport();
    // The defaults apply when no LPT details exist, when a parameter is absent, or when its value
    // does not parse: a saved CharacterWidth of "abc" leaves charWidth at 150.
    final int DEFAULT_X = 150;
    final int DEFAULT_Y = 300;
    int charWidth = DEFAULT_X;
    int charHeight = DEFAULT_Y;
    RenderDetails rd = m_Report.getRenderDetails("text/x-lpt");
    if (rd != null) {
      Parameter cw = rd.getParameter("CharacterWidth");
      if (cw != null) {
        try {
          charWidth = Integer.parseInt(cw.getValue());
        } catch (NumberFormatException e) {
        }
      }
      Parameter ch = rd.getParameter("CharacterHeight");
      if (ch != null) {
        try {
          charHeight = Integer.parseInt(ch.getValue());
        } catch (NumberFormatException e) {
        }
      }
    }

    m_CharWidth = UnitField.newUnitField(CHAR_WIDTH);
    m_CharWidth.setValue(new Integer(charWidth));
    m_CharHeight = UnitField.newUnitField(CHAR_HEIGHT);
    m_CharHeight.setValue(new Integer(charHeight));

    m_Component.add(SwingFactory.newLabel("cw-label"));
    m_Component.add(m_CharWidth);
    m_Component.add(SwingFactory.newLabel("ch-label"));
    // The height field is added under the constraint name "ch", and the alignBelow and stickRight
    // calls below refer to it by that name.
    m_Component.add("ch", m_CharHeight);

    stickTop(CHAR_WIDTH);
    stickLeft("cw-label");
    vCenter("cw-label", CHAR_WIDTH);
    stickRight(CHAR_WIDTH);
    // Placing the width field to the right of both labels at gap 10 gives the two fields a common
    // left edge, since the height field is then aligned below it.
    putRight(CHAR_WIDTH, "cw-label,ch-label", 10);
    stickLeft("ch-label");
    vCenter("ch-label", CHAR_HEIGHT);
    alignBelow("ch", CHAR_WIDTH);
    stickRight("ch");
    I18N.REPORT_UI_MAP.injectObject(null, this, "LPTPage");
    I18N.REPORT_UI_MAP.injectComponents("LPTPage.", m_Component);
  }

  @Override
  public boolean isPageComplete() {
    return true;
  }

  @Override
  public void doFinish() {
    // Get current details, else create as needed
    RenderDetails rd = m_Report.getRenderDetails("text/x-lpt");
    // Missing details are created and registered on the report before anything is written, so the
    // first finish on a new report still stores both values.
    if (rd == null) {
      rd = new RenderDetails();
      rd.setMimeType("text/x-lpt");
      m_Report.addRenderDetails(rd);
    }
    // Set new options
    boolean changed = false;
    // The |= operator evaluates its right side even after an earlier call has reported a change,
    // so both parameters are written on every finish.
    changed |= RenderDetailsUtil.setRenderDetails(rd, "CharacterWidth", String.valueOf(m_CharWidth.getValue()));
    changed |= RenderDetailsUtil.setRenderDetails(rd, "CharacterHeight", String.valueOf(m_CharHeight.getValue()));
    // Update model
    if (changed) {
      m_Report.setDirty(true);
    }
  }

  private static final String CHAR_WIDTH = "cw";
  private static final String CHAR_HEIGHT = "ch";
  private RawReport m_Report;
  private UnitField m_CharWidth;
  private UnitField m_CharHeight;
}

/*
 * Tab that edits the section's watermark, a section invocation, through a SectionField. When the
 * section has no watermark, a fresh invocation is edited instead and attached to the section only
 * on finish.
 */
package com.alvator.erd.reportdesigner.section;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SectionInvocation;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

@SuppressWarnings("serial")
public class WatermarkTab extends TabComponent {
  private RawReport   m_Report;
  private Section     m_Section;
  private SectionField m_Watermark;

  public WatermarkTab(RawReport report, Section section) {
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    m_Report = report;
    m_Section = section;
    SectionInvocation watermark = m_Section.getWatermark();
    // This fresh invocation stays detached from the section until performFinish.
    if (watermark == null) watermark = new SectionInvocation();
    m_Watermark = new SectionField(m_Report, watermark, true);
    add(m_Watermark, BorderLayout.CENTER);
  }
  
  @Override
  public String getName() {
    return I18N.ERD.getString("WatermarkTab.name");
  }

  public String getMessage() {
    return I18N.ERD.getString("WatermarkTab.message");
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    SwingUtil.setEnabled(this, enabled);
  }
  
  public void performFinish() {
    // Saves the field into the invocation first. An existing watermark was edited in place, so
    // only a new one needs to be set on the section.
    m_Watermark.save();
    if (m_Section.getWatermark() == null){
      m_Section.setWatermark((SectionInvocation)m_Watermark.getSectionInvocation());
    }
  }
}

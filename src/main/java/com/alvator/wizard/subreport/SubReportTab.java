/*
 * Lets the user pick the section a sub-report shows, through a section field built on the owning
 * report. When asked to, the constructor preselects the report's first section for a sub-report
 * that names neither a report nor a section. performFinish saves the field's choice and marks the
 * sub-report growable.
 */
package com.alvator.wizard.subreport;

import com.alvator.erd.reportdesigner.section.SectionField;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.SubReport;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

public class SubReportTab extends TabComponent {

    private SubReport m_SubReport;
    private SectionField m_SectionField;

    public SubReportTab(SubReport sr, boolean add) {
        super();

        m_SubReport = sr;

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The cast assumes the sub-report's resource provider is a RawReport.
        RawReport report = (RawReport) sr.getResourceProvider();

        // The default applies only when add is true, both names are empty and the report has at
        // least one section; with zero sections nothing is set and the field starts empty.
        if (add && StringUtil.isEmpty(m_SubReport.getReportName()) && StringUtil.isEmpty(m_SubReport.getSectionName()) && report.getSectionCount() > 0) {
            m_SubReport.setSectionName(report.getSection(0).getName());
        }

        m_SectionField = new SectionField(report, m_SubReport);
        add(m_SectionField);

        I18N.ERD_MAP.injectComponents("SubReportTab.", this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        SwingUtil.setEnabled(this, enabled);
    }

    public String getName() {
        return I18N.ERD.getString("SubReportTab.name");
    }

    public String getMessage() {
        return I18N.ERD.getString("SubReportTab.message");
    }

    /**
     * Writes the field's choice back to the sub-report, which grows to hold the rendered section
     * (otherwise its parts are clipped to the drawn height).
     */
    public void performFinish() {
        m_SectionField.save();
        m_SubReport.setGrowable(true);
    }
}

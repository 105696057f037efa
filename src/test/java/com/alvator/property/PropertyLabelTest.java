package com.alvator.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alvator.erd.util.DerivedTableModel;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.SectionInvocation;
import com.alvator.report2.raw.property.HeadlessPropertyTypeList;
import com.alvator.report2.raw.property.MasterPropertyList;
import com.alvator.sax.BeanUtil;

import org.junit.Test;

/**
 * Property names shared through BeanUtil carry a label, which the screens show: the Render
 * Sequence table's headers and the stylesheet editor's list of styleable properties.
 */
public class PropertyLabelTest
{
    /** The Render Sequence table's columns, built as its panel builds them, head with labels. */
    @Test
    public void renderSequenceHeadersShowLabels()
    {
        RawReport report = new RawReport();
        SectionInvocation si = new SectionInvocation();
        si.setReportName("/reports/other.rml");
        report.addSequenceStep(si);

        DerivedTableModel.Column[] cols = new DerivedTableModel.Column[] {
            new DerivedTableModel.Column(BeanUtil.getName("SectionInvocation.ReportName")),
            new DerivedTableModel.Column(BeanUtil.getName("SectionInvocation.Enabled"))
        };
        DerivedTableModel model =
            new DerivedTableModel(report, report.getSequenceStepList(), "RawReport.SequenceStep", cols);

        assertEquals("ReportName", model.getColumnName(0));
        assertEquals("Enabled", model.getColumnName(1));
        // the labelled name still addresses the step's property by its identifier
        assertEquals("/reports/other.rml", model.getValueAt(0, 0));

        // Down without a selected row (index -1) leaves the steps in place
        assertEquals(-1, model.moveDown(-1));
        assertEquals("/reports/other.rml", model.getValueAt(0, 0));
    }

    /** The stylesheet editor lists the master list's styleable names, shown by toString. */
    @Test
    public void masterListNamesCarryLabels()
    {
        MasterPropertyList mpl = new MasterPropertyList(new HeadlessPropertyTypeList());
        PropertyData height = null;
        for (PropertyData data : mpl.getPropertyData()) {
            if (data.name.equals(new Name("Common.Height", ""))) {
                height = data;
            }
        }
        assertNotNull(height);
        assertEquals("Common.Height", height.name.getName());
        assertEquals("Height", height.name.toString());
    }
}

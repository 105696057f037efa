package com.alvator.report2.logical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.alvator.report2.ReportFixture;
import com.alvator.report2.logical.model.Column;
import com.alvator.report2.logical.model.Columns;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.raw.model.RawReport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * A LogicalRenderContext on a bare page, whose columns take no width from a section.
 */
public class LogicalRenderContextTest
{
    @ClassRule
    public static final ExternalResource FIXTURE = ReportFixture.classRule();

    @Test
    public void bodyPartAddedBeforeTheFirstColumnGoesIntoANewColumn()
    {
        LogicalRenderContext cxt = new LogicalRenderContext(null, null) {
            {
                m_CurrentPage = new Page();
            }

            @Override
            public RawReport getRawReport()
            {
                return new RawReport();
            }

            @Override
            public Column addColumn()
            {
                Column c = new Column();
                m_CurrentColumns.addColumn(c);
                m_CurrentBody = c;
                return c;
            }
        };
        Columns outer = cxt.startColumns();
        Columns inner = cxt.startColumns();
        assertEquals(1, outer.getColumnList().size());
        assertSame(inner, outer.getColumnList().get(0).getBodyPart(0));
    }
}

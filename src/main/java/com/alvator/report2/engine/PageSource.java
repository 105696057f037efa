package com.alvator.report2.engine;

import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.raw.model.RenderDetails;

/**
 * Supplies page listeners with the report whose pages they receive.
 */
public interface PageSource
{
    /**
     * The logical report being produced.
     */
    public LogicalReport getLogicalReport();

    /**
     * The render details (page setup, fonts and so on) of the report.
     */
    public RenderDetails getRenderDetails();
}

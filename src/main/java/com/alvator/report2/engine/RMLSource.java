package com.alvator.report2.engine;

import com.alvator.data2.DataSourceManager;
import com.alvator.report2.raw.model.RawReport;

/**
 * A class that represents report definition source.
 */
public class RMLSource extends ParameterizedSource  {

    /**
     * Constructor.
     * @param report The report.
     * @param dsm The data source manager.
     */
    public RMLSource(RawReport report, DataSourceManager dsm) {
        // The report is kept in the inherited field and is not checked for null.
        super(dsm);
        m_RawReport = report;
    }

}

/* end of class RMLSource */

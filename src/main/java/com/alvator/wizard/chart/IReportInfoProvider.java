package com.alvator.wizard.chart;

import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;

/**
 * Where a chart element sits in its report: the report, the section and the chunk, for wizard
 * pages that list the report's data sources or the section's fields.
 */
public interface IReportInfoProvider
{
    Chunk getChunk();

    RawReport getRawReport();

    Section getSection();
}

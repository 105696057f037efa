package com.alvator.report2.engine;

import com.alvator.data2.DataSourceManager;
import com.alvator.report2.raw.model.RawReport;

import java.util.Map;

/**
 * The input of a pipeline: a report design with its parameters and the data sources it runs
 * against.
 */
public interface Source
{
    /**
     * Adds parameters for the run; later values replace earlier ones of the same name.
     */
    public void addParameters(Map<String,String> params);

    /**
     * The parameters of the run.
     */
    public Map<String,String> getParameters();

    /**
     * The report design to render.
     */
    public RawReport getRawReport();

    /**
     * The manager that resolves the report's data sources.
     */
    public DataSourceManager getDataSourceManager();
}

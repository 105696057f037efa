package com.alvator.report2.engine;

import com.alvator.data2.DataSourceManager;
import com.alvator.report2.raw.model.RawReport;

import java.util.Map;

/**
 * Sources represent the input to the report generator. This may be the report
 * design along with data to run against or a logical report model (to render)
 */

public abstract class AbstractSource implements Source
{
    public abstract void addParameters(Map<String,String> params);

    public abstract RawReport getRawReport();

    public Map<String,String> getParameters()
    {
        return m_Parameters;
    }

    public DataSourceManager getDataSourceManager()
    {
        return m_DataSourceManager;
    }

    // Construction -----------------------------------------------------------

    protected AbstractSource()
    {
        // No-Op
    }

    /**
     * The no-argument constructor leaves the data source manager null.
     */
    protected AbstractSource(DataSourceManager dsm)
    {
        m_DataSourceManager = dsm;
    }

    // Attributes -------------------------------------------------------------

    protected DataSourceManager m_DataSourceManager;
    /**
     * Not assigned here, so getParameters returns null unless a subclass sets it.
     */
    protected Map<String,String> m_Parameters;
}

package com.alvator.chart2;

import com.alvator.arch.categorytype.AbstractCategoryTypeRegistry;

import java.io.InputStream;

import org.apache.log4j.Logger;

public class ChartRegistry extends AbstractCategoryTypeRegistry
{
    /**
     * Shared instance
     */
    public static ChartRegistry CHART_REGISTRY =
        new ChartRegistry();

    /**
     * Creates a new ChartRegistry object.
     */
    public ChartRegistry()
    {
        super(Logger.getLogger(ChartRegistry.class), I18N.CHART);

        // Loading runs inside the constructor, so getConfigStream must not depend on state a
        // subclass sets later.
        load();
    }

    /**
     *  Gets the configStream attribute of the ChartRegistry object
     *
     * @return    The configStream value
     */
    protected InputStream getConfigStream()
    {
        // A class loader path takes no leading slash. The stream is null if the resource is
        // absent.
        return getClass().getClassLoader().getResourceAsStream(
            "com/alvator/chart2/resources/chart.xml");
    }
}

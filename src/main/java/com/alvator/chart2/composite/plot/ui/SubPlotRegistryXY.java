/*
 * Registry of the categories and chart types offered for sub plots of XY composite charts, read
 * from its own XML resource on the classpath. ChooseSubPlotPage uses the shared REGISTRY instance
 * for any composite not ending in "CategoryPlot".
 */
package com.alvator.chart2.composite.plot.ui;

import com.alvator.arch.categorytype.AbstractCategoryTypeRegistry;
import com.alvator.chart2.I18N;

import java.io.InputStream;

import org.apache.log4j.Logger;

public class SubPlotRegistryXY extends AbstractCategoryTypeRegistry {
    public static SubPlotRegistryXY REGISTRY = new SubPlotRegistryXY();

    public SubPlotRegistryXY() {
        super(Logger.getLogger(SubPlotRegistryXY.class),I18N.CHART);
        // Loading runs in the constructor, so the registry is ready as soon as REGISTRY exists.
        load();
    }

    protected InputStream getConfigStream() {
        return getClass().getClassLoader().getResourceAsStream("com/alvator/chart2/resources/chart-filtered-composite-xy.xml");
    }
}

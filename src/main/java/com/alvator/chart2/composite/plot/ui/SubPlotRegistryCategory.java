/*
 * Registry of the categories and chart types offered for sub plots of category composite charts,
 * read from an XML resource on the classpath. ChooseSubPlotPage uses the shared REGISTRY instance.
 */
package com.alvator.chart2.composite.plot.ui;

import com.alvator.arch.categorytype.AbstractCategoryTypeRegistry;
import com.alvator.chart2.I18N;

import java.io.InputStream;

import org.apache.log4j.Logger;

public class SubPlotRegistryCategory extends AbstractCategoryTypeRegistry {
    /**
     * Built and loaded once, during class initialization.
     */
    public static SubPlotRegistryCategory REGISTRY = new SubPlotRegistryCategory();

    public SubPlotRegistryCategory() {
        super(Logger.getLogger(SubPlotRegistryCategory.class),I18N.CHART);
        load();
    }

    protected InputStream getConfigStream() {
        return getClass().getClassLoader().getResourceAsStream("com/alvator/chart2/resources/chart-filtered-composite-category.xml");
    }
}

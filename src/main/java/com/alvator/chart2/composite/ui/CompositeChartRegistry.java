/*
 * Category type registry for composite charts, loaded from an XML resource on the classpath when
 * constructed. REGISTRY is the shared instance the choose page uses.
 */
package com.alvator.chart2.composite.ui;

import com.alvator.arch.categorytype.AbstractCategoryTypeRegistry;
import com.alvator.chart2.I18N;

import java.io.InputStream;

import org.apache.log4j.Logger;

public class CompositeChartRegistry extends AbstractCategoryTypeRegistry {

    public static final CompositeChartRegistry REGISTRY = new CompositeChartRegistry();

    public CompositeChartRegistry() {
        super(Logger.getLogger(CompositeChartRegistry.class), I18N.CHART);
        load();
    }

    /**
     * The path is resolved from the class loader root. getResourceAsStream returns null when the
     * resource is absent.
     */
    protected InputStream getConfigStream() {
        return this.getClass().getClassLoader().getResourceAsStream(
                "com/alvator/chart2/resources/composite-chart.xml");
    }
}

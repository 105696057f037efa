/*
 * Tabbed bar holding the cube view's five configuration panels: rows, columns, dimensions,
 * measures and filters. All five are built on the same perspective and canvas, and their titles
 * come from the perspective resource bundle. rebuild refreshes only the last three tabs. The row
 * and column panels read the cube table only when constructed.
 */
package com.alvator.perspective.cube.config;

import com.alvator.icons.EnsembleIcons;
import com.alvator.perspective.I18N;
import com.alvator.perspective.cube.InteractiveCubeCanvas;
import com.alvator.perspective.cube.config.filter.FilterPanel;
import com.alvator.perspective.model.Perspective;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class CubeConfigBar extends JTabbedPane {
    public static final int PANEL_HEIGHT = 90;

    public static final Icon HIERARCHY      = EnsembleIcons.HIERARCHY;
    public static final Icon FIELD          = EnsembleIcons.FIELD;

    private InteractiveCubeCanvas m_CubeCanvas;
    private CubeRowPanel m_CubeRowPanel;
    private CubeColumnPanel m_CubeColumnPanel;
    private DimensionPanel m_Dimensions;
    private MeasurePanel   m_Measures;
    private FilterPanel    m_Filters;

    public CubeConfigBar(Perspective p, InteractiveCubeCanvas canvas) {
	super();

        m_CubeCanvas = canvas;

        // Tabs are added in construction order, so rows sits at index 0 and filters at index 4.
        m_CubeRowPanel = new CubeRowPanel(p, m_CubeCanvas);
        addTab(i18n("CubeConfigBar.ROWS"), m_CubeRowPanel);
        m_CubeColumnPanel = new CubeColumnPanel(p, m_CubeCanvas);
        addTab(i18n("CubeConfigBar.COLUMNS"), m_CubeColumnPanel);
	m_Dimensions = new DimensionPanel(p, m_CubeCanvas);
	addTab(i18n("CubeConfigBar.DIMENSIONS"), m_Dimensions);
	m_Measures   = new MeasurePanel(p, m_CubeCanvas);
	addTab(i18n("CubeConfigBar.MEASURES"), m_Measures);
	m_Filters    = new FilterPanel(p, m_CubeCanvas);
	addTab(i18n("CubeConfigBar.FILTERS"), m_Filters);
   }

    /** rebuilds the dimension, measure and filter tabs */
    public void rebuild() {
	m_Dimensions.rebuild();
	m_Measures.rebuild();
	m_Filters.rebuild();
    }

    private static String i18n(String name) {
	// Looks the key, such as CubeConfigBar.ROWS, up in the I18N.PERSPECTIVE bundle.
	return I18N.PERSPECTIVE.getString(name);
    }
}

/*
 * Describes composite chart components under "composite-chart", in the same way as the chart
 * definition: an editable CompositeChartWizard, no property tabs, and a renderer loaded
 * reflectively as CompositeChartRenderer.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.EmptyUiElementRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.CompositeChart;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.ClassUtil;
import com.alvator.wizard.chart.CompositeChartWizard;

import java.util.List;

import javax.swing.Icon;

public class CompositeChartDefinition implements ComponentDefinition {
    public CompositeChartDefinition() {
        // The field initializer has already set m_Renderer; a null result is replaced by a
        // placeholder renderer labelled "Composite Chart" with the composite chart icon.
        if (m_Renderer == null) {
            m_Renderer = new EmptyUiElementRenderer(ICON, "Composite Chart");
        }
    }

    public String getName() {
        return "composite-chart";
    }

    public Icon getIcon(RawModelElement component){
        return ICON;
    }

    public IWizard getWizard(RawModelElement component, boolean readOnly) {
        return new CompositeChartWizard((CompositeChart)component, readOnly);
    }

    public boolean hasProperties() {
        return false;
    }

    public boolean hasEditableWizard() {
        return true;
    }

    /**
     * Adds nothing; this component offers no property tabs.
     */
    public void addTabs(RawModelElement component, List<ITabComponent> tabs) {
    }


    public UiRenderer getRenderer() {
        return m_Renderer;
    }

    private Icon ICON = ERDIcons.COMPOSITE_CHART;
    private UiRenderer m_Renderer = (UiRenderer) ClassUtil.newInstance("com.alvator.erd.reportdesigner.renderer.CompositeChartRenderer");
}

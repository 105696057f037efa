/*
 * Describes chart components under the name "chart": the ChartWizard is editable and there are no
 * property tabs. The field initializer first loads the renderer reflectively as ChartRenderer.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.EmptyUiElementRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.Chart;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.ClassUtil;
import com.alvator.wizard.chart.ChartWizard;

import java.util.List;

import javax.swing.Icon;

public class ChartDefinition implements ComponentDefinition {
    public ChartDefinition() {
        // Field initializers run before this body, so m_Renderer already holds the reflective
        // result here; only when that result is null does a placeholder renderer with the chart
        // icon and label take its place.
        if (m_Renderer == null) {
            m_Renderer = new EmptyUiElementRenderer(ICON, "Chart");
        }
    }

    public String getName() {
        return "chart";
    }

    public Icon getIcon(RawModelElement component){
        return ICON;
    }

    public IWizard getWizard(RawModelElement component, boolean readOnly) {
        return new ChartWizard((Chart)component, readOnly);
    }

    public boolean hasProperties() {
        return false;
    }

    public boolean hasEditableWizard() {
        return true;
    }

    public void addTabs(RawModelElement component, List<ITabComponent> tabs) {

    }

    public UiRenderer getRenderer() {
        return m_Renderer;
    }

    private Icon ICON = ERDIcons.CHART;
    private UiRenderer m_Renderer = (UiRenderer)ClassUtil.newInstance
        ("com.alvator.erd.reportdesigner.renderer.ChartRenderer");
}

/*
 * Describes the sub-report component to the report designer with a fixed name, one icon for every
 * element and one renderer per definition. The wizard and property tabs come from SubReportPage
 * after the element is cast to SubReport, so passing any other kind of model element ends in a
 * ClassCastException.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.SubreportRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.SubReport;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.subreport.SubReportPage;

import java.util.List;

import javax.swing.Icon;

public class SubReportDefinition implements ComponentDefinition {
    private Icon ICON = ERDIcons.SUB_REPORT;
    /**
     * Created once with the definition and returned by every getRenderer call, so all callers
     * share this one renderer.
     */
    private UiRenderer m_Renderer = new SubreportRenderer();


    @Override
    public String getName() {

        return "sub-report";
    }


    @Override
    public Icon getIcon(RawModelElement component) {

        return ICON;
    }


    @Override
    public IWizard getWizard(RawModelElement component, boolean readOnly) {
        // Only the sub-report is handed on; the readOnly argument is not passed to SubReportPage.
        return SubReportPage.getWizard((SubReport)component);
    }


    @Override
    public boolean hasProperties() {

        return true;
    }


    @Override
    public boolean hasEditableWizard() {

        return false;
    }


    @Override
    public void addTabs(RawModelElement component, List<ITabComponent> tabs) {
        SubReportPage.getTabs((SubReport)component, tabs);
    }


    @Override
    public UiRenderer getRenderer() {

        return m_Renderer;
    }
}

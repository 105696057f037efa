/*
 * Describes the checkbox component, registered under "checkbox": a fixed icon, a CheckBoxRenderer
 * and, for a CheckBox element, the wizard and property tabs built by CheckBoxPage.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.CheckBoxRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.CheckBox;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.misc.CheckBoxPage;

import java.util.List;

import javax.swing.Icon;

public class CheckBoxDefinition implements ComponentDefinition {
    public String getName() {
        return "checkbox";
    }

    public Icon getIcon(RawModelElement component){
        return ICON;
    }

    /**
     * Expects a CheckBox; the wizard is obtained from CheckBoxPage rather than built here, and
     * readOnly is passed through unchanged.
     */
    public IWizard getWizard(RawModelElement component, boolean readOnly) {
        return CheckBoxPage.getWizard((CheckBox)component, readOnly);
    }

    public boolean hasProperties() {
        return true;
    }

    public boolean hasEditableWizard() {
        return false;
    }

    public void addTabs(RawModelElement component, List<ITabComponent> tabs) {
        CheckBoxPage.getTabs((CheckBox)component, tabs);
    }

    public UiRenderer getRenderer() {
        return m_Renderer;
    }

    private Icon ICON = ERDIcons.CHECKBOX;
    /**
     * One renderer per definition, shared by all calls to getRenderer.
     */
    private UiRenderer m_Renderer = new CheckBoxRenderer();
}

/*
 * Describes the RTF element to the report designer: an RTF icon, a wizard and property tabs
 * delegated to RTFPage with the element cast to RTF, and an RTFRenderer.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.RTFRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RTF;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.rtf.RTFPage;

import java.util.List;

import javax.swing.Icon;

public class RTFDefinition implements ComponentDefinition {

    //
    // Public methods.
    //

    public String getName () {
        return "rtf";
    }

    public Icon getIcon (RawModelElement component) {
        return ICON;
    }

    public IWizard getWizard (RawModelElement component, boolean readOnly) {
        // Any element that is not an RTF throws ClassCastException on this cast and on the one in
        // addTabs.
        return  RTFPage.getWizard((RTF) component, readOnly);
    }

    public boolean hasProperties () {
        return  true;
    }

    public boolean hasEditableWizard () {
        return false;
    }

    public void addTabs (RawModelElement component, List<ITabComponent> tabs) {
        RTFPage.getTabs((RTF) component, tabs);
    }

    public UiRenderer getRenderer () {
        return m_Renderer;
    }

    //
    // State.
    //

    private Icon ICON = ERDIcons.RTF;
    /**
     * Built once per definition and shared by every RTF element the designer draws through it.
     */
    private UiRenderer m_Renderer = new RTFRenderer();
}

/*
 * Describes the page break to the report designer as a marker with only a name and icon: no
 * wizard, no properties, no tabs and a null renderer.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;

import java.util.List;

import javax.swing.Icon;

public class PageBreakDefinition implements ComponentDefinition {

    //
    // Public methods.
    //

    public String getName () {
        return "page-break";
    }

    public Icon getIcon (RawModelElement component) {
        return ICON;
    }

    public IWizard getWizard (RawModelElement component, boolean readOnly) {
        return  null;
    }

    public boolean hasProperties () {
        // False here matches addTabs, which leaves the tab list untouched.
        return false;
    }

    public boolean hasEditableWizard () {
        return false;
    }

    public void addTabs (RawModelElement component, List<ITabComponent> tabs) {
    }

    public UiRenderer getRenderer () {
        return m_Renderer;
    }

    //
    // State.
    //

    private Icon ICON = ERDIcons.PAGE_BREAK;
    /**
     * Explicitly null, so getRenderer returns null for page breaks.
     */
    private UiRenderer m_Renderer = null;
}

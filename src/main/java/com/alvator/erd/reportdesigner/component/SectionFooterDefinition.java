/*
 * Describes the section footer band to the report designer: no wizard and no renderer, and a
 * single script tab as its properties.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.SectionFooter;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

import javax.swing.Icon;

public class SectionFooterDefinition implements ComponentDefinition {

    //
    // Public methods.
    //

    public String getName () {
        return "section-footer";
    }

    public Icon getIcon (RawModelElement component) {
        return ICON;
    }

    public IWizard getWizard (RawModelElement component, boolean readOnly) {
        // Null: this definition offers no wizard for section footers.
        return  null;
    }

    public boolean hasProperties () {
        return  true;
    }

    public boolean hasEditableWizard () {
        return false;
    }

    public void addTabs (RawModelElement component, List<ITabComponent> tabs) {
        // Unlike group footers, no sort tab is offered; the element is cast to SectionFooter, so
        // other element types throw ClassCastException.
        SectionFooter sf = (SectionFooter) component;
        tabs.add(new ScriptTab(sf));
    }

    public UiRenderer getRenderer () {
        return null;
    }

    //
    // State.
    //

    private Icon ICON = ERDIcons.CHUNK;
}

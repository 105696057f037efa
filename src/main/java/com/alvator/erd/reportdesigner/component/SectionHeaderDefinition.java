/*
 * Describes the section header band to the report designer: no wizard, no renderer, and three
 * property tabs built here from the header.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.SectionHeader;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.tab.ScriptTab;
import com.alvator.wizard.text.FormatTab;
import com.alvator.wizard.text.TOCTab;

import java.util.List;

import javax.swing.Icon;

public class SectionHeaderDefinition implements ComponentDefinition {

    //
    // Public methods.
    //

    public String getName () {
        return "section-header";
    }

    public Icon getIcon (RawModelElement component) {
        return ICON;
    }

    public IWizard getWizard (RawModelElement component, boolean readOnly) {
        return  null;
    }

    public boolean hasProperties () {
        return  true;
    }

    public boolean hasEditableWizard () {
        return false;
    }

    public void addTabs (RawModelElement component, List<ITabComponent> tabs) {
        // Other element types fail this cast with ClassCastException.
        SectionHeader gh = (SectionHeader) component;
        // Tabs are appended in the order TOCTab, FormatTab, ScriptTab after any already in the
        // list; unlike group headers there is no sort tab, since no schema is consulted.
        tabs.add(new TOCTab(gh));
        tabs.add(new FormatTab(gh));
        tabs.add(new ScriptTab(gh));
    }

    public UiRenderer getRenderer () {
        return null;
    }

    //
    // State.
    //

    private Icon ICON = ERDIcons.CHUNK;

}

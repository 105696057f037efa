/*
 * Describes the detail band to the report designer: it has no wizard and no renderer, and its
 * properties come from three tabs built directly here rather than by a page class.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.Detail;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.tab.ScriptTab;
import com.alvator.wizard.text.FormatTab;
import com.alvator.wizard.text.TOCTab;

import java.util.List;

import javax.swing.Icon;

public class DetailDefinition implements ComponentDefinition {

    //
    // Public methods.
    //

    public String getName () {
        return "detail";
    }

    public Icon getIcon (RawModelElement component) {
        return ICON;
    }

    public IWizard getWizard (RawModelElement component, boolean readOnly) {
        // Null: this definition offers no wizard for details, only the tabs from addTabs.
        return null;
    }

    public boolean hasProperties () {
        return  true;
    }

    public boolean hasEditableWizard () {
        return false;
    }

    public void addTabs (RawModelElement component, List<ITabComponent> tabs) {
        // The cast requires a Detail; tabs are then appended in a fixed order, TOCTab, FormatTab,
        // then ScriptTab, after whatever the list already holds.
        Detail detail = (Detail) component;
        tabs.add(new TOCTab(detail));
        tabs.add(new FormatTab(detail));
        tabs.add(new ScriptTab(detail));
    }

    public UiRenderer getRenderer () {
        return null;
    }

    //
    // State.
    //

    private Icon ICON = ERDIcons.CHUNK;
}

/*
 * Describes the group footer band to the report designer: no wizard and no renderer, and property
 * tabs built here from the footer, its section's data schema and its group.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.data2.DataSchema;
import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.GroupFooter;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.tab.ScriptTab;
import com.alvator.wizard.tab.SortTab;

import java.util.List;

import javax.swing.Icon;

public class GroupFooterDefinition implements ComponentDefinition {

    //
    // Public methods.
    //

    public String getName () {
        return "group-footer";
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
        GroupFooter gf = (GroupFooter) component;
        // Assumes the footer's section is non-null; only the schema itself is null-checked.
        DataSchema schema = gf.getSection().getSchema();
        // The sort tab is added only when the schema exists and has at least one column; with a
        // null schema or zero columns the footer gets the script tab alone.
        if (schema != null && schema.getColumnCount() > 0) {
            tabs.add(new SortTab(schema, gf.getGroup()));
        }
        tabs.add(new ScriptTab(gf));
    }

    public UiRenderer getRenderer () {
        return null;
    }

    //
    // State.
    //

    private Icon ICON = ERDIcons.CHUNK;
}

/*
 * Describes the group header band to the report designer: no wizard, no renderer, and up to four
 * property tabs built here from the header, its section's schema and its group.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.data2.DataSchema;
import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.GroupHeader;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.tab.ScriptTab;
import com.alvator.wizard.tab.SortTab;
import com.alvator.wizard.text.FormatTab;
import com.alvator.wizard.text.TOCTab;

import java.util.List;

import javax.swing.Icon;

public class GroupHeaderDefinition implements ComponentDefinition {

    //
    // Public methods.
    //

    public String getName () {
        return "group-header";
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
        GroupHeader gh = (GroupHeader) component;
        // The schema is fetched before any tab is added; the section itself is assumed non-null.
        DataSchema schema = gh.getSection().getSchema();
        tabs.add(new TOCTab(gh));
        tabs.add(new FormatTab(gh));
        // The sort tab sits between the format and script tabs and appears only for a schema with
        // columns; for example, a null schema or zero columns yields TOCTab, FormatTab, ScriptTab.
        if (schema != null && schema.getColumnCount() > 0) {
            tabs.add(new SortTab(schema, gh.getGroup()));
        }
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

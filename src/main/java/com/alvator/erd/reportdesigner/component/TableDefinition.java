/*
 * Describes the table component to the report designer with a fixed name, one icon for every
 * element and one renderer per definition. The wizard, which does receive the read-only flag, and
 * the property tabs come from TablePage after the element is cast to Table, so any other element
 * type throws a ClassCastException.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.TableRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Table;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.table.TablePage;

import java.util.List;

import javax.swing.Icon;

public class TableDefinition implements ComponentDefinition {
    private Icon ICON = ERDIcons.TABLE;
    /**
     * Built once per definition and shared by every caller of getRenderer.
     */
    private UiRenderer m_Renderer = new TableRenderer();


    @Override
    public String getName() {

        return "table";
    }


    @Override
    public Icon getIcon(RawModelElement component) {

        return ICON;
    }


    @Override
    public IWizard getWizard(RawModelElement component, boolean readOnly) {
        return TablePage.getWizard((Table)component, readOnly);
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
        TablePage.getTabs((Table)component, tabs);
    }


    @Override
    public UiRenderer getRenderer() {

        return m_Renderer;
    }
}

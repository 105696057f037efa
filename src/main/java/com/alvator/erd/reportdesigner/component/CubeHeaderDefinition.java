/*
 * Shared definition for cube row and cube column headers. Both subclasses reuse the cube icon and
 * take their wizard and property tabs from CubeHeaderPage; they differ only in the registered
 * name, "cube-row" or "cube-column".
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.CubeHeader;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.cube.CubeHeaderPage;

import java.util.List;

import javax.swing.Icon;

public abstract class CubeHeaderDefinition implements ComponentDefinition {

    public Icon getIcon(RawModelElement component){
        return ICON;
    }

    public IWizard getWizard(RawModelElement component, boolean readOnly) {
        // Casting through Object lets the RawModelElement be cast to CubeHeader; at run time the
        // element must actually be a CubeHeader.
        return CubeHeaderPage.getWizard((CubeHeader)(Object)component, readOnly);
    }

    public boolean hasProperties() {
        return true;
    }

    public boolean hasEditableWizard() {
        return false;
    }

    public void addTabs(RawModelElement component, List<ITabComponent> tabs) {
        CubeHeaderPage.getTabs((CubeHeader)(Object)component, tabs);
    }

    public UiRenderer getRenderer() {
        // No renderer, so ComponentRegistry.getRenderer returns null for these tags, just as for
        // an unknown tag.
        return null;
    }

    public static class Row extends CubeHeaderDefinition{
        public String getName() {
            return "cube-row";
        }
    }

    public static class Column extends CubeHeaderDefinition{
        public String getName() {
            return "cube-column";
        }

    }

    private Icon ICON = ERDIcons.CUBE;
}

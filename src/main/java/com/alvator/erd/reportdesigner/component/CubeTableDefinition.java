/*
 * Describes the cube-table element to the report designer: its name and icon, a wizard and
 * property tabs delegated to CubeTablePage, and a CubeTableRenderer for drawing it.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.CubeTableRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.CubeTable;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.cube.CubeTablePage;

import java.util.List;

import javax.swing.Icon;

public class CubeTableDefinition implements ComponentDefinition {

    //
    // Public methods.
    //

    public String getName () {
        return "cube-table";
    }

    public Icon getIcon (RawModelElement component) {
        return ICON;
    }

    public IWizard getWizard (RawModelElement line, boolean readOnly) {
        // Casts to CubeTable, so passing any other element type throws ClassCastException; the
        // same holds in addTabs.
        return  CubeTablePage.getWizard((CubeTable) line, readOnly);
    }

    public boolean hasProperties () {
        return true;
    }

    public boolean hasEditableWizard () {
        return false;
    }

    public void addTabs (RawModelElement line, List<ITabComponent> tabs) {
        CubeTablePage.getTabs((CubeTable) line, tabs);
    }

    public UiRenderer getRenderer () {
        // The same renderer instance, created once with this definition, is returned on every call
        // and so is shared by every cube table drawn through it.
        return m_Renderer;
    }

    //
    // State.
    //

    private UiRenderer m_Renderer = new CubeTableRenderer();
    private Icon ICON = ERDIcons.CUBE;
}

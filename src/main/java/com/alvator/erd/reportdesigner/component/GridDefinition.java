/*
 * Describes the grid element to the report designer: a fixed name and grid icon, a wizard and
 * property tabs built by GridPage from the element cast to Grid, and a GridRenderer.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.GridRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.Grid;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.grid.GridPage;

import java.util.List;

import javax.swing.Icon;

public class GridDefinition implements ComponentDefinition {

    //
    // Public methods.
    //

    public String getName () {
        return "grid";
    }

    public Icon getIcon (RawModelElement component) {
        return ICON;
    }

    public IWizard getWizard (RawModelElement component, boolean readOnly) {
        // Casting to Grid means any other element type throws ClassCastException, here and in
        // addTabs.
        return GridPage.getWizard((Grid) component, readOnly);
    }

    public boolean hasProperties () {
        return  true;
    }

    public boolean hasEditableWizard () {
        return false;
    }

    public void addTabs (RawModelElement component, List<ITabComponent> tabs) {
        GridPage.getTabs((Grid) component, tabs);
    }

    public UiRenderer getRenderer () {
        return m_Renderer;
    }

    //
    // State.
    //

    private Icon ICON = ERDIcons.GRID;
    /**
     * Built once per definition instance; getRenderer hands back this same object for every grid.
     */
    private UiRenderer m_Renderer = new GridRenderer();
}

/*
 * Describes the cube-measure element to the report designer: a fixed name and icon, a wizard and
 * property tabs both built by CubeMeasurePage from the element cast to CubeMeasure, and no canvas
 * renderer.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.cube.CubeMeasurePage;

import java.util.List;

import javax.swing.Icon;

public class CubeMeasureDefinition implements ComponentDefinition {

    //
    // Public methods.
    //

    public String getName () {
        return "cube-measure";
    }

    public Icon getIcon (RawModelElement component) {
        return ICON;
    }

    public IWizard getWizard (RawModelElement measure, boolean readOnly) {
        // The cast requires a CubeMeasure; any other element type throws ClassCastException, here
        // and in addTabs.
        return  CubeMeasurePage.getWizard((CubeMeasure) measure, readOnly);
    }

    public boolean hasProperties () {
        return true;
    }

    public boolean hasEditableWizard () {
        return false;
    }

    public void addTabs (RawModelElement line, List<ITabComponent> tabs) {
        CubeMeasurePage.getTabs((CubeMeasure) line, tabs);
    }

    public UiRenderer getRenderer () {
        // Null means this definition supplies no UiRenderer for measures.
        return null;
    }

    //
    // State.
    //
    private Icon ICON = ERDIcons.CUBE;
}

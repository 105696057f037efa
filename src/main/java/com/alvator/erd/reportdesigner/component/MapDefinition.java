/*
 * Describes the map element to the report designer: a map icon, a wizard and property tabs
 * delegated to MapPage, and a MapRenderer; the model class it casts to is MapElement.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.MapRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.map.MapPage;

import java.util.List;

import javax.swing.Icon;

public class MapDefinition implements ComponentDefinition {

    //
    // Public methods.
    //

    public String getName () {
        return "map";
    }

    public Icon getIcon (RawModelElement component) {
        return ICON;
    }

    public IWizard getWizard (RawModelElement component, boolean readOnly) {
        // Passing an element that is not a MapElement throws ClassCastException, here and in
        // addTabs.
        return MapPage.getWizard((MapElement) component, readOnly);
    }

    public boolean hasProperties () {
        return true;
    }

    public boolean hasEditableWizard () {
        return false;
    }

    public void addTabs (RawModelElement component, List<ITabComponent> tabs) {
        MapPage.getTabs((MapElement) component, tabs);
    }

    public UiRenderer getRenderer () {
        return m_Renderer;
    }

    //
    // State.
    //

    private Icon ICON = ERDIcons.MAP;
    /**
     * Created once per definition and returned by every getRenderer call.
     */
    private UiRenderer m_Renderer = new MapRenderer();
}

/*
 * Describes the rectangle element to the report designer: it is drawn by a RectangleRenderer but
 * has no wizard, no properties and no tabs.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.RectangleRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;

import java.util.List;

import javax.swing.Icon;

public class RectangleDefinition implements ComponentDefinition {

    //
    // Public methods.
    //

    public String getName () {
        return "rect";
    }

    public Icon getIcon (RawModelElement component) {
        return ICON;
    }

    public IWizard getWizard (RawModelElement component, boolean readOnly) {
        // Null: no wizard is offered for rectangles.
        return null;
    }

    public boolean hasProperties () {
        // False, matching addTabs, which adds nothing to the given list.
        return false;
    }

    public boolean hasEditableWizard () {
        return false;
    }

    public void addTabs (RawModelElement imageElement, List<ITabComponent> tabs) {
    }

    public UiRenderer getRenderer () {
        return m_Renderer;
    }

    //
    // State.
    //

    private Icon ICON = ERDIcons.RECTANGLE;
    /**
     * The one renderer instance this definition creates, returned on every getRenderer call.
     */
    private UiRenderer m_Renderer = new RectangleRenderer();
}

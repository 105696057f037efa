/*
 * Describes the line element to the report designer: a line icon, a wizard and property tabs built
 * by LinePage from the element cast to Line, and a LineRenderer.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.LineRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.Line;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.line.LinePage;

import java.util.List;

import javax.swing.Icon;

public class LineDefinition implements ComponentDefinition {

    //
    // Public methods.
    //

    public String getName () {
        return "line";
    }

    public Icon getIcon (RawModelElement component) {
        return ICON;
    }

    public IWizard getWizard (RawModelElement line, boolean readOnly) {
        // Casts to Line, so other element types throw ClassCastException; addTabs casts the same
        // way.
        return  LinePage.getWizard((Line) line, readOnly);
    }

    public boolean hasProperties () {
        return true;
    }

    public boolean hasEditableWizard () {
        return false;
    }

    public void addTabs (RawModelElement line, List<ITabComponent> tabs) {
        LinePage.getTabs((Line) line, tabs);
    }

    public UiRenderer getRenderer () {
        // The renderer field is created once when the definition is constructed and is shared by
        // every line drawn through it.
        return m_Renderer;
    }

    //
    // State.
    //

    private UiRenderer m_Renderer = new LineRenderer();
    private Icon ICON = ERDIcons.LINE;
}

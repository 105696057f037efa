/*
 * Describes the image element to the report designer: an image icon, a wizard and property tabs
 * delegated to ImagePage with the element cast to Image, and an ImageRenderer for drawing.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.ImageRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.Image;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.image.ImagePage;

import java.util.List;

import javax.swing.Icon;

public class ImageDefinition implements ComponentDefinition {

    //
    // Public methods.
    //

    public String getName () {
        return "image";
    }

    public Icon getIcon (RawModelElement component) {
        return ICON;
    }

    public IWizard getWizard (RawModelElement component, boolean readOnly) {
        // Casts to Image; any other element type throws ClassCastException, here and in addTabs.
        return  ImagePage.getWizard((Image) component, readOnly);
    }

    public boolean hasProperties () {
        return  true;
    }

    public boolean hasEditableWizard () {
        return false;
    }

    public void addTabs (RawModelElement component, List<ITabComponent> tabs) {
        ImagePage.getTabs((Image) component, tabs);
    }

    public UiRenderer getRenderer () {
        return m_Renderer;
    }

    //
    // State.
    //

    private Icon ICON = ERDIcons.IMAGE;
    /**
     * One renderer per definition instance, returned unchanged by every getRenderer call.
     */
    private UiRenderer m_Renderer = new ImageRenderer();
}

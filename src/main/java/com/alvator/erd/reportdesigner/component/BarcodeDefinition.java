/*
 * Describes the barcode component to the designer registry under the name "barcode": a fixed icon,
 * a BarcodeWizard that can open read-only, property tabs supplied by that wizard, and a
 * BarcodeRenderer.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.BarcodeRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.barcode.BarcodeWizard;

import java.util.List;

import javax.swing.Icon;

public class BarcodeDefinition implements ComponentDefinition {
    public String getName() {
        return "barcode";
    }

    public Icon getIcon(RawModelElement component){
        return ICON;
    }

    /**
     * The component must be a Barcode; any other element type fails the cast, and the same holds
     * for addTabs.
     */
    public IWizard getWizard(RawModelElement component, boolean readOnly) {
        return new BarcodeWizard((Barcode)component, readOnly);
    }

    public boolean hasProperties() {
        return true;
    }

    public boolean hasEditableWizard() {
        return false;
    }

    public void addTabs(RawModelElement component, List<ITabComponent> tabs) {
        BarcodeWizard.getTabs((Barcode)component, tabs);
    }

    public UiRenderer getRenderer() {
        return m_Renderer;
    }

    private Icon ICON = ERDIcons.BARCODE;
    /**
     * One renderer per definition instance, returned on every getRenderer call.
     */
    private UiRenderer m_Renderer = new BarcodeRenderer();
}

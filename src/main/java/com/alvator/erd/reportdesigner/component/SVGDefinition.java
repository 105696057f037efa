/*
 * Describes the SVG element to the report designer, with a wizard and property tabs from SVGPage
 * and a renderer chosen once in the constructor: a placeholder for the remote application,
 * otherwise an SVGRenderer loaded by class name.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.arch.Elixir;
import com.alvator.arch.IApplication;
import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.EmptyUiElementRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.SVG;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.ClassUtil;
import com.alvator.wizard.svg.SVGPage;

import java.util.List;

import javax.swing.Icon;

public class SVGDefinition implements ComponentDefinition {

    //
    // Constructors.
    //

    public SVGDefinition () {
        // The ICON field initializer has already run before this body, so the placeholder receives
        // the SVG icon rather than null.
        if (isRemote()) {
            m_Renderer = new EmptyUiElementRenderer(ICON, "SVG");
        } else {
            // Created by class name through ClassUtil, so no compile-time reference to SVGRenderer
            // appears here; the result is cast to UiRenderer.
            m_Renderer = (UiRenderer) ClassUtil.newInstance("com.alvator.erd.reportdesigner.renderer.SVGRenderer");
        }

    }

    //
    // Public methods.
    //

    public String getName () {
        return "svg";
    }

    public Icon getIcon (RawModelElement component) {
        return ICON;
    }

    public IWizard getWizard (RawModelElement component, boolean readOnly) {
        return  SVGPage.getWizard((SVG) component, readOnly);
    }

    public boolean hasProperties () {
        return  true;
    }

    public boolean hasEditableWizard () {
        return false;
    }

    public void addTabs (RawModelElement component, List<ITabComponent> tabs) {
        SVGPage.getTabs((SVG) component, tabs);
    }

    public UiRenderer getRenderer () {
        return m_Renderer;
    }

    //
    // Internals.
    //
    private static boolean isRemote () {
        // Comparing from the literal side keeps a null id from throwing; a null id simply counts
        // as not remote.
        return "Repertoire-Remote".equals(Elixir.get(IApplication.class).getId());
    }

    //
    // State.
    //

    private Icon ICON = ERDIcons.SVG;
    private UiRenderer m_Renderer;
}

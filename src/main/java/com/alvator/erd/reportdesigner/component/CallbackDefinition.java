/*
 * Describes callback components, registered under "callback". The renderer is chosen once, at
 * construction. When the running application's id equals the remote id, a placeholder renderer
 * showing the icon and the label "Callback" is used; otherwise CallbackRenderer is created
 * reflectively by class name. Property tabs come from the callback type registered for the
 * element's type.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.arch.Elixir;
import com.alvator.arch.IApplication;
import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.EmptyUiElementRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.ClassUtil;
import com.alvator.wizard.callback.CallbackWizard;
import com.alvator.wizard.callback.WizardRegistry;

import java.util.List;

import javax.swing.Icon;

public class CallbackDefinition implements ComponentDefinition {
    public CallbackDefinition(){
        if(isRemote()){
            // ICON is already set here, because field initializers run before the constructor
            // body.
            m_Renderer = new EmptyUiElementRenderer(ICON, "Callback");
        }else{
            m_Renderer = (UiRenderer)ClassUtil.newInstance(
                "com.alvator.erd.reportdesigner.renderer.CallbackRenderer"
            );
        }
    }

    public String getName() {
        return "callback";
    }

    public Icon getIcon(RawModelElement component){
        return ICON;
    }

    public IWizard getWizard(RawModelElement component, boolean readOnly) {
        return new CallbackWizard((CallbackElement)component, readOnly);
    }

    public boolean hasProperties() {
        return true;
    }

    public boolean hasEditableWizard() {
        return false;
    }

    public void addTabs(RawModelElement component, List<ITabComponent> tabs) {
        CallbackElement ce = (CallbackElement)component;
        WizardRegistry.CallbackType ct = WizardRegistry.getType(ce.getType());
        // An element whose type has no registered callback type adds no tabs.
        if (ct != null) {
            ct.buildTabs(ce, tabs);
        }
    }

    public UiRenderer getRenderer() {
        return m_Renderer;
    }

    private static boolean isRemote() {
        return "Repertoire-Remote".equals(Elixir.get(IApplication.class).getId());
    }

    private Icon ICON = ERDIcons.CALLBACK;
    /**
     * Assigned only in the constructor, from one of the two branches.
     */
    private UiRenderer m_Renderer;
}

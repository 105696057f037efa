/*
 * Describes the field element to the report designer, with a wizard and property tabs from
 * FieldPage and a FieldRenderer; unlike most definitions it picks its icon per element from the
 * field's control source.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.FieldRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.text.FieldPage;

import java.util.List;

import javax.swing.Icon;

public class FieldDefinition implements ComponentDefinition {

    //
    // Public methods.
    //

    public String getName () {
        return "field";
    }

    public Icon getIcon (RawModelElement component) {
        // A field whose control source has type "Literal" shows the label icon; any other type, or
        // a null source, shows the text icon. Putting the constant first in equals also copes with
        // a null type.
        ControlSource src = ((Field) component).getControlSource();
        if (src != null && "Literal".equals(src.getType())) {
            return ERDIcons.LABEL;
        } else {
            return  ERDIcons.TEXT;
        }
    }

    public IWizard getWizard (RawModelElement component, boolean readOnly) {
        return FieldPage.getWizard((Field) component, readOnly);
    }

    public boolean hasProperties () {
        return true;
    }

    public boolean hasEditableWizard () {
        return false;
    }

    public void addTabs (RawModelElement component, List<ITabComponent> tabs) {
        FieldPage.getTabs((Field) component, tabs);
    }

    public UiRenderer getRenderer () {
        // Returns the one FieldRenderer created with this definition.
        return m_Renderer;
    }

    //
    // State.
    //

    private UiRenderer m_Renderer = new FieldRenderer();

}

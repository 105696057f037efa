package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;

import java.util.List;

import javax.swing.Icon;

/**
 * What the designer knows about one kind of report element, keyed in the ComponentRegistry by
 * getName(), the element's tag name.
 */
public interface ComponentDefinition {

    /** The element's tag name. */
    String getName();

    /** The icon shown for the element in trees and menus. */
    Icon getIcon(RawModelElement component);

    /** The wizard that edits the element, or null if it has none. */
    IWizard getWizard(RawModelElement component, boolean readOnly);

    /** Whether the element has a properties dialog. */
    boolean hasProperties();

    /** Whether the element's wizard may be opened for editing. */
    boolean hasEditableWizard();

    /** Adds the element's property tabs to the list. */
    void addTabs(RawModelElement component, List<ITabComponent> tabs);

    /** Paints the element on the layout, or null if it has no painter. */
    UiRenderer getRenderer();
}

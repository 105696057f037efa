package com.alvator.ui.property;

import com.alvator.property.Name;
import com.alvator.property.PropertyHolder;

import java.util.EventListener;
import java.util.List;

/**
 * Told when the user has edited a property in a PropertyTable.
 */
public interface PropertyTableListener extends EventListener
{
    /**
     * @param name the edited property
     * @param propertyHolders the objects the table shows, all of which got the new value
     */
    void propertyChanged(Name name, List<? extends PropertyHolder> propertyHolders);
}

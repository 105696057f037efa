package com.alvator.map;

import javax.swing.AbstractAction;

/**
 * Base of the map actions. The key names the action's text in the map bundle.
 */
public abstract class MapAction extends AbstractAction
{
    public MapAction(String key)
    {
        super(I18N.MAP.getString(key));
        putValue(ACTION_COMMAND_KEY, key);
    }
}

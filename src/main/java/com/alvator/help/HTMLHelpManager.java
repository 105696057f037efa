package com.alvator.help;

import com.alvator.arch.IHelpManager;

/**
 * The help service of the desktop applications; help is held as HTML pages. The service has no
 * operations of its own yet: IHelpManager declares none.
 */
public class HTMLHelpManager implements IHelpManager
{
    public HTMLHelpManager()
    {
    }
}

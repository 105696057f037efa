package com.alvator.arch;

import javax.swing.Icon;

/**
 * Something shown in lists and trees as a name with an icon.
 */
public interface IRenderable2
{
    public String getRenderableName();

    public Icon getRenderableIcon();
}

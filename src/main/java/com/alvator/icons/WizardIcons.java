package com.alvator.icons;

import javax.swing.ImageIcon;

/**
 * Preview pictures of the report wizard: paper orientation and the columnar layout styles.
 * Every picture is a blank placeholder (see {@link Placeholder}).
 */
public class WizardIcons
{
    public static final ImageIcon PORTRAIT = Placeholder.icon(32, 40);

    public static final ImageIcon LANDSCAPE = Placeholder.icon(40, 32);

    public static final ImageIcon COLUMNAR_STEP = Placeholder.icon(120, 120);

    public static final ImageIcon COLUMNAR_BLOCK = Placeholder.icon(120, 120);

    public static final ImageIcon COLUMNAR_ALIGNLEFT = Placeholder.icon(120, 120);

    public static final ImageIcon COLUMNAR_OUTLINE = Placeholder.icon(120, 120);

    private WizardIcons()
    {
    }
}

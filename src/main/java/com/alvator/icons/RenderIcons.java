package com.alvator.icons;

import javax.swing.ImageIcon;

/**
 * Icons of the render (output) types and the renderer wizard.
 * Every icon is a blank placeholder (see {@link Placeholder}).
 */
public class RenderIcons
{
    public static final ImageIcon CSV = Placeholder.small();

    public static final ImageIcon DOCX = Placeholder.small();

    public static final ImageIcon GLINT = Placeholder.small();

    public static final ImageIcon HTML = Placeholder.small();

    public static final ImageIcon IMAGE = Placeholder.small();

    public static final ImageIcon IML = Placeholder.small();

    public static final ImageIcon LPT = Placeholder.small();

    public static final ImageIcon PCL = Placeholder.small();

    public static final ImageIcon PDF = Placeholder.small();

    public static final ImageIcon PPT = Placeholder.small();

    public static final ImageIcon PRINT = Placeholder.small();

    public static final ImageIcon PS = Placeholder.small();

    public static final ImageIcon RTF = Placeholder.small();

    public static final ImageIcon SVG = Placeholder.small();

    public static final ImageIcon SWF = Placeholder.small();

    public static final ImageIcon XLS = Placeholder.small();

    public static final ImageIcon XLSX = Placeholder.small();

    public static final ImageIcon XML = Placeholder.small();

    public static final ImageIcon RENDERER_IMAGE = Placeholder.wizard();

    private RenderIcons()
    {
    }
}

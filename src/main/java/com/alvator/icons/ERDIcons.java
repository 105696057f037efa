package com.alvator.icons;

import javax.swing.ImageIcon;

/**
 * Icons of the report designer: tool bar tools, alignment and sizing actions, shapes and tabs.
 * Every icon is a blank placeholder (see {@link Placeholder}).
 */
public class ERDIcons
{
    public static final ImageIcon ALIGN_BOTTOM = Placeholder.small();

    public static final ImageIcon ALIGN_LEFT = Placeholder.small();

    public static final ImageIcon ALIGN_RIGHT = Placeholder.small();

    public static final ImageIcon ALIGN_TOP = Placeholder.small();

    public static final ImageIcon BARCODE = Placeholder.small();

    public static final ImageIcon CALLBACK = Placeholder.small();

    public static final ImageIcon CELL = Placeholder.small();

    public static final ImageIcon CHART = Placeholder.small();

    public static final ImageIcon CHECKBOX = Placeholder.small();

    public static final ImageIcon CHUNK = Placeholder.small();

    public static final ImageIcon COMPOSITE_CHART = Placeholder.small();

    public static final ImageIcon CUBE = Placeholder.small();

    public static final ImageIcon CUBE_COLUMN_HEADER = Placeholder.small();

    public static final ImageIcon CUBE_MEASURE = Placeholder.small();

    public static final ImageIcon CUBE_ROW_HEADER = Placeholder.small();

    public static final ImageIcon FUNCTION_TAB = Placeholder.small();

    public static final ImageIcon GRID = Placeholder.small();

    public static final ImageIcon GROUP = Placeholder.small();

    public static final ImageIcon HORIZONTAL_BOX = Placeholder.small();

    public static final ImageIcon IMAGE = Placeholder.small();

    public static final ImageIcon LABEL = Placeholder.small();

    public static final ImageIcon LINE = Placeholder.small();

    public static final ImageIcon MAP = Placeholder.small();

    public static final ImageIcon PAGE_BREAK = Placeholder.small();

    public static final ImageIcon RECTANGLE = Placeholder.small();

    public static final ImageIcon REPORT_TAB = Placeholder.small();

    public static final ImageIcon RTF = Placeholder.small();

    public static final ImageIcon SELECTION = Placeholder.small();

    public static final ImageIcon SIZE_TO_NARROWEST = Placeholder.small();

    public static final ImageIcon SIZE_TO_SHORTEST = Placeholder.small();

    public static final ImageIcon SIZE_TO_TALLEST = Placeholder.small();

    public static final ImageIcon SIZE_TO_WIDEST = Placeholder.small();

    public static final ImageIcon STYLE_TAB = Placeholder.small();

    public static final ImageIcon SUB_REPORT = Placeholder.small();

    public static final ImageIcon SVG = Placeholder.small();

    public static final ImageIcon TABLE = Placeholder.small();

    public static final ImageIcon TABLE_BODY = Placeholder.small();

    public static final ImageIcon TABLE_FOOTER = Placeholder.small();

    public static final ImageIcon TABLE_HEADER = Placeholder.small();

    public static final ImageIcon TEXT = Placeholder.small();

    public static final ImageIcon VERTICAL_BOX = Placeholder.small();

    private ERDIcons()
    {
    }
}

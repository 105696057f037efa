/*
 * Names the choice keys used to look up property types and declares the single lookup method that
 * implementations answer. Each constant is a string of the form "Choice." plus a name, and
 * HeadlessPropertyTypeList registers every one of them as a string type before it serves lookups
 * by the same text.
 */
package com.alvator.report2.raw.property;

import com.alvator.property.PropertyType;

//===========================================================================
// Interface IPropertyTypeList
//===========================================================================
public interface IPropertyTypeList {

    //-----------------------------------------------------------------------
    // Public Constants
    //-----------------------------------------------------------------------
    public static final String CHOICE_STYLE = "Choice.Style";
    /**
     * Registration and lookup use the key's value, not the constant's name, so changing a string
     * here changes the key for every caller, while renaming a constant changes only the Java
     * references to it.
     */
    public static final String CHOICE_ARROW_END_STYLE = "Choice.ArrowEndStyle";
    public static final String CHOICE_BORDER_STYLE = "Choice.BorderStyle";
    public static final String CHOICE_BACKGROUND_STYLE = 
        "Choice.BackgroundStyle";
    public static final String CHOICE_LINE_STYLE = "Choice.LineStyle";
    public static final String CHOICE_RECTANGLE_ALIGNMENT = 
        "Choice.RectangleAlignment";
    public static final String CHOICE_RECTANGLE_SIZE = 
        "Choice.RectangleSize";
    public static final String CHOICE_TEXT_ALIGNMENT =
        "Choice.TextAlignment";
    public static final String CHOICE_ORIENTATION = "Choice.Orientation";
    public static final String CHOICE_WRITING_MODE = "Choice.WritingMode";
    public static final String CHOICE_GRID_MODE = "Choice.GridMode";
    public static final String CHOICE_GLYPH_ORIENTATION = 
        "Choice.GlyphOrientation";
    public static final String CHOICE_HORIZONTAL_ALIGNMENT = 
        "Choice.HorizontalAlignment";
    public static final String CHOICE_LEFT_RIGHT_ALIGNMENT = 
        "Choice.LeftRightAlignment";
    public static final String CHOICE_VERTICAL_ALIGNMENT = 
        "Choice.VerticalAlignment";
    public static final String CHOICE_SORT = "Choice.Sort";
    public static final String CHOICE_GROUP_ON = "Choice.GroupOn";
    public static final String CHOICE_SECTION = "Choice.Section";
    public static final String CHOICE_FORCE_PAGE_BREAK = 
        "Choice.ForcePageBreak";
    /**
     * Its text carries a "Show" prefix that the constant name lacks, so code that builds keys from
     * constant names instead of using this constant will not find it.
     */
    public static final String CHOICE_PAGE_HEADER_FOOTER = 
        "Choice.ShowPageHeaderFooter";
    public static final String CHOICE_PAGE_SETUP = "Choice.PageSetup";
    public static final String CHOICE_DATASOURCE = 
        "Choice.DataSource";
    public static final String CHOICE_DATA_FIELD = "Choice.DataField";
    public static final String CHOICE_METER_DISPLAY_STYLE =
        "Choice.MeterDisplayStyle";
    public static final String CHOICE_DATA_RANGE = "Choice.DataRange";
    public static final String CHOICE_WIDTH_OVERRIDE =
        "Choice.WidthOverride";
    /**
     * This is the last key, and an implementation that registers a type per key, as
     * HeadlessPropertyTypeList does, needs its own matching line for any key added after it.
     */
    public static final String CHOICE_URL_TARGET =
        "Choice.URLTarget";

    //-----------------------------------------------------------------------
    // Public methods
    //-----------------------------------------------------------------------
    public PropertyType getPropertyType(String pattern);

}   // End of interface IPropertyTypeList

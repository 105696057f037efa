/*
 * Parses page-setup attributes from either a SAX attribute list or a JDOM element into public
 * integer margins, page size, column settings and a margin-painting flag. It then derives the
 * printable area from them. Both constructors read the same attribute names with the same
 * conversions, so a change to one should be mirrored in the other.
 */
package com.alvator.report2.util;

import org.jdom2.Element;

import org.xml.sax.Attributes;

/**
 * Utility class to hold the pagesetup information
 */
public class PageSetup {
    public int top;
    public int left;
    public int bottom;
    public int right;
    public int orientation;
    public int width;
    public int height;
    public int noColumns;
    public int columnSpacing;
    public int rowSpacing;
    public int columnLayout;
    public String size;
    public boolean paintMargin;
        
    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;

    public static final int DOWN_ACROSS = 3;
    public static final int ACROSS_DOWN = 4;
    
    public PageSetup(Attributes attrs) {
        // Values are parsed as doubles and truncated toward zero, so "72.9" becomes 72. A missing
        // attribute gives null, and parseDouble then throws.
        top = (int) Double.parseDouble(attrs.getValue("Top"));
        left = (int) Double.parseDouble(attrs.getValue("Left"));
        bottom = (int) Double.parseDouble(attrs.getValue("Bottom"));
        right = (int) Double.parseDouble(attrs.getValue("Right"));

        width = (int) Double.parseDouble(attrs.getValue("Width"));
        height = (int) Double.parseDouble(attrs.getValue("Height"));

        // Only the exact string "Portrait" selects PORTRAIT and any other value becomes LANDSCAPE.
        // A missing attribute throws when equals is called on null.
        orientation = attrs.getValue("Orientation").equals("Portrait") ? PORTRAIT : LANDSCAPE;
        // Unlike the other numeric fields this uses parseInt, so a decimal such as "2.0" throws
        // NumberFormatException.
        noColumns = Integer.parseInt(attrs.getValue("Number_of_Columns"));
        columnSpacing = (int)Double.parseDouble(attrs.getValue("Column_Spacing"));
        rowSpacing = (int)Double.parseDouble(attrs.getValue("Row_Spacing"));
        // Only the exact text "Down, then Across" selects DOWN_ACROSS, and every other value falls
        // back to ACROSS_DOWN.
        columnLayout = attrs.getValue("Column_Layout").equals("Down, then Across") ? 
            DOWN_ACROSS
            : ACROSS_DOWN;
        size = attrs.getValue("Size");
        // Calling equals on the literal makes a missing attribute yield false instead of throwing.
        paintMargin = "Yes".equals(attrs.getValue("Paint_Margin"));
    }

    public PageSetup(Element ps) {
        top = (int) Double.parseDouble(ps.getAttributeValue("Top"));
        left = (int) Double.parseDouble(ps.getAttributeValue("Left"));
        bottom = (int) Double.parseDouble(ps.getAttributeValue("Bottom"));
        right = (int) Double.parseDouble(ps.getAttributeValue("Right"));

        width = (int) Double.parseDouble(ps.getAttributeValue("Width"));
        height = (int) Double.parseDouble(ps.getAttributeValue("Height"));

        orientation = ps.getAttributeValue("Orientation").equals("Portrait") ? PORTRAIT : LANDSCAPE;
        noColumns = Integer.parseInt(ps.getAttributeValue("Number_of_Columns"));
        columnSpacing = (int)Double.parseDouble(ps.getAttributeValue("Column_Spacing"));
        rowSpacing = (int)Double.parseDouble(ps.getAttributeValue("Row_Spacing"));
        columnLayout = ps.getAttributeValue("Column_Layout").equals("Down, then Across") ? 
            DOWN_ACROSS
            : ACROSS_DOWN;
        size = ps.getAttributeValue("Size");
        paintMargin = "Yes".equals(ps.getAttributeValue("Paint_Margin"));
    }

    public int getUsableHeight() {
        // Subtracts both vertical margins from the page height, so height 1100 with top 50 and
        // bottom 75 gives 975. Margins larger than the page make the result negative.
        return height - top - bottom;
    }
    public int getUsableWidth() {
        return width - left - right;
    }    
    public boolean isPaintMargin() {
        return paintMargin;
    }
}

/*
 * Fills a PageSetup from the attributes of a page-setup element, or of another tag name given to
 * the constructor, during a SAX parse. The first start event for that tag, while attributes are
 * not yet initialized, goes to initAttributes; every other start event goes to the base delegate.
 * Each numeric attribute is parsed as a plain integer first. If that fails and the text ends in
 * "pt", the suffix is removed and the number is multiplied by 20. Text that cannot be read either
 * way becomes 0. The finished bean is returned by getObject.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * SAX Reader delegate for created instances of PageSetup.
 */
public class PageSetupSAX
    extends BasicSAXDelegate
{
    /**
     * The bean being populated. It is created fresh in the constructor, so each delegate instance
     * fills exactly one PageSetup.
     */
    protected PageSetup m_PageSetup;
    /**
     * The element name whose first start event triggers attribute loading.
     */
    private String m_Tag;

    /**
     * Uses the same tag name that PageSetup.getTagName returns.
     */
    public PageSetupSAX()
    {
        this("page-setup");
    }

    /**
     * Creates the target bean here, so getObject returns a non-null PageSetup even before any
     * element is read.
     */
    public PageSetupSAX(String tag)
    {
        m_Tag = tag;
        setPageSetup(new PageSetup());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setPageSetup(PageSetup obj)
    {
        m_PageSetup = obj;
    }

    public Object getObject()
    {
        return m_PageSetup;
    }

    /**
     * The tag match is an exact, case-sensitive comparison on the local name. A second element
     * with the same name, after attributes are initialized, goes to the base delegate instead.
     */
    protected void doStart(String localName, Attributes atts)
    {
        if(!m_AttributesInitialized && localName.equals(m_Tag))
        {
           initAttributes(atts);
        }
        else
            super.doStart(localName, atts);
    }

    /**
     * Each numeric attribute is only applied when it is present, so a missing one keeps the bean's
     * current value. The name, paper, orientation and column-layout are set unconditionally, so if
     * one is missing it is stored as null, replacing the constructor's "Portrait", "Down Then
     * Across" or "" default.
     */
    protected void initAttributes(Attributes atts)
    {
        // setName trims the value. Paper is stored exactly as given.
        m_PageSetup.setName(atts.getValue("name"));
        m_PageSetup.setPaper(atts.getValue("paper"));

        // Trace: "12240" parses directly to 12240. "12pt" fails the first parse, loses its suffix,
        // and gives 12 * 20 = 240. "12 pt" is trimmed to "12" and also gives 240. "abc" does not
        // end in "pt", so it silently stays 0. "xpt" fails both parses, is logged with the
        // original text, and stays 0.
        String width = atts.getValue("page-width");
        if (width != null) {
            int value = 0;
            try {
                value = Integer.parseInt(width);
            } catch (NumberFormatException ex) {
                if (width.endsWith("pt")) {
                    width = width.substring(0, width.length() - 2).trim();
                    try {
                        value = Integer.parseInt(width) * 20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process Width : " + atts.getValue("page-width"));
                    }
                }
            }
            // The fallback value of 0 is still stored, so bad text replaces any previous width.
            m_PageSetup.setWidth(value);
        }

        // Same two-stage parse as the width, applied to the page height.
        String height = atts.getValue("page-height");
        if (height != null) {
            int value = 0;
            try {
                value = Integer.parseInt(height);
            } catch (NumberFormatException ex) {
                if (height.endsWith("pt")) {
                    height = height.substring(0, height.length() - 2).trim();
                    try {
                        value = Integer.parseInt(height) * 20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process Height : " + atts.getValue("page-height"));
                    }
                }
            }
            m_PageSetup.setHeight(value);
        }

        // Stored without checking it against PORTRAIT or LANDSCAPE, so any text is accepted.
        m_PageSetup.setOrientation(atts.getValue("orientation"));

        // The counts and spacings below go through the same parse, including the "pt" scaling by
        // 20.
        String horizontalPageCount = atts.getValue("horizontal-page-count");
        if (horizontalPageCount != null) {
            int value = 0;
            try {
                value = Integer.parseInt(horizontalPageCount);
            } catch (NumberFormatException ex) {
                if (horizontalPageCount.endsWith("pt")) {
                    horizontalPageCount = horizontalPageCount.substring(0, horizontalPageCount.length() - 2).trim();
                    try {
                        value = Integer.parseInt(horizontalPageCount) * 20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process HorizontalPageCount : " + atts.getValue("horizontal-page-count"));
                    }
                }
            }
            m_PageSetup.setHorizontalPageCount(value);
        }

        String top = atts.getValue("margin-top");
        if (top != null) {
            int value = 0;
            try {
                value = Integer.parseInt(top);
            } catch (NumberFormatException ex) {
                if (top.endsWith("pt")) {
                    top = top.substring(0, top.length() - 2).trim();
                    try {
                        value = Integer.parseInt(top) * 20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process Top : " + atts.getValue("margin-top"));
                    }
                }
            }
            m_PageSetup.setTop(value);
        }

        String left = atts.getValue("margin-left");
        if (left != null) {
            int value = 0;
            try {
                value = Integer.parseInt(left);
            } catch (NumberFormatException ex) {
                if (left.endsWith("pt")) {
                    left = left.substring(0, left.length() - 2).trim();
                    try {
                        value = Integer.parseInt(left) * 20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process Left : " + atts.getValue("margin-left"));
                    }
                }
            }
            m_PageSetup.setLeft(value);
        }

        String bottom = atts.getValue("margin-bottom");
        if (bottom != null) {
            int value = 0;
            try {
                value = Integer.parseInt(bottom);
            } catch (NumberFormatException ex) {
                if (bottom.endsWith("pt")) {
                    bottom = bottom.substring(0, bottom.length() - 2).trim();
                    try {
                        value = Integer.parseInt(bottom) * 20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process Bottom : " + atts.getValue("margin-bottom"));
                    }
                }
            }
            m_PageSetup.setBottom(value);
        }

        String right = atts.getValue("margin-right");
        if (right != null) {
            int value = 0;
            try {
                value = Integer.parseInt(right);
            } catch (NumberFormatException ex) {
                if (right.endsWith("pt")) {
                    right = right.substring(0, right.length() - 2).trim();
                    try {
                        value = Integer.parseInt(right) * 20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process Right : " + atts.getValue("margin-right"));
                    }
                }
            }
            m_PageSetup.setRight(value);
        }

        // This count later divides in getColumnWidth. A missing attribute leaves it at the default
        // of 0.
        String columnCount = atts.getValue("column-count");
        if (columnCount != null) {
            int value = 0;
            try {
                value = Integer.parseInt(columnCount);
            } catch (NumberFormatException ex) {
                if (columnCount.endsWith("pt")) {
                    columnCount = columnCount.substring(0, columnCount.length() - 2).trim();
                    try {
                        value = Integer.parseInt(columnCount) * 20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process ColumnCount : " + atts.getValue("column-count"));
                    }
                }
            }
            m_PageSetup.setColumnCount(value);
        }

        String columnSpacing = atts.getValue("column-spacing");
        if (columnSpacing != null) {
            int value = 0;
            try {
                value = Integer.parseInt(columnSpacing);
            } catch (NumberFormatException ex) {
                if (columnSpacing.endsWith("pt")) {
                    columnSpacing = columnSpacing.substring(0, columnSpacing.length() - 2).trim();
                    try {
                        value = Integer.parseInt(columnSpacing) * 20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process ColumnSpacing : " + atts.getValue("column-spacing"));
                    }
                }
            }
            m_PageSetup.setColumnSpacing(value);
        }

        String rowSpacing = atts.getValue("row-spacing");
        if (rowSpacing != null) {
            int value = 0;
            try {
                value = Integer.parseInt(rowSpacing);
            } catch (NumberFormatException ex) {
                if (rowSpacing.endsWith("pt")) {
                    rowSpacing = rowSpacing.substring(0, rowSpacing.length() - 2).trim();
                    try {
                        value = Integer.parseInt(rowSpacing) * 20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process RowSpacing : " + atts.getValue("row-spacing"));
                    }
                }
            }
            m_PageSetup.setRowSpacing(value);
        }

        // As with orientation, any text is stored. isAcrossThenDown and isDownThenAcross match
        // only the two exact constants.
        m_PageSetup.setColumnLayout(atts.getValue("column-layout"));
        // Called after every field is set, so the base delegate's attribute handling sees a fully
        // populated bean.
        super.initAttributes(atts);
    }

    /**
     * Adds no behaviour of its own; end events go straight to the base delegate.
     */
    protected void doEnd(String localName)
    {
        super.doEnd(localName);
    }
}

/*
 * Holds one report page layout: a name, paper, page size, orientation, margins, how many pages the
 * body spans across, and a multi-column layout with column and row spacing. A new instance starts
 * as Portrait, Down Then Across, with an empty name and every number zero. Values are set through
 * the setters, or by the SAX delegate that reads a page-setup element. They are written back out
 * by copyAttrs into a JDOM element, or by the separate SAX output class. shallowCopy, copyFrom,
 * deepCopy and copyInto each transfer the same fourteen layout fields. The width getters derive
 * the printable width and column width from the page width, the margins and the counts.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * Page layout information.
 */
public class PageSetup implements IBean
{
    // Logger
    private static Logger m_Log = Logger.getLogger(PageSetup.class);
    /**
     * Thin wrappers so subclasses can log through this class's shared log4j logger without
     * reaching the private field.
     */
    protected static void logError(String msg) { m_Log.error(msg); }
    protected static void logError(String msg, Throwable t) { m_Log.error(msg, t); }
    protected static void logInfo(String msg) { m_Log.info(msg); }
    /**
     * Returns false for every property name, so no property of this bean is treated as hidden.
     */
    public static boolean isHidden(String p) { return false; }
    /**
     * Becomes true once loaded() runs. None of the copy methods carry it over, so every copy
     * starts with it false.
     */
    protected boolean m_IsLoaded;

    public final static String PORTRAIT = "Portrait";
    public final static String LANDSCAPE = "Landscape";
    
    public final static String ACROSS_THEN_DOWN = "Across Then Down";
    public final static String DOWN_THEN_ACROSS = "Down Then Across";
    
    /**
     * The defaults only cover the two string choices and the name. Every numeric field starts at
     * 0, including the column count that getColumnWidth divides by.
     */
    public PageSetup()
    {
        m_Orientation = PORTRAIT;
        m_ColumnLayout = DOWN_THEN_ACROSS;
        m_Name = "";
    }

    public String getTagName() { return "page-setup"; }

    public void loaded() 
    { 
        m_IsLoaded = true; 
    }

	public void dispose() 
    {
    }

    /**
     * Writes the string attributes only when they are non-null, while the ten int attributes are
     * always written, so a zero margin still appears as "0". The attribute names and order match
     * PageSetupSAXOut.buildAttributes.
     */
    public void copyAttrs(Element out) {
        if (m_Name != null) {
            out.setAttribute("name", m_Name);
        }
        if (m_Paper != null) {
            out.setAttribute("paper", m_Paper);
        }
        out.setAttribute("page-width", Integer.toString(m_Width));
        out.setAttribute("page-height", Integer.toString(m_Height));
        if (m_Orientation != null) {
            out.setAttribute("orientation", m_Orientation);
        }
        out.setAttribute("horizontal-page-count", Integer.toString(m_HorizontalPageCount));
        out.setAttribute("margin-top", Integer.toString(m_Top));
        out.setAttribute("margin-left", Integer.toString(m_Left));
        out.setAttribute("margin-bottom", Integer.toString(m_Bottom));
        out.setAttribute("margin-right", Integer.toString(m_Right));
        out.setAttribute("column-count", Integer.toString(m_ColumnCount));
        out.setAttribute("column-spacing", Integer.toString(m_ColumnSpacing));
        out.setAttribute("row-spacing", Integer.toString(m_RowSpacing));
        if (m_ColumnLayout != null) {
            out.setAttribute("column-layout", m_ColumnLayout);
        }
    }

    /**
     * Creates the copy through getClass().newInstance(), so the copy keeps the runtime subclass
     * type, and that class needs an accessible no-argument constructor. Only the fields declared
     * here are copied. The copy's m_IsLoaded stays false.
     */
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException
    {
        PageSetup copy = (PageSetup)getClass().newInstance();
        copy.m_Name = m_Name;
        copy.m_Paper = m_Paper;
        copy.m_Width = m_Width;
        copy.m_Height = m_Height;
        copy.m_Orientation = m_Orientation;
        copy.m_HorizontalPageCount = m_HorizontalPageCount;
        copy.m_Top = m_Top;
        copy.m_Left = m_Left;
        copy.m_Bottom = m_Bottom;
        copy.m_Right = m_Right;
        copy.m_ColumnCount = m_ColumnCount;
        copy.m_ColumnSpacing = m_ColumnSpacing;
        copy.m_RowSpacing = m_RowSpacing;
        copy.m_ColumnLayout = m_ColumnLayout;
        return copy;
    }
 
    /**
     * Uses an exact, case-sensitive comparison against the constant. When the layout is null, or
     * any other text, both this and isDownThenAcross return false.
     */
    public boolean isAcrossThenDown()
    {
        return ACROSS_THEN_DOWN.equals(m_ColumnLayout);
    }
    
    public boolean isDownThenAcross()
    {
        return DOWN_THEN_ACROSS.equals(m_ColumnLayout);
    }
    
    /**
     * Returns the bare name, which is null if setName(null) was called.
     */
    public String toString()
    {
        return m_Name;
    }

    /**
     * Usable width per page times the number of horizontal pages. For example, width 12240 with
     * margins 1440 and 1440 over 2 pages gives (12240 - 2880) * 2 = 18720. A page count of 0 gives
     * 0.
     */
    public int getBodyWidth()
    {
        return ((m_Width - m_Left - m_Right) * m_HorizontalPageCount);
    }
    
    public int getUsablePageWidth()
    {
        return (m_Width - m_Left - m_Right);
    }

    /**
     * Takes the body width, subtracts the gaps between columns, and splits the rest evenly using
     * integer division that truncates. For example, a body width of 18720 with 3 columns and
     * spacing 360 gives (18720 - 720) / 3 = 6000. The column count must be nonzero, otherwise the
     * division throws ArithmeticException.
     */
    public int getColumnWidth()
    {
        int totalWidth = ((m_Width - m_Left - m_Right) * m_HorizontalPageCount);
        int totalSpacing = (m_ColumnCount - 1) * m_ColumnSpacing;
        return ((totalWidth - totalSpacing) / m_ColumnCount);
    }
    
    /**
     * Overwrites every layout field of this instance from ps, so ps must be non-null. m_IsLoaded
     * is left as it was.
     */
    public void copyFrom(PageSetup ps)
    {
        m_Name = ps.m_Name;
        m_Paper = ps.m_Paper;
        m_Width = ps.m_Width;
        m_Height = ps.m_Height;
        m_Orientation = ps.m_Orientation;
        m_HorizontalPageCount = ps.m_HorizontalPageCount;
        m_Top = ps.m_Top;
        m_Left = ps.m_Left;
        m_Bottom = ps.m_Bottom;
        m_Right = ps.m_Right;
        m_ColumnCount = ps.m_ColumnCount;
        m_ColumnSpacing = ps.m_ColumnSpacing;
        m_RowSpacing = ps.m_RowSpacing;
        m_ColumnLayout = ps.m_ColumnLayout;
    }
    
    //
    // access methods
    //
    
    public String getName()
    {
        return m_Name;
    }

    /**
     * Trims surrounding whitespace, so " A4 " is stored as "A4". A null name is kept as null.
     */
    public void setName(String name)
    {
        m_Name = name;
        if (m_Name != null) {
        	m_Name = m_Name.trim();
        }
    }

    public String getPaper()
    {
        return m_Paper;
    }

    public void setPaper(String paper)
    {
        m_Paper = paper;
    }

    public int getWidth()
    {
        return m_Width;
    }

    public void setWidth(int width)
    {
        m_Width = width;
    }

    public int getHeight()
    {
        return m_Height;
    }

    public void setHeight(int height)
    {
        m_Height = height;
    }

    public String getOrientation()
    {
        return m_Orientation;
    }

    public void setOrientation(String orientation)
    {
        m_Orientation = orientation;
    }

    public int getHorizontalPageCount()
    {
        return m_HorizontalPageCount;
    }

    public void setHorizontalPageCount(int horizontalPageCount)
    {
        m_HorizontalPageCount = horizontalPageCount;
    }

    public int getTop()
    {
        return m_Top;
    }

    public void setTop(int top)
    {
        m_Top = top;
    }

    public int getLeft()
    {
        return m_Left;
    }

    public void setLeft(int left)
    {
        m_Left = left;
    }

    public int getBottom()
    {
        return m_Bottom;
    }

    public void setBottom(int bottom)
    {
        m_Bottom = bottom;
    }

    public int getRight()
    {
        return m_Right;
    }

    public void setRight(int right)
    {
        m_Right = right;
    }

    public int getColumnCount()
    {
        return m_ColumnCount;
    }

    public void setColumnCount(int columnCount)
    {
        m_ColumnCount = columnCount;
    }

    public int getColumnSpacing()
    {
        return m_ColumnSpacing;
    }

    public void setColumnSpacing(int columnSpacing)
    {
        m_ColumnSpacing = columnSpacing;
    }

    public int getRowSpacing()
    {
        return m_RowSpacing;
    }

    public void setRowSpacing(int rowSpacing)
    {
        m_RowSpacing = rowSpacing;
    }

    public String getColumnLayout()
    {
        return m_ColumnLayout;
    }

    public void setColumnLayout(String columnLayout)
    {
        m_ColumnLayout = columnLayout;
    }


    //
    // attributes
    //
    
    protected String m_Name;
    protected String m_Paper;
    protected int m_Width;
    protected int m_Height;
    protected String m_Orientation;
    protected int m_HorizontalPageCount;
    protected int m_Top;
    protected int m_Left;
    protected int m_Bottom;
    protected int m_Right;
    protected int m_ColumnCount;
    protected int m_ColumnSpacing;
    protected int m_RowSpacing;
    protected String m_ColumnLayout;

	/**
	 * Always builds a plain PageSetup, unlike shallowCopy, so a subclass instance comes back as
	 * the base type. Every field is a primitive or an immutable String, so the copy is independent
	 * of the source.
	 */
	public PageSetup deepCopy() {
		PageSetup copy = new PageSetup();
		copyInto(copy);
		return copy;
	}

	/**
	 * Copies the same field set as copyFrom, in the other direction. The target must be non-null.
	 */
	protected void copyInto(PageSetup copy) {
        copy.m_Name = m_Name;
        copy.m_Paper = m_Paper;
        copy.m_Width = m_Width;
        copy.m_Height = m_Height;
        copy.m_Orientation = m_Orientation;
        copy.m_HorizontalPageCount = m_HorizontalPageCount;
        copy.m_Top = m_Top;
        copy.m_Left = m_Left;
        copy.m_Bottom = m_Bottom;
        copy.m_Right = m_Right;
        copy.m_ColumnCount = m_ColumnCount;
        copy.m_ColumnSpacing = m_ColumnSpacing;
        copy.m_RowSpacing = m_RowSpacing;
        copy.m_ColumnLayout = m_ColumnLayout;
	}
    
}

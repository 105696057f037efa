package com.alvator.perspective.cube;

import com.alvator.ensemble.cube.DefaultStyleCallback;
import com.alvator.ensemble.cube.ICubePresentation;
import com.alvator.ensemble.cube.IStyleCallback;
import com.alvator.perspective.model.CubeTable;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * A wrapper for the CubeTable to provide customizable display options
 */

public class CubePresentation implements ICubePresentation
{
    /**
     * Adapts a CubeTable's display settings to ICubePresentation. The column and row style
     * callbacks read fonts and colors from the table on every call, so later changes to the table
     * show up without rebuilding them. Empty color strings fall back to black, white or
     * DefaultStyleCallback colors. The totals placement and titles pass straight through to the
     * table. Line heights are measured by laying out a sample toggle button in the relevant fonts.
     */
    public CubePresentation(CubeTable table)
    {
        m_CubeTable = table;
    }

    /**
     * Each call returns a new anonymous callback that holds no copies of the table's values.
     */
    public IStyleCallback getColumnStyle()
    {
        return new IStyleCallback()
        {
            public Font getFont()
            {
                return m_CubeTable.getColFont().getAWTFont();
            }

            // An empty foreground string yields black; otherwise the name is resolved through
            // StandardColor.
            public Color getFontColor()
            {
                String c = m_CubeTable.getColFont().getForeground();

                if (StringUtil.isEmpty(c))
                    return Color.BLACK;
                
                return StandardColor.lookup(c);
            }

            // The first header color comes from the column font's background, while the second
            // comes from a separate header-background setting on the table.
            public Color getColor1()
            {
                String c = m_CubeTable.getColFont().getBackground();

                if (StringUtil.isEmpty(c))
                    return DefaultStyleCallback.COLOR_1;
                
                return StandardColor.lookup(c);
            }

            public Color getColor2()
            {
                String c = m_CubeTable.getColHeaderBackground2();

                if (StringUtil.isEmpty(c))
                    return DefaultStyleCallback.COLOR_2;
                
                return StandardColor.lookup(c);
            }
            
            // The measure background defaults to white when the table leaves it empty.
            public Color getMeasureBackground()
            {
                String c = m_CubeTable.getMeasureBackground();
                
                if (StringUtil.isEmpty(c))
                    return Color.WHITE;
                
                return StandardColor.lookup(c);
            }

            // Column headers are at least DEFAULT_LABEL_HEIGHT tall, and taller if the column font
            // needs more.
            public int getLineHeight()
            {
                int ret = DefaultStyleCallback.DEFAULT_LABEL_HEIGHT;
                ret = Math.max(ret, getHeight(m_CubeTable.getColFont().getAWTFont()));
                return ret;
            }
        };
    }

    public IStyleCallback getRowStyle()
    {
        return new IStyleCallback()
        {
            public Font getFont()
            {
                return m_CubeTable.getRowFont().getAWTFont();
            }

            public Color getFontColor()
            {
                String c = m_CubeTable.getRowFont().getForeground();

                if (StringUtil.isEmpty(c))
                    return Color.BLACK;
                
                return StandardColor.lookup(c);
            }

            public Color getColor1()
            {
                String c = m_CubeTable.getRowFont().getBackground();

                if (StringUtil.isEmpty(c))
                    return DefaultStyleCallback.COLOR_1;
                
                return StandardColor.lookup(c);
            }

            public Color getColor2()
            {
                String c = m_CubeTable.getRowHeaderBackground2();

                if (StringUtil.isEmpty(c))
                    return DefaultStyleCallback.COLOR_2;
                
                return StandardColor.lookup(c);
            }
            
            // The row style defines no measure background and returns null.
            public Color getMeasureBackground()
            {
                return null;
            }

            // Delegates to the presentation-wide height, which also considers the data font, so
            // row headers and data rows share one height.
            public int getLineHeight()
            {
                return CubePresentation.this.getLineHeight();
            }
        };
    }

    public boolean isShowRowParents()
    {
        return m_CubeTable.isShowRowParents();
    }

    public boolean isShowColumnParents()
    {
        return m_CubeTable.isShowColumnParents();
    }
    
    /**
     * Takes the largest of the default label height and the measured row and data font heights.
     * For example, with a label height of 20, a row font measuring 18 and a data font measuring
     * 24, the result is 24.
     */
    public int getLineHeight()
    {
        int ret = DefaultStyleCallback.DEFAULT_LABEL_HEIGHT;
        ret = Math.max(ret, getHeight(m_CubeTable.getRowFont().getAWTFont()));
        ret = Math.max(ret, getHeight(m_CubeTable.getDataFont().getAWTFont()));
        return ret;
    }

    public boolean isColumnTotalsAfter()
    {
        return m_CubeTable.isShowColumnTotalsAfterDetails();
    }

    public boolean isRowTotalsAfter()
    {
        return m_CubeTable.isShowRowTotalsAfterDetails();
    }

    /**
     * These setters write through to the CubeTable, so the change persists in the table model.
     */
    public void setColumnTotalsAfter(boolean b)
    {
        m_CubeTable.setShowColumnTotalsAfterDetails(b);
    }

    public void setRowTotalsAfter(boolean b)
    {
        m_CubeTable.setShowRowTotalsAfterDetails(b);
    }

    public String getColumnTotalsTitle()
    {
        return m_CubeTable.getColumnTotalsTitle();
    }

    public void setColumnTotalsTitle(String columnTotalsTitle)
    {
        m_CubeTable.setColumnTotalsTitle(columnTotalsTitle);
    }

    public String getRowTotalsTitle()
    {
        return m_CubeTable.getRowTotalsTitle();
    }

    public void setRowTotalsTitle(String rowTotalsTitle)
    {
        m_CubeTable.setRowTotalsTitle(rowTotalsTitle);
    }

    /**
     * Measures a throwaway toggle button that has sample text and the tree expanded icon but no
     * border. The height therefore reflects both the font and the expander icon, and 2 pixels of
     * padding are added.
     */
    private static int getHeight(Font f)
    {
        JToggleButton b = new JToggleButton("Hello World", UIManager.getIcon("Tree.expandedIcon"));
        b.setBorder(null);
        b.setFont(f);
        return b.getPreferredSize().height + 2;
    }

    private CubeTable m_CubeTable;
}

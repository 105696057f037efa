/*
 * Renders one cube data cell through a single reused JLabel and can also export the same decisions
 * as a property map. The text comes from the formatter's Format, whose java.text.Format is built
 * on first use and cached on it. Colors and icon come from a conditional CellRender whose filter
 * accepts the record. setRecord supplies a shared record; each cell value is written into its
 * column so the filters built by getFilters, in the same order as the formatter's renders, can
 * test it. Total cells skip all filters and use the font's default colors.
 */
package com.alvator.perspective.cube;

import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.datasource.filter.Filter;
import com.alvator.data2.datasource.filter.FilteredDefinition;
import com.alvator.perspective.model.CellRender;
import com.alvator.perspective.model.Font;
import com.alvator.perspective.model.IFormatter;
import com.alvator.report2.raw.model.Format;
import com.alvator.report2.raw.model.FormatUtil;
import com.alvator.ui.StandardColor;
import com.alvator.ui.ZoomIcon;
import com.alvator.util.StringUtil;
import com.alvator.util.URLLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * Default renderer for a single cell of a cube. It takes care of applying conditional
 * formats and building the text from the raw value of the cell data
 */

public class CellRenderer extends JLabel implements TableCellRenderer
{
    /**
     * The three collaborators are asserted non-null only when assertions are enabled. The empty
     * border leaves HORIZONTAL_MARGIN pixels left and right of the text, and opacity is needed for
     * the background colors to paint.
     */
    public CellRenderer(Font font, IFormatter cm, DataSchema ds, String columnName)
    {
        assert font != null;
        assert cm != null;
        assert ds != null;
        
        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(0, HORIZONTAL_MARGIN, 0, HORIZONTAL_MARGIN));

        m_CubeFont = font;
        m_Formatter = cm;
        m_DataSchema = ds;
        m_ColumnName = columnName;
    }

    /**
     * Sets extra record for the measure column
     * @param isTotal true if the cell is a total, which disables conditional formats
     */
    
    public void setRecord(DataRecord rec, boolean isTotal)
    {
        // The record reference is kept, and later rendering calls overwrite its m_ColumnName
        // column with each cell value.
        m_Record = rec;
        m_IsTotal = isTotal;
    }
    
    /**
     * Forwards to the formatter, so outside code sees the same format the renderer applies.
     */
    public Format getFormat()
    {
        return m_Formatter.getFormat();
    }
    
    public String getTextAlignment()
    {
        return m_Formatter.getTextAlignment();
    }
    
    /**
     * Returns {foreground, background} for a value without changing the label. Unlike the Swing
     * path, this loop does not stop at a match, so when several filters accept, the last one's
     * colors win. With no match the font defaults are used. Any throwable is swallowed and leaves
     * both entries null, for instance when no record was set.
     */
    public Color[] getForegroundBackground(Object value)
    {
        Color[] fb = new Color[2];
        
        try
        {
            DataSchema schema = m_Record.getSchema();
            int idx = schema.getColumnIndex(m_ColumnName);
            
            // Writing the value into the record lets column-based filters test this cell. A schema
            // without the column leaves the record as it was.
            if (idx >= 0)
            m_Record.setData(idx, value);
            
            Filter[] filters = getFilters();
            boolean found = false;
            
            for (int i = 0; i < filters.length; i++)
            {
                if (filters[i].accept(m_Record))
                {
                    CellRender cr = m_Formatter.getCellRender(i);

                    fb[0] = cr.getForeground();
                    fb[1] = cr.getBackground();
                    found = true;
                }
            }
            
            if (found == false)
            {
                fb[0] = getDefaultForeground();
                fb[1] = getDefaultBackground();
            }
        }
        catch (Throwable e)
        {
        }
        
        return fb;
    }
    
    /**
     * The same label instance is returned for every cell. Each call therefore resets font, text,
     * colors, icon and alignment rather than relying on state left by the previous cell.
     */
    public Component getTableCellRendererComponent(
        JTable tab,
        Object value,
        boolean sel,
        boolean foc,
        int row,
        int col)
    {
        setFont(m_CubeFont.getAWTFont());
        
        // format details cells

        java.text.Format f = null;
        Format format = m_Formatter.getFormat();

        // A built formatter is stored back on the Format so later cells reuse it. If none can be
        // built, the text falls back to String.valueOf.
        if (format != null)
        {
            f = format.getFormatter();

            if (f == null)
            {
                f = FormatUtil.buildFormatter(format, Locale.getDefault());

                if (f != null)
                    format.setFormatter(f);
            }
        }

        try
        {
            if (f != null)
                setText(f.format(value));
            else if (value != null)
                setText(String.valueOf(value));
            else
                setText(null);
        }
        catch (Throwable t)
        {
            if (value != null)
                setText(String.valueOf(value));
            else
                setText(null);
        }

        // choose cell renderer for details cells
                
        boolean found = false;
        
        // Without a record no conditional format can be tested, so the cell falls through to the
        // default colors.
        if (m_Record != null)
        {
            try
            {
                DataSchema schema = m_Record.getSchema();
                int idx = schema.getColumnIndex(m_ColumnName);

                if (idx >= 0)
                    m_Record.setData(idx, value);

                Filter[] filters = getFilters();

                // Filter i pairs with cell render i. The first accepting filter wins, and the
                // break skips the rest.
                for (int i = 0; i < filters.length; i++)
                {
                    if (filters[i].accept(m_Record))
                    {
                        CellRender cr = m_Formatter.getCellRender(i);
                        setBackground(cr.getBackground());
                        setForeground(cr.getForeground());

                        Icon icon = cr.getIcon();

                        // The icon is loaded from its name only once, scaled to 16x16 and cached
                        // on the CellRender, so later cells with the same render skip loading it.
                        if (icon == null)
                        {
                            String iconName = cr.getIconName();

                            if (StringUtil.notEmpty(iconName) == true)
                            {
                                ImageIcon ii = new ImageIcon(URLLoader.load(iconName));
                                icon = new ZoomIcon(ii, new Dimension(16, 16), Image.SCALE_FAST);
                                cr.setIcon(icon);
                            }
                        }

                        setIcon(icon);
                        found = true;
                        break;
                    }
                }
            }
            catch (Throwable t)
            {
                m_Log.warn("Error choosing renderer: " + t, t);
            }
        }
        // Clearing the icon matters because the reused label may still hold one from a previous
        // cell.
        if (found == false)
        {
            setBackground(getDefaultBackground());
            setForeground(getDefaultForeground());
            setIcon(null);
        }
        
        // Selection overrides any conditional colors. The fixed color strings are handed to
        // StandardColor.lookup along with the font's selection colors.
        if (sel == true)
        {
            String bg = m_CubeFont.getSelectionBackground();
            String fg = m_CubeFont.getSelectionForeground();
            
            setBackground(StandardColor.lookup(bg, "rgb(184,207,229)"));
            setForeground(StandardColor.lookup(fg, "Black"));
        }
        // The visibility switches are applied last, so they hide text or icon regardless of what
        // formatting and filters produced.
        if (m_Formatter.isShowText() == false)
            setText(null);
        
        if (m_Formatter.isShowIcon() == false)
            setIcon(null);
        
        // Any alignment other than Left or Center, including null, right-aligns the text.
        if ("Left".equals(m_Formatter.getTextAlignment()))
            setHorizontalAlignment(JLabel.LEFT);
        else if ("Center".equals(m_Formatter.getTextAlignment()))
            setHorizontalAlignment(JLabel.CENTER);
        else
            setHorizontalAlignment(JLabel.RIGHT);
        
        // Icon alignment Left places the text to the right of the icon. Any other value puts the
        // text on the left, leaving the icon on the right.
        if ("Left".equals(m_Formatter.getIconAlignment()))
            setHorizontalTextPosition(JLabel.RIGHT);
        else
            setHorizontalTextPosition(JLabel.LEFT);
        
        return this;
    }
    
    /**
     * The default colors come from the cube font, with white and black passed to lookup as
     * defaults.
     */
    public Color getDefaultBackground()
    {
        return StandardColor.lookup(m_CubeFont.getBackground(), Color.WHITE);
    }
    
    public Color getDefaultForeground()
    {
        return StandardColor.lookup(m_CubeFont.getForeground(), Color.BLACK);
    }

    /**
     * Computes the same text, icon name and alignments as the Swing path, but as a map keyed by
     * TEXT, ICON, TEXT_ALIGN and ICON_ALIGN. TEXT is absent when the value is null and no
     * formatter exists. ICON is set only when the matching render has a name but no cached icon.
     * The label's colors still change as a side effect.
     */
    public Map<String, String> getTableCellProperties(Object value, int row, int column)
    {
        Map<String, String> map = new HashMap<String, String>();

        // format details cells

        java.text.Format f = null;
        Format format = m_Formatter.getFormat();

        if (format != null)
        {
            f = format.getFormatter();

            if (f == null)
            {
                f = FormatUtil.buildFormatter(format, Locale.getDefault());

                if (f != null)
                    format.setFormatter(f);
            }
        }

        try
        {
            if (f != null)
                map.put(TEXT, f.format(value));
            else if (value != null)
                map.put(TEXT, String.valueOf(value));
        }
        catch (Throwable t)
        {
            if (value != null)
                map.put(TEXT, String.valueOf(value));
        }

        // If no record was set, the exception is caught below and only the text and alignments end
        // up in the map.
        try
        {
            DataSchema schema = m_Record.getSchema();
            int idx = schema.getColumnIndex(m_ColumnName);

            if (idx >= 0)
                m_Record.setData(idx, value);

            Filter[] filters = getFilters();

            for (int i = 0; i < filters.length; i++)
            {
                if (filters[i].accept(m_Record))
                {
                    CellRender cr = m_Formatter.getCellRender(i);
                    setBackground(cr.getBackground());
                    setForeground(cr.getForeground());

                    Icon icon = cr.getIcon();

                    if (icon == null)
                    {
                        String iconName = cr.getIconName();

                        if (StringUtil.notEmpty(iconName) == true)
                            map.put(ICON, iconName);
                    }
                    break;
                }
            }
        }
        catch (Throwable t)
        {
            // The stack trace is logged only at debug level; otherwise each per-cell failure logs
            // a single line.
            if (m_Log.isDebugEnabled())
                m_Log.warn("Error choosing renderer: " + t, t);
            else
                m_Log.warn("Error choosing renderer: " + t);
        }

        if (m_Formatter.isShowText() == false)
            map.remove(TEXT);

        if (m_Formatter.isShowIcon() == false)
            map.remove(ICON);

        // Alignments are added even when null, which HashMap permits.
        map.put(TEXT_ALIGN, m_Formatter.getTextAlignment());
        map.put(ICON_ALIGN, m_Formatter.getIconAlignment());
        
        return map;
    }
    
    /**
     * Builds one filter per cell render, in the formatter's order, so index i in the result
     * matches getCellRender(i). The filters are rebuilt on every call, which means once per
     * rendered cell. Total cells get the shared empty array, so no conditional format applies to
     * them.
     */
    protected Filter[] getFilters()
    {
        if (m_IsTotal == true)
            return NO_FILTERS;
        
        DefaultPushContext cxt = new DefaultPushContext();
        Filter[] filters = new Filter[m_Formatter.getCellRenderCount()];
        
        for (int i = 0; i < filters.length; i++)
        {
            CellRender cr = m_Formatter.getCellRender(i);
            
            filters[i] = FilteredDefinition.getFilter(
                m_ColumnName,
                cr.getWhen(),
                cr.getTest());
            
            // A filter whose schema cannot be set is still kept at its index, which preserves the
            // pairing with the renders.
            try
            {
                filters[i].setSchema(cxt, m_DataSchema);
            }
            catch (DataException ex)
            {
                m_Log.warn("Can't set test schema: " + ex);
            }
        }
        
        return filters;
    }
    
    protected String m_ColumnName;
    protected Font m_CubeFont;
    protected IFormatter m_Formatter;
    protected DataSchema m_DataSchema;
    /**
     * Shared with the caller through setRecord and overwritten on every render.
     */
    protected DataRecord m_Record;
    protected boolean m_IsTotal;
    
    protected static final Logger m_Log = Logger.getLogger(CellRenderer.class);
    /**
     * Shared zero-length result for total cells, so no array is allocated per total.
     */
    protected static final Filter[] NO_FILTERS = new Filter[0];

    private static final int HORIZONTAL_MARGIN = 2;
    /**
     * Keys of the map returned by getTableCellProperties.
     */
    public static final String TEXT = "text";
    public static final String ICON = "icon";
    public static final String TEXT_ALIGN = "text-align";
    public static final String ICON_ALIGN = "icon-align";
}

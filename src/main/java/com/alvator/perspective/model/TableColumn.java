/*
 * Holds one table column's display settings: name, header text, text and icon alignment, and
 * show-text and show-icon flags, plus an optional Format and an ordered list of CellRender
 * children. loaded() and dispose() pass the IBean lifecycle on to the Format and to each cell
 * render, and dispose() then drops both references. copyAttrs writes the scalar settings onto a
 * JDOM element. shallowCopy copies only those scalars, while deepCopy, through copyInto, also
 * deep-copies the Format and every cell render.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.Format;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class TableColumn implements IBean, IFormatter
{
    //========== Utility =======================================
    private static Logger m_Log = Logger.getLogger(TableColumn.class);

    /**
     * Static helpers that send a message, with an optional Throwable, to the class-wide log4j
     * logger at error or info level.
     */
    protected static void logError(String msg) {
        m_Log.error(msg);
    }
    protected static void logError(String msg, Throwable t) {
        m_Log.error(msg, t);
    }
    protected static void logInfo(String msg) {
        m_Log.info(msg);
    }
    //========== Facets ========================================
    protected boolean m_IsLoaded;

    /**
     * Returns false for any method name, so no property is reported as hidden.
     */
    public static boolean isHidden(String methodName)
    {
        return false;
    }

    public TableColumn()
    {
    }
    @Override//IBean
    public String getTagName()
    {
        return "table-column";
    }
    @Override//IBean
    public void loaded()
    {
        // The flag is set before the children are notified; m_CellRender must be non-null here, so
        // loaded() cannot follow dispose().
        m_IsLoaded = true;

        if (m_Format != null)
        {
            m_Format.loaded();
        }

        // Uses a raw iterator; each cell render is treated as an IBean and notified in list order.
        Iterator it = m_CellRender.iterator();

        while (it.hasNext())
        {
            IBean ib = (IBean)it.next();
            ib.loaded();
        }
    }
    @Override//IBean
    public void dispose()
    {
        // Disposes the Format, then every cell render, then drops both references; because of the
        // null checks a second dispose() does nothing.
        if (m_Format != null)
        {
            if (m_Format != null)
            m_Format.dispose();
            m_Format = null;
        }

        if (m_CellRender != null)
        {
            Iterator it = m_CellRender.iterator();

            while (it.hasNext())
            {
                IBean ib = (IBean)it.next();
                ib.dispose();
            }
        }

        m_CellRender = null;
    }
    //===================================
    //========== JDOM ===========================================
    //===================================
    public void copyAttrs(Element out)
    {
        // Only non-null strings become attributes, so an absent attribute stands for null; the two
        // flags are always written, as Yes or No.
        if (m_Name != null)
        {
            out.setAttribute("name", m_Name);
        }
        if (m_HeaderText != null)
        {
            out.setAttribute("header-text", m_HeaderText);
        }
        if (m_TextAlignment != null)
        {
            out.setAttribute("text-align", m_TextAlignment);
        }
        if (m_IconAlignment != null)
        {
            out.setAttribute("icon-align", m_IconAlignment);
        }
        out.setAttribute("show-text", m_ShowText ? "Yes" : "No");
        out.setAttribute("show-icon", m_ShowIcon ? "Yes" : "No");
    }
    /**
     * Creates an instance of the runtime class, which needs an accessible no-argument constructor,
     * and copies the six scalars; the Format stays null and the clone keeps its own empty
     * cell-render list.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        TableColumn clone = (TableColumn) this.getClass().newInstance();
        clone.m_Name = m_Name;
        clone.m_HeaderText = m_HeaderText;
        clone.m_TextAlignment = m_TextAlignment;
        clone.m_IconAlignment = m_IconAlignment;
        clone.m_ShowText = m_ShowText;
        clone.m_ShowIcon = m_ShowIcon;
        return  clone;
    }
    //==================================
    //========== Methods ===============
    //==================================
    //========== Creation =======================================
    //=========================================================================
    public TableColumn(String name)
    {
        // Alignments keep their Left defaults and both flags stay true; only the name is set.
        this();
        m_Name = name;
    }
    //========== Properties =====================================
    //========== format -----------------------------------------
    protected Format m_Format;

    @Override//IFormatter
    public Format getFormat()
    {
        return m_Format;
    }

    @Override//IFormatter
    public void setFormat(Format format)
    {
        m_Format = format;
    } //========== cellRender ------------------------------------
    @Override//IFormatter
        public void addCellRender(CellRender cellRender)

    {
        m_CellRender.add(cellRender);
    }

    @Override//IFormatter
    public void addCellRender(int idx, CellRender cellRender)
    {
        // idx must lie between 0 and the current count inclusive, or the list throws
        // IndexOutOfBoundsException.
        m_CellRender.add(idx, cellRender);
    }

    @Override//IFormatter
    public void addAllCellRenders(Collection<CellRender> collection)
    {
        m_CellRender.addAll(collection);
    }

    @Override//IFormatter
    public int indexOfCellRender(CellRender cellRender)
    {
        // Matches by equals and returns -1 when the render is absent.
        return m_CellRender.indexOf(cellRender);
    }

    @Override//IFormatter
    public void removeCellRender(CellRender cellRender)
    {
        m_CellRender.remove(cellRender);
    }

    @Override//IFormatter
    public void removeAllCellRenders(Collection collection)
    {
        m_CellRender.removeAll(collection);
    }

    @Override//IFormatter
    public void removeAllCellRenders()
    {
        m_CellRender.clear();
    }

    @Override//IFormatter
    public CellRender getCellRender(int idx)
    {
        return m_CellRender.get(idx);
    }

    @Override//IFormatter
    public int getCellRenderCount()
    {
        return m_CellRender.size();
    }

    @Override//IFormatter
    public Iterator<CellRender> getCellRenderIterator()
    {
        return m_CellRender.iterator();
    }

    @Override//IFormatter
    public List<CellRender> getCellRenderList()
    {
        // Returns the field itself, so changes a caller makes to it change this column.
        return m_CellRender;
    }

    @Override//IFormatter
    public void setCellRenderList(List<CellRender> list)
    {
        // Stores the list by reference, so it is shared with the caller; it must be non-null for
        // the cell-render methods and loaded() to work.
        m_CellRender = list;
    }
    //========== name -----------------------------------
    public String getName()
    {
        return m_Name;
    }
    public void setName(String name)
    {
        m_Name = name;
    }
    //========== headerText -----------------------------------
    public String getHeaderText()
    {
        return m_HeaderText;
    }
    public void setHeaderText(String headerText)
    {
        m_HeaderText = headerText;
    }
    //========== textAlignment -----------------------------------
    public String getTextAlignment()
    {
        return m_TextAlignment;
    }
    public void setTextAlignment(String textAlignment)
    {
        m_TextAlignment = textAlignment;
    }
    //========== iconAlignment -----------------------------------
    public String getIconAlignment()
    {
        return m_IconAlignment;
    }
    public void setIconAlignment(String iconAlignment)
    {
        m_IconAlignment = iconAlignment;
    }
    //========== showText -----------------------------------
    public boolean isShowText()
    {
        return m_ShowText;
    }
    public void setShowText(boolean showText)
    {
        m_ShowText = showText;
    }
    //========== showIcon -----------------------------------
    public boolean isShowIcon()
    {
        return m_ShowIcon;
    }
    public void setShowIcon(boolean showIcon)
    {
        m_ShowIcon = showIcon;
    }
    //======================================================================
    //========== FIELDS ====================================================
    //======================================================================
    protected List<CellRender> m_CellRender = new ArrayList<>();

    protected String m_Name;
    protected String m_HeaderText;
    /**
     * With these defaults a new column writes text-align and icon-align as Left and both flags as
     * Yes, even if nothing was set.
     */
    protected String m_TextAlignment = "Left";
    protected String m_IconAlignment = "Left";
    protected boolean m_ShowText = true;
    protected boolean m_ShowIcon = true;

    /**
     * Copies the scalars as shallowCopy does, then gives the target a deepCopy of the Format and a
     * fresh list of deep copies of each cell render, kept in order.
     */
    protected void copyInto(TableColumn copy)
    {
        copy.m_Name = this.m_Name;
        copy.m_HeaderText = this.m_HeaderText;
        copy.m_TextAlignment = this.m_TextAlignment;
        copy.m_IconAlignment = this.m_IconAlignment;
        copy.m_ShowText = this.m_ShowText;
        copy.m_ShowIcon = this.m_ShowIcon;

        // When this column has no Format, the target's Format is left as it was.
        if (m_Format != null)
            copy.m_Format = m_Format.deepCopy();

        // Replacing the list first discards any renders the target already held, so it ends with
        // exactly this column's renders.
        copy.m_CellRender = new ArrayList<>();
        Iterator<? extends CellRender> it = m_CellRender.iterator();

        while (it.hasNext())
        {
            CellRender e = it.next();
            copy.addCellRender(e.deepCopy());
        }

    }

    /**
     * @return the deep copy.
     */
    public TableColumn deepCopy() {
        // Always builds a plain TableColumn, even when called on a subclass, unlike shallowCopy,
        // which uses the runtime class.
        TableColumn copy = new TableColumn();
        copyInto(copy);
        return copy;
    }

}

/*
 * Describes content shown as a map: the map's location plus the names of the data key, data column
 * and tooltip column. Each setter stores the value and then calls the inherited notifyChanged with
 * a key of the form MapContent.Name. Copies and JDOM export carry all four fields, but they assign
 * the fields directly and so send no change notifications. The content reports the type Map and
 * the map file icon, and it cannot be filtered.
 */
package com.alvator.perspective.model;

import com.alvator.icons.FileIcons;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import javax.swing.Icon;

public class MapContent extends Content implements IBean {

    public static boolean isHidden(String methodName) {
        // no hidden attributes or children in this class
        return false;
    }

    @Override
    public String getTagName() {
        return "map";
    }

    @Override
    public void loaded() {
        super.loaded();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void copyAttrs(Element out) {
        // Each attribute is set only when non-null, and this class's attributes are added before
        // the parent's.
        if (m_MapURL != null) {
            out.setAttribute("map", m_MapURL);
        }
        if (m_DataKey != null) {
            out.setAttribute("data-key", m_DataKey);
        }
        if (m_DataColumn != null) {
            out.setAttribute("data-column", m_DataColumn);
        }
        if (m_ToolTipColumn != null) {
            out.setAttribute("tooltip-column", m_ToolTipColumn);
        }
        super.copyAttrs(out);
    }

    @Override
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // super.shallowCopy supplies the instance, so the cast relies on it keeping this class's
        // runtime type.
        MapContent copy = (MapContent) super.shallowCopy();
        copy.m_MapURL = m_MapURL;
        copy.m_DataKey = m_DataKey;
        copy.m_DataColumn = m_DataColumn;
        copy.m_ToolTipColumn = m_ToolTipColumn;
        return copy;
    }

    @Override
    public boolean canFilter() {
        // Map content never offers filtering.
        return false;
    }

    @Override
    public String getType() {
        return "Map";
    }

    @Override
    public Icon getIcon() {
        return FileIcons.MAP_FILE;
    }

    /** Map */
    protected String m_MapURL;
    public String getMapURL() {
        return m_MapURL;
    }
    public void setMapURL(String mapURL) {
        m_MapURL = mapURL;
        notifyChanged("MapContent.MapURL");
    }

    /** Data Key */
    protected String m_DataKey;
    public String getDataKey() {
        return m_DataKey;
    }
    public void setDataKey(String dataKey) {
        m_DataKey = dataKey;
        notifyChanged("MapContent.DataKey");
    }

    /** Data Column */
    protected String m_DataColumn;
    public String getDataColumn() {
        return m_DataColumn;
    }
    public void setDataColumn(String dataColumn) {
        m_DataColumn = dataColumn;
        notifyChanged("MapContent.DataColumn");
    }

    /** Tool Tip Column */
    protected String m_ToolTipColumn;
    public String getToolTipColumn() {
        return m_ToolTipColumn;
    }
    public void setToolTipColumn(String toolTipColumn) {
        m_ToolTipColumn = toolTipColumn;
        notifyChanged("MapContent.ToolTipColumn");
    }


    @Override
    public MapContent deepCopy() {
        // Always creates a plain MapContent; copyInto then fills in the parent's state and the
        // four map fields.
        MapContent copy = new MapContent();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(MapContent copy) {
        super.copyInto(copy);
        copy.m_MapURL = m_MapURL;
        copy.m_DataKey = m_DataKey;
        copy.m_DataColumn = m_DataColumn;
        copy.m_ToolTipColumn = m_ToolTipColumn;
    }
}

package com.alvator.ensemble.canvas;

import com.alvator.ensemble.I18N;
import com.alvator.canvas.graph.RelType;
import com.alvator.data2.DataSchema;
import com.alvator.i18n.I18NBypass;
import java.awt.Point;
import java.awt.event.ActionListener;
import org.apache.log4j.Logger;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Builds a cube from the data of its input: dimensions (hierarchies of levels) on rows and
 * columns, and measures.
 */
public class CubeGO extends InOutGO {

    public CubeGO() {
        m_Ins.add(new In("data", 0.5));
        m_Text = I18N.ENSEMBLE.getString("CubeGO.InitialText");
    }

    public static Icon getIcon() {
        return ICON;
    }

    /**
     * Opens the cube wizard on a wrapper of this node. The wizard and the viewer belong to the
     * cube package and are looked up by name.
     */
    public void showProperties() {
        try {
            Object wrapper = Class.forName(WRAPPER).getConstructor(CubeGO.class).newInstance(this);
            Class<?> wiz = Class.forName(WIZARD);
            for (java.lang.reflect.Constructor<?> c : wiz.getConstructors()) {
                if (c.getParameterCount() == 1 && c.getParameterTypes()[0].isInstance(wrapper)) {
                    showWizard(c.newInstance(wrapper));
                    return;
                }
            }
        } catch (Exception ex) {
            m_Log.error("Can't open the cube wizard", ex);
        }
    }

    private static ActionListener newViewListener(CubeGO go) {
        try {
            return (ActionListener) Class.forName(VIEWER).getConstructor(CubeGO.class).newInstance(go);
        } catch (Exception ex) {
            m_Log.error("Can't create the cube viewer", ex);
            return null;
        }
    }

    static final String WRAPPER = "com.alvator.ensemble.wizard.cube.CubeGOWrapper";
    static final String WIZARD = "com.alvator.ensemble.wizard.cube.CubeWizard";
    static final String VIEWER = "com.alvator.ensemble.canvas.action.ViewCubeListener";
    private static final Logger m_Log = Logger.getLogger(CubeGO.class);

    public void addDimension(String name, SortNode[] levels) {
        connectTo(new DimensionNode(name, levels), RelType.Owns);
    }

    public int getDimensionCount() {
        return getOwned(DimensionNode.class).size();
    }

    public DimensionNode getDimension(int idx) {
        return getOwned(DimensionNode.class).get(idx);
    }

    public void removeAllDimensions() {
        removeOwned(DimensionNode.class);
    }

    public void addMeasure(String name, String function, String pattern) {
        connectTo(new MeasureNode(name, function, pattern), RelType.Owns);
    }

    public int getMeasureCount() {
        return getOwned(MeasureNode.class).size();
    }

    public MeasureNode getMeasure(int idx) {
        return getOwned(MeasureNode.class).get(idx);
    }

    public void removeAllMeasures() {
        removeOwned(MeasureNode.class);
    }

    /** The schema of the data the cube is built from. */
    public DataSchema getDataSchema() {
        return getInputSchema();
    }

    /** The schema of the cube as last built, kept so the cube can be shown without its input. */
    public DataSchema getCachedSchema() {
        return m_CachedSchema;
    }

    public void setCachedSchema(DataSchema schema) {
        m_CachedSchema = schema;
    }

    public DataSchema getSchema() {
        return m_CachedSchema != null ? m_CachedSchema : getInputSchema();
    }

    public String getRowTitle() {
        return getUserProperty("Cube_RowTitle");
    }

    public void setRowTitle(String s) {
        setUserProperty("Cube_RowTitle", s);
    }

    public String getColumnTitle() {
        return getUserProperty("Cube_ColumnTitle");
    }

    public void setColumnTitle(String s) {
        setUserProperty("Cube_ColumnTitle", s);
    }

    public boolean isKeepRowTotals() {
        return flag("Cube_KeepRowTotals", true);
    }

    public void setKeepRowTotals(boolean b) {
        setFlag("Cube_KeepRowTotals", b);
    }

    public boolean isKeepColumnTotals() {
        return flag("Cube_KeepColumnTotals", true);
    }

    public void setKeepColumnTotals(boolean b) {
        setFlag("Cube_KeepColumnTotals", b);
    }

    public boolean isCollapseRows() {
        return flag("Cube_CollapseRows", false);
    }

    public void setCollapseRows(boolean b) {
        setFlag("Cube_CollapseRows", b);
    }

    public boolean isCollapseColumns() {
        return flag("Cube_CollapseColumns", false);
    }

    public void setCollapseColumns(boolean b) {
        setFlag("Cube_CollapseColumns", b);
    }

    public boolean isShowRowTotalsAfterDetails() {
        return flag("Cube_RowTotalsAfterDetails", true);
    }

    public void setShowRowTotalsAfterDetails(boolean b) {
        setFlag("Cube_RowTotalsAfterDetails", b);
    }

    public boolean isShowColumnTotalsAfterDetails() {
        return flag("Cube_ColumnTotalsAfterDetails", true);
    }

    public void setShowColumnTotalsAfterDetails(boolean b) {
        setFlag("Cube_ColumnTotalsAfterDetails", b);
    }

    private boolean flag(String key, boolean def) {
        String v = getUserProperty(key);
        return v == null ? def : "Yes".equals(v);
    }

    private void setFlag(String key, boolean b) {
        setUserProperty(key, b ? "Yes" : "No");
    }

    /** The menu adds viewing the cube. */
    public JPopupMenu getPopupMenu(Point pt) {
        JPopupMenu pm = super.getPopupMenu(pt);
        JMenuItem mi = I18NBypass.newMenuItem(I18N.ENSEMBLE.getString("CubeGO.VIEW_CUBE"));
        ActionListener al = newViewListener(this);
        if (al != null) {
            mi.addActionListener(al);
        }
        mi.setEnabled(al != null && getInput() != null);
        pm.add(mi, 1);
        return pm;
    }

    private DataSchema m_CachedSchema;

    private static final Icon ICON = new GOIcon("Q", new Color(240, 255, 224));
}

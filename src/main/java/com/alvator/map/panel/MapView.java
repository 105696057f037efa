package com.alvator.map.panel;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.map.IShape;
import com.alvator.map.IShapes;
import com.alvator.map.model.ColoringAlgorithm;
import com.alvator.map.model.Layer;
import com.alvator.map.model.MapFile;
import com.alvator.map.model.MapSource;
import com.alvator.map.view.IView;
import com.alvator.map.view.LegendView;
import com.alvator.map.view.Plot;
import com.alvator.map.view.PlotView;
import com.alvator.map.view.TitleView;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Draws a map file coloured by data. refresh reads the shapes and the data; each base shape is
 * matched to the data record whose key cell (getDataPrimaryKeyIndex) equals the shape's map key
 * attribute, and filled by the map's colouring from that record's fill column
 * (getFillDataColumn). Subclasses supply the data source, key and fill column. paint lays out
 * title, legend and plot within a 10-pixel margin and draws them.
 */
public class MapView implements ArgumentMap.ICallback
{
    public MapView(MapFile mapFile)
    {
        m_MapFile = mapFile;
        m_Plot = new Plot(null, null, null, Color.LIGHT_GRAY);
    }

    public MapFile getMapFile()
    {
        return m_MapFile;
    }

    /**
     * Reads the shapes of the map source and the enabled layers, then the data, and works out the
     * fill colours and legend. Read errors are logged and leave the part out.
     */
    public void refresh()
    {
        m_Table = null;
        m_DataPrimaryKeyIndex = -1;
        m_Legend = new ArrayList<LegendView.Entry>();
        if (m_MapFile == null) {
            m_Plot = new Plot(null, null, null, Color.LIGHT_GRAY);
            return;
        }

        IShapes shapes = null;
        MapSource src = m_MapFile.getMapSource();
        if (src != null) {
            try {
                shapes = src.getShapes();
            } catch (IOException ex) {
                m_Log.error("Can't read map source " + src.getConfig() + ": " + ex);
            }
        }

        try {
            IDataSource ds = getDataSource();
            if (ds != null) {
                m_Table = (ds instanceof DataTable) ? (DataTable) ds : DataTable.build(ds);
            }
        } catch (DataException ex) {
            m_Log.error("Can't read map data: " + ex, ex);
        }
        m_DataPrimaryKeyIndex = getDataPrimaryKeyIndex();

        ColoringAlgorithm coloring = m_MapFile.getColoringAlgorithm();
        Map<String, Color> fills = buildFills(coloring);
        m_Plot = new Plot(shapes, m_MapFile.getMapKey(), fills, coloring.getNoData());

        for (Layer layer : m_MapFile.getLayerList()) {
            if (!layer.isEnabled()) {
                continue;
            }
            try {
                m_Plot.addLayer(layer, layer.getShapes());
            } catch (IOException ex) {
                m_Log.error("Can't read layer " + layer.getName() + ": " + ex);
            }
        }
    }

    /**
     * Colours by key. With range colouring, numeric values shade from the smallest to the largest;
     * otherwise each distinct value takes the next palette colour, in data order.
     */
    private Map<String, Color> buildFills(ColoringAlgorithm coloring)
    {
        Map<String, Color> ret = new HashMap<String, Color>();
        if (m_Table == null || m_DataPrimaryKeyIndex < 0) {
            return ret;
        }
        String col = getFillDataColumn();
        int fillIdx = StringUtil.isEmpty(col) ? -1 : m_Table.getSchema().getColumnIndex(col);
        if (fillIdx < 0) {
            return ret;
        }
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        int count = m_Table.getRecordCount();
        for (int i = 0; i < count; i++) {
            DataRecord rec = m_Table.getRecord(i);
            Object key = rec.getData(m_DataPrimaryKeyIndex);
            Object value = rec.getData(fillIdx);
            if (key != null && value != null && !values.containsKey(keyText(key))) {
                values.put(keyText(key), value);
            }
        }

        boolean numeric = coloring.isRange() && !values.isEmpty();
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (Object v : values.values()) {
            if (!(v instanceof Number)) {
                numeric = false;
                break;
            }
            double d = ((Number) v).doubleValue();
            min = Math.min(min, d);
            max = Math.max(max, d);
        }

        if (numeric) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                double d = ((Number) e.getValue()).doubleValue();
                double f = (max > min) ? (d - min) / (max - min) : 1.0;
                ret.put(e.getKey(), coloring.getRangeColor(f));
            }
            int steps = (max > min) ? 5 : 1;
            for (int i = 0; i < steps; i++) {
                double f = (steps == 1) ? 1.0 : i / (double) (steps - 1);
                m_Legend.add(new LegendView.Entry(
                    format(min + f * (max - min)), coloring.getRangeColor(f)));
            }
        } else {
            Map<Object, Color> byValue = new LinkedHashMap<Object, Color>();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                Color c = byValue.get(e.getValue());
                if (c == null) {
                    c = coloring.getUniqueColor(byValue.size());
                    byValue.put(e.getValue(), c);
                    m_Legend.add(new LegendView.Entry(String.valueOf(e.getValue()), c));
                }
                ret.put(e.getKey(), c);
            }
        }
        m_LegendNumeric = numeric;
        return ret;
    }

    private static String format(double d)
    {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return String.valueOf((long) d);
        }
        return String.format("%.2f", d);
    }

    /**
     * Key cells are compared as text; whole doubles lose their fraction, as shape attributes do.
     */
    private static String keyText(Object key)
    {
        if (key instanceof Double || key instanceof Float) {
            double d = ((Number) key).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(key).trim();
    }

    /**
     * Builds the views in layout order: the title (when set), the legend (when shown and there
     * is something to show), then the plot, which takes what is left.
     */
    protected List<IView> buildViews()
    {
        List<IView> ret = new ArrayList<IView>();
        if (m_MapFile != null && StringUtil.notEmpty(m_MapFile.getTitle())) {
            ret.add(new TitleView(ArgumentMap.substitute(m_MapFile.getTitle(), this)));
        }
        if (m_MapFile != null && m_MapFile.isShowLegend() && !m_Legend.isEmpty()) {
            ret.add(new LegendView(m_Legend, m_LegendNumeric && m_MapFile.isContinuousLegend()));
        }
        m_PlotView = new PlotView(m_Plot, m_PointsOfInterest);
        ret.add(m_PlotView);
        return ret;
    }

    /**
     * Paints the map into a panel of the given size.
     */
    public void paint(Graphics2D g, Dimension sz)
    {
        Rectangle usableRect = new Rectangle(10, 10, sz.width - 20, sz.height - 20);
        List<IView> views = buildViews();
        for (IView view : views) {
            usableRect = view.doLayout(usableRect);
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            for (IView view : views) {
                view.paint(g2);
            }
        } finally {
            g2.dispose();
        }
    }

    /**
     * The map key of the topmost base shape under the panel point of the last paint, or null.
     */
    public String getKey(Point pt)
    {
        IShape shape = getShape(pt);
        return (shape == null) ? null : shape.getAttribute(m_MapFile.getMapKey());
    }

    /**
     * The map key of the idx-th base shape, or null.
     */
    public String getKey(int idx)
    {
        IShapes shapes = m_Plot.getShapes();
        if (shapes == null || idx < 0 || idx >= shapes.getShapes().size()) {
            return null;
        }
        return shapes.getShapes().get(idx).getAttribute(m_MapFile.getMapKey());
    }

    private IShape getShape(Point pt)
    {
        IShapes shapes = m_Plot.getShapes();
        if (shapes == null || m_PlotView == null || pt == null) {
            return null;
        }
        AffineTransform at = m_PlotView.getTransform();
        List<IShape> list = shapes.getShapes();
        for (int i = list.size() - 1; i >= 0; i--) {
            IShape shape = list.get(i);
            if (at.createTransformedShape(shape.getShape()).contains(pt)) {
                return shape;
            }
        }
        return null;
    }

    public String getToolTipText(Point pt)
    {
        PointOfInterest poi = getPointOfInterest(pt);
        if (poi != null) {
            return poi.getShape().getAttribute(m_MapFile.getMapKey());
        }
        return getToolTipText(getKey(pt));
    }

    /**
     * The key followed by its fill value, "key: value", or the key alone without data.
     */
    public String getToolTipText(String key)
    {
        if (key == null) {
            return null;
        }
        if (m_Table != null && m_DataPrimaryKeyIndex >= 0) {
            String col = getFillDataColumn();
            int fillIdx = StringUtil.isEmpty(col) ? -1 : m_Table.getSchema().getColumnIndex(col);
            if (fillIdx >= 0) {
                for (int i = 0; i < m_Table.getRecordCount(); i++) {
                    DataRecord rec = m_Table.getRecord(i);
                    Object k = rec.getData(m_DataPrimaryKeyIndex);
                    if (k != null && key.equals(keyText(k))) {
                        return key + ": " + rec.getData(fillIdx);
                    }
                }
            }
        }
        return key;
    }

    /**
     * The point of interest within reach of the panel point, from the last paint, or null.
     */
    public PointOfInterest getPointOfInterest(Point pt)
    {
        for (PointOfInterest poi : m_PointsOfInterest) {
            if (poi.contains(pt)) {
                return poi;
            }
        }
        return null;
    }

    public List<PointOfInterest> getPointsOfInterest()
    {
        return m_PointsOfInterest;
    }

    /**
     * The data coloring the map; none by default.
     */
    protected IDataSource getDataSource() throws DataException
    {
        return null;
    }

    /**
     * The data column whose values colour the shapes; none by default.
     */
    protected String getFillDataColumn()
    {
        return null;
    }

    /**
     * The index of the data column matched against the map key: by default the column named as
     * the map key, or -1.
     */
    protected int getDataPrimaryKeyIndex()
    {
        if (m_Table != null && m_MapFile != null && m_MapFile.getMapKey() != null) {
            return m_Table.getSchema().getColumnIndex(m_MapFile.getMapKey());
        }
        return -1;
    }

    /**
     * Values for ${name} in the title; none by default.
     */
    public String getValue(String name, String type)
    {
        return null;
    }

    protected MapFile m_MapFile;
    protected DataTable m_Table;
    protected int m_DataPrimaryKeyIndex = -1;
    protected PlotView m_PlotView;
    protected Plot m_Plot;
    protected final List<PointOfInterest> m_PointsOfInterest = new ArrayList<PointOfInterest>();
    private List<LegendView.Entry> m_Legend = new ArrayList<LegendView.Entry>();
    private boolean m_LegendNumeric;

    private static final Logger m_Log = Logger.getLogger(MapView.class);
}

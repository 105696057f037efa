/*
 * Adapts a JFreeChart plot so that a 3D category or scatter chart is drawn through the limn 3D
 * engine. Drawing builds a ChartWorld from the dataset and the axis settings, then places a camera
 * and backs it away until the projected chart fits the plot area. The world has a Y axis on each
 * side, an X axis from column keys or scatter X values, and a Z axis from row keys or scatter Z
 * values. The legend is chosen by chart type string: Y value bands for surfaces, one entry per
 * series for scatter, and one per row key otherwise. Legend colors come from a half-transparent
 * palette that is cached by size and shared with the rendered world.
 */
package com.alvator.chart2;

import com.alvator.chart2.data.ScatterDataset;
import com.alvator.chart2.data.ScatterSeries;
import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.Category3dType;
import com.alvator.chart2.model.Category3dUi;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.Format;
import com.alvator.chart2.model.Label;
import com.alvator.chart2.model.Legend;
import com.alvator.chart2.model.Scatter3dType;
import com.alvator.chart2.model.Tick;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.chart2.renderer.Formatter;
import com.alvator.limn.Camera;
import com.alvator.limn.ShadedColor;
import com.alvator.limn.chart.BaseAxisOverlay;
import com.alvator.limn.chart.ChartWorld;
import com.alvator.limn.chart.IAxisValues;
import com.alvator.limn.chart.LeftAxisOverlay;
import com.alvator.limn.chart.NumberAxisValues;
import com.alvator.limn.chart.RightAxisOverlay;
import com.alvator.limn.chart.StringAxisValues;
import com.alvator.ui.StandardColor;
import com.alvator.util.Angle3d;
import com.alvator.util.Point3d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.Dataset;

/**
 * Holds the chart model and dataset holder for the plot's lifetime; the camera angle, the first Y
 * tick label offset and the cached paints are the only state changed after construction.
 */
public class LimnPlotJ extends Plot
{
    public LimnPlotJ(Chart chart, DatasetHolder dh)
    {
        m_Chart = chart;
        m_DatasetHolder = dh;

        // Any chart type that is not a Scatter3dType is cast to Category3dType, so other types
        // fail here with a ClassCastException.
        ChartType ctype = m_Chart.getChartType();
        if (ctype instanceof Scatter3dType) {
            m_UI = ((Scatter3dType) ctype).getCategory3dUi();
        } else {
            m_UI = ((Category3dType) ctype).getCategory3dUi();
        }

        setDrawingSupplier(new LimnDrawingSupplier(DEFAULT_PAINT_COLORS));
    }

    public void setCameraAngle(Angle3d angle)
    {
        // The angle is cloned on the way in and on the way out, so later changes by a caller never
        // move this plot's camera.
        m_CameraAngle = angle.makeClone();
    }

    public Angle3d getCameraAngle()
    {
        return m_CameraAngle.makeClone();
    }

    public void draw(Graphics2D g2, Rectangle2D area, Point2D anchor, PlotState parentState,
            PlotRenderingInfo info)
    {

        // The world is rebuilt on every draw, so dataset and axis changes show up without any
        // reset call.
        ChartWorld world = createWorld();
        createValues(world);

        int cameraZ = 100;
        double width = area.getWidth();
        double height = area.getHeight();
        Point3d cameraPos = new Point3d(0, 0, cameraZ);
        // The camera starts 100 units back on the Z axis with a PI/3 field of view and the current
        // camera angle.
        Camera camera = new Camera(world, Math.PI / 3D, cameraPos, m_CameraAngle);
        camera.setScreenSize((int) width, (int) height);
        camera.updateMatrix();
        // move the camera back until the projected chart fits the plot area
        Rectangle2D bb = camera.getBoundingBox();
        // Steps back 20 units at a time, width first, then height. A zero or negative area size
        // skips its loop, so the projection is not scaled to that size.
        while ((width > 0) && (bb.getWidth() > width)) {
            cameraZ += 20;
            cameraPos.z = cameraZ;
            camera.setOrientation(cameraPos, m_CameraAngle);
            camera.updateMatrix();
            bb = camera.getBoundingBox();
        }
        while ((height > 0) && (bb.getHeight() > height)) {
            cameraZ += 20;
            cameraPos.z = cameraZ;
            camera.setOrientation(cameraPos, m_CameraAngle);
            camera.updateMatrix();
            bb = camera.getBoundingBox();
        }
        // Centers the projected bounding box in the area. Example: area x=10 width 400, box x=-150
        // width 300 gives 10+150+50=210, so the box spans 60..360 with 50 pixels spare on each
        // side.
        double xOffset = area.getX() - bb.getX() + ((width - bb.getWidth()) / 2.0);
        double yOffset = area.getY() - bb.getY() + ((height - bb.getHeight()) / 2.0);
        g2.translate(xOffset, yOffset);

        camera.paint(g2);
    }

    public ShadedColor[] getPaints(int count)
    {
        // The cache is keyed only on the array length. A repeat call with the same count returns
        // the same array and colors, and a different count replaces it with fresh paints from the
        // drawing supplier.
        if ((m_Paints == null) || (m_Paints.length != count)) {
            m_Paints = new ShadedColor[count];
            for (int i = 0; i < count; i++) {
                Paint p = getDrawingSupplier().getNextPaint();
                if (p instanceof Color) {
                    Color c = (Color) p;
                    // Supplier colors are kept at alpha 128 so the 3D faces are half transparent.
                    // A paint that is not a Color becomes white.
                    m_Paints[i] = new ShadedColor(new Color(c.getRed(), c.getGreen(), c.getBlue(),
                            128));
                } else {
                    m_Paints[i] = new ShadedColor(Color.white);
                }
            }
        }
        return m_Paints;
    }

    public Point getFirstYTickLabelOffset()
    {
        return new Point(m_FirstYTickLabelOffset.x, m_FirstYTickLabelOffset.y);
    }

    public void setFirstYTickLabelOffset(int x, int y)
    {
        m_FirstYTickLabelOffset = new Point(x, y);
    }

    @Override
    public String getPlotType()
    {
        return "LimnPlot";
    }

    public LegendItemCollection getLegendItems()
    {

        // The type string, not the ChartType class, picks the legend: "3D-Surface" gives value
        // bands, "3D-Scatter" gives one entry per series, and any other type gives one entry per
        // row key.
        if ("3D-Surface".equals(m_Chart.getType())) {
            return getYLegendItems();
        } else if ("3D-Scatter".equals(m_Chart.getType())) {
            return getScatterLegendItems();
        } else {
            return getZLegendItems();
        }
    }

    public LegendItemCollection getScatterLegendItems()
    {
        LegendItemCollection result = new LegendItemCollection();
        ScatterDataset ds = (ScatterDataset) m_DatasetHolder.getDataset();

        int rows = ds.getKeyCount();

        // the outline stroke is arbitrary...
        BasicStroke outlineStroke = new BasicStroke(1.0f);

        ShadedColor[] paints = getPaints(rows);
        // Walks series from last to first, so the last series is listed first in the legend.
        for (int i = rows - 1; i >= 0;) {
            ScatterSeries rowKey = ds.getKey(i);
            String label = String.valueOf(rowKey.key());
            Color paint = paints[i].getColor();
            // Legend swatches are made opaque. Example: a paint of (150,150,220) at alpha 128
            // appears as solid (150,150,220).
            if (paint.getAlpha() != 255) {
                paint = new Color(paint.getRed(), paint.getGreen(), paint.getBlue());
            }

            result.add(new LegendItem(label, null, null, null, AbstractRenderer.DEFAULT_SHAPE,
                    paint, outlineStroke, java.awt.Color.black));
            i--;
        }

        return result;
    }

    public LegendItemCollection getYLegendItems()
    {
        CategoryDataset ds = (CategoryDataset) m_DatasetHolder.getDataset();
        int cols = ds.getColumnCount();
        int rows = ds.getRowCount();
        Comparable[] colKeys = new Comparable[cols];
        Comparable[] rowKeys = new Comparable[rows];
        // Values are stored column-major at x*rows+y. With 3 rows, the value at row 1, column 1
        // sits at index 4.
        Object[] values = new Object[cols * rows];
        for (int x = 0; x < cols; x++) {
            colKeys[x] = ds.getColumnKey(x);
            for (int y = 0; y < rows; y++) {
                rowKeys[y] = ds.getRowKey(y);
                values[(x * rows) + y] = ds.getValue(y, x);
            }
        }

        // Builds the same Y axis as createWorld, with the same zero start and padding, so the
        // bands match the drawn tick positions.
        NumberAxisValues yAxis = buildNumberAxisValues(values, m_UI.getYAxis(), true, true,
                isPadY());
        int count = yAxis.getPositionCount();
        LegendItemCollection result = new LegendItemCollection();

        // the outline stroke is arbitrary...
        BasicStroke outlineStroke = new BasicStroke(1.0f);
        ShadedColor[] paints = getPaints(count);
        List<LegendItem> items = new ArrayList<LegendItem>();
        // Each adjacent pair of tick positions makes one band, so n positions give n-1 items. For
        // example, ticks 0, 10 and 20 give "0-10" and "10-20".
        for (int i = 0; i < (count - 1);) {
            String label1 = yAxis.getPosition(i).label;
            String label2 = yAxis.getPosition(i + 1).label;
            String label = label1 + "-" + label2;
            Color paint = paints[i].getColor();
            if (paint.getAlpha() != 255) {
                paint = new Color(paint.getRed(), paint.getGreen(), paint.getBlue());
            }

            items.add(new LegendItem(label, null, null, null, AbstractRenderer.DEFAULT_SHAPE,
                    paint, outlineStroke, java.awt.Color.black));
            i++;
        }

        Legend legend = m_Chart.getChartType().getLegend();

        String anchor = legend.getAnchor();
        // With the legend to the East or West, the bands are reversed so that higher values are
        // listed first.
        if (anchor.equals("East") || anchor.equals("West")) {
            Collections.reverse(items);
        }

        for (LegendItem item : items) {
            result.add(item);
        }

        return result;
    }

    public LegendItemCollection getZLegendItems()
    {
        LegendItemCollection result = new LegendItemCollection();
        Tick zTick = m_UI.getZAxis().getTick();
        NumberFormat nf = null;
        // Checks the current row keys, so a non-Number key never reaches the number formatter.
        if (isAllNumberRowKeys()) {
            Format format = (Format) zTick.getFormat();
            // Row keys are formatted with the Z axis tick format, in the locale chosen by
            // getLocale.
            nf = Formatter.buildNumberFormatter(format, getLocale(format));
        }

        CategoryDataset ds = (CategoryDataset) m_DatasetHolder.getDataset();
        int rows = ds.getRowCount();

        // the outline stroke is arbitrary...
        BasicStroke outlineStroke = new BasicStroke(1.0f);
        ShadedColor[] paints = getPaints(rows);
        // Rows are listed from last to first, like the scatter legend.
        for (int i = rows - 1; i >= 0;) {
            Object rowKey = ds.getRowKey(i);
            String label;
            if (nf != null) {
                label = nf.format(rowKey);
            } else {
                label = String.valueOf(rowKey);
            }
            Color paint = paints[i].getColor();
            if (paint.getAlpha() != 255) {
                paint = new Color(paint.getRed(), paint.getGreen(), paint.getBlue());
            }

            result.add(new LegendItem(label, null, null, null, AbstractRenderer.DEFAULT_SHAPE,
                    paint, outlineStroke, java.awt.Color.black));
            i--;
        }

        return result;
    }

    private ChartWorld createWorld()
    {
        Object[] values = new Object[0];
        Comparable[] colKeys = new Comparable[0];
        Comparable[] rowKeys = new Comparable[0];
        Dataset ds = m_DatasetHolder.getDataset();
        if (ds instanceof CategoryDataset) {
            CategoryDataset catds = (CategoryDataset) ds;
            int cols = catds.getColumnCount();
            int rows = catds.getRowCount();

            // The numeric flags are reset on every build. A single non-Number key in a dataset
            // makes that axis use string values. A dataset that is neither category nor scatter
            // leaves the arrays empty and the flags as they were before.
            m_XIsNumeric = true;
            m_ZIsNumeric = true;
            colKeys = new Comparable[cols];
            rowKeys = new Comparable[rows];
            values = new Object[cols * rows];
            for (int x = 0; x < cols; x++) {
                colKeys[x] = catds.getColumnKey(x);
                if (m_XIsNumeric) {
                    if (!(colKeys[x] instanceof Number)) {
                        m_XIsNumeric = false;
                    }
                }
                for (int y = 0; y < rows; y++) {
                    rowKeys[y] = catds.getRowKey(y);
                    if (m_ZIsNumeric) {
                        if (!(rowKeys[y] instanceof Number)) {
                            m_ZIsNumeric = false;
                        }
                    }
                    // Values use the same column-major layout as getYLegendItems, with column keys
                    // on X and row keys on Z.
                    values[(x * rows) + y] = catds.getValue(y, x);
                }
            }
        } else if (ds instanceof ScatterDataset) {
            ScatterDataset sds = (ScatterDataset) ds;
            m_XIsNumeric = true;
            m_ZIsNumeric = true;
            // Scatter data always gives numeric X and Z axes, built from the X and Z values rather
            // than from keys.
            colKeys = sds.getXValues();
            rowKeys = sds.getZValues();
            values = sds.getYValues();
        }

        NumberAxisValues left = buildNumberAxisValues(values, m_UI.getYAxis(), true, true,
                isPadY());
        // Both side axes share the same values, and only one of them is shown, chosen by the sign
        // of the camera's y angle.
        NumberAxisValues right = left.makeClone();
        if (m_CameraAngle.y > 0) {
            right.setShowAxis(false);
        } else {
            left.setShowAxis(false);
        }

        // Only the Y axis starts at zero. X and Z start at their data, and padding depends on
        // chart type.
        Object xAxisValues = m_XIsNumeric ? (Object) buildNumberAxisValues(colKeys, m_UI.getXAxis(),
                false, true, isPadX()) : (Object) buildStringAxisValues(colKeys, m_UI.getXAxis(),
                true);

        Object zAxisValues = m_ZIsNumeric ? (Object) buildNumberAxisValues(rowKeys, m_UI.getZAxis(),
                false, true, isPadZ()) : (Object) buildStringAxisValues(rowKeys, m_UI.getZAxis(),
                true);

        ChartWorld world = new ChartWorld(left, right, (IAxisValues) xAxisValues,
                (IAxisValues) zAxisValues);
        Paint paint = getBackgroundPaint();
        // The axes take the plot background color only when it is a plain Color. A gradient or
        // other Paint leaves the world's default.
        if (paint instanceof Color) {
            world.setAxesColor((Color) paint);
        }
        // The overlays are fetched and styled only after build(). Grid lines are always gray,
        // while tick and label text take their color and font from each axis model.
        world.build();

        Color gridColor = Color.GRAY;
        Tick yTick = m_UI.getYAxis().getTick();
        Font yTickFont = yTick.getFont();
        Label yLabel = m_UI.getYAxis().getLabel();
        Font yLabelFont = yLabel.getFont();
        LeftAxisOverlay leftOverlay = world.getLeftAxisOverlay();
        leftOverlay.setTickUi(gridColor, StandardColor.lookup(yTickFont.getFontColor()),
                yTickFont.getAWTFont());
        leftOverlay.setLabelUi(yLabel.getText(), StandardColor.lookup(yLabelFont.getFontColor()),
                yLabelFont.getAWTFont());
        // The first Y tick label offset is applied to the left overlay only when the X axis is
        // numeric. The right overlay never gets it.
        if (m_XIsNumeric) {
            leftOverlay.setFirstTickLabelOffset(m_FirstYTickLabelOffset);
        }

        RightAxisOverlay rightOverlay = world.getRightAxisOverlay();
        rightOverlay.setTickUi(gridColor, StandardColor.lookup(yTickFont.getFontColor()),
                yTickFont.getAWTFont());
        rightOverlay.setLabelUi(yLabel.getText(), StandardColor.lookup(yLabelFont.getFontColor()),
                yLabelFont.getAWTFont());

        Tick xTick = m_UI.getXAxis().getTick();
        Font xTickFont = xTick.getFont();
        Label xLabel = m_UI.getXAxis().getLabel();
        Font xLabelFont = xLabel.getFont();
        Tick zTick = m_UI.getZAxis().getTick();
        Font zTickFont = zTick.getFont();
        Label zLabel = m_UI.getZAxis().getLabel();
        Font zLabelFont = zLabel.getFont();
        BaseAxisOverlay baseOverlay = world.getBaseAxisOverlay();
        // The base overlay's left side carries the X axis and its right side carries the Z axis.
        baseOverlay.setLeftTickUi(gridColor, StandardColor.lookup(xTickFont.getFontColor()),
                xTickFont.getAWTFont());
        baseOverlay.setLeftLabelUi(xLabel.getText(), StandardColor.lookup(xLabelFont.getFontColor()),
                xLabelFont.getAWTFont());
        baseOverlay.setRightTickUi(gridColor, StandardColor.lookup(zTickFont.getFontColor()),
                zTickFont.getAWTFont());
        baseOverlay.setRightLabelUi(zLabel.getText(), StandardColor.lookup(zLabelFont.getFontColor()),
                zLabelFont.getAWTFont());

        return world;
    }

    private NumberAxisValues buildNumberAxisValues(Object[] values, Axis axis, boolean startAtZero,
            boolean showLabels, boolean pad)
    {

        // Labels show only when the axis tick marks are visible and the caller asks for them.
        showLabels = axis.getTick().isTickMarkVisible() && showLabels;
        NumberAxisValues ret = new NumberAxisValues(values, startAtZero, showLabels);
        Format format = (Format) axis.getTick().getFormat();
        NumberFormat ynf = Formatter.buildNumberFormatter(format, getLocale(format));
        ret.setFormat(ynf);
        if (pad) {
            // Padding widens the axis range by 8 percent. It is used for X on "3D-Column", Y on
            // "3D-Line", and every Z axis.
            ret.setPaddingPercent(8);
        }
        return ret;
    }

    private StringAxisValues buildStringAxisValues(Object[] values, Axis axis, boolean showLabels)
    {

        showLabels = axis.getTick().isTickMarkVisible() && showLabels;
        // String axes never start at zero. That flag is only meaningful for numeric ranges.
        return new StringAxisValues(values, false, showLabels);
    }

    private boolean isPadX()
    {
        String type = m_Chart.getType();
        if ("3D-Column".equals(type)) {
            return true;
        }
        return false;
    }

    private boolean isPadY()
    {
        String type = m_Chart.getType();
        if ("3D-Line".equals(type)) {
            return true;
        }
        return false;
    }

    private boolean isPadZ()
    {
        return true;
    }

    private boolean isAllNumberRowKeys()
    {
        // Assumes a category dataset. It returns true for a dataset with no rows.
        CategoryDataset ds = (CategoryDataset) m_DatasetHolder.getDataset();
        for (int i = 0; i < ds.getRowCount(); i++) {
            if (!(ds.getRowKey(i) instanceof Number)) {
                return false;
            }
        }
        return true;
    }

    private void createValues(ChartWorld world)
    {
        // not implemented; always fails
        throw new RuntimeException("Code commented out");
    }

    private Locale getLocale(Format f)
    {
        // The format's own locale wins, then the chart's locale, then the JVM default, so the
        // result is never null.
        Locale locale = (f != null) ? f.getLocale() : null;
        if (locale == null) {
            locale = m_Chart.getLocale();
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    public static final Angle3d DEFAULT_CAMERA_ANGLE = new Angle3d(0.3490658503988659,
            0.5235987755982988, 0.0);
    private Chart m_Chart;
    private DatasetHolder m_DatasetHolder;
    private Category3dUi m_UI;
    private boolean m_XIsNumeric = true;
    private boolean m_ZIsNumeric = true;
    /**
     * Default offset of (-3, -3) for the first Y tick label. The getter and setter copy the Point,
     * so callers never share this instance.
     */
    private Point m_FirstYTickLabelOffset = new Point(-3, -3);
    private Angle3d m_CameraAngle = DEFAULT_CAMERA_ANGLE;
    /**
     * Six palette colors, each at alpha 128. getPaints copies each Color as red, green and blue
     * with alpha 128.
     */
    private static Color[] DEFAULT_PAINT_COLORS = {new Color(150, 150, 220, 128),
            new Color(150, 220, 150, 128), new Color(220, 150, 150, 128),
            new Color(150, 220, 220, 128), new Color(220, 220, 150, 128),
            new Color(220, 150, 220, 128),};
    private ShadedColor[] m_Paints;
}

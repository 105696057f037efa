package com.alvator.chart2;

import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.limn.ArrayOf3dPoints;
import com.alvator.limn.IndexingPolygon;
import com.alvator.limn.Object3d;
import com.alvator.limn.Polyhedron;
import com.alvator.limn.RenderedPolygon;
import com.alvator.limn.ShadedColor;
import com.alvator.limn.World;
import com.alvator.limn.chart.ChartWorld;
import com.alvator.limn.chart.IAxisValues;
import com.alvator.util.Angle3d;
import com.alvator.util.Point3d;

import java.util.List;

import org.jfree.data.UnknownKeyException;
import org.jfree.data.category.CategoryDataset;

/**
 * Builds a 3D area chart in the ChartWorld, with one object per dataset row.
 */
public class LimnAreaValues
{
    private LimnPlot m_Plot;

    private ChartWorld m_World;

    private DatasetHolder m_DatasetHolder;

    private CategoryDataset m_Dataset;

    private ShadedColor[] m_Paints;

    /**
     * Builds one area object per dataset row and adds it to the world.
     * 
     * @param plot
     *            the plot supplying the row paints.
     * @param world
     *            the World.
     * @param ds
     *            the holder of the category dataset.
     */
    public LimnAreaValues(LimnPlot plot, ChartWorld world, DatasetHolder ds)
    {
        m_Plot = plot;
        m_World = world;
        m_DatasetHolder = ds;
        // The holder must hold a CategoryDataset; any other dataset fails the cast.
        m_Dataset = (CategoryDataset) m_DatasetHolder.getDataset();

        int rows = m_Dataset.getRowCount();
        // One paint per row. getPaints must return at least rows entries, since buildRow indexes
        // it by row.
        m_Paints = m_Plot.getPaints(rows);
        for (int i = 0; i < rows; i++)
            buildRow(i);
    }

    private void buildRow(int row)
    {
        Comparable rowKey = m_Dataset.getRowKey(row);
        List<?> cols = m_Dataset.getColumnKeys();
        // Each row yields one object, so every id is "v.<row>.0".
        int id = 0;

        IAxisValues xAxis = m_World.getBottomLeftAxisValues();
        IAxisValues yAxis = m_World.getLeftAxisValues();
        IAxisValues zAxis = m_World.getBottomRightAxisValues();
        double pos = zAxis.getLocation(rowKey);
        // Axis locations are scaled by 200 and truncated into world units. For example, location
        // 0.25 gives z 50 and step size 0.1 gives width 20.
        int zPos = (int) (pos * 200.0);
        int zWidth = (int) (zAxis.getStepSize() * 200.0);

        String prefix = "v." + row + ".";
        double[] values = new double[cols.size()];
        double[] xPos = new double[cols.size()];
        for (int i = 0; i<values.length; i++)
        {
            Comparable columnKey = (Comparable) cols.get(i);
            // Stored as a double but truncated to a whole unit first.
            xPos[i] = (int) (xAxis.getLocation(columnKey) * 200.0);
            try
            {
                Number n = m_Dataset.getValue(rowKey, columnKey);
                // A null value or an unknown key leaves the array default of 0.0, so the area
                // drops to the base there.
                if (n != null)
                    values[i] = (yAxis.getLocation(n) * 200.0);
            }
            catch (UnknownKeyException e)
            {
                // Do nothing - draw a 0 value
            }
        }
        buildColumnValues(prefix + id, values, xPos, zPos, zWidth, m_Paints[row]);
     }

    /*
     * Builds the polyhedron for a row and adds it to the world at the
     * given z position.
     */
    public void buildColumnValues(String id, double[] yValue, double[] xPos, double zPos, double zWidth,
        ShadedColor color)
    {
        // The inset is a fifth of the width. Width 20 gives inset 4, half width 10, front 6 and
        // back -6.
        Polyhedron poly = renderedValue(yValue, zWidth, zWidth / 5.0, xPos, color);
        // The polyhedron is built around z = 0 and placed at zPos by the object.
        Value value = new Value(m_World, new Point3d(0, 0, zPos), new Angle3d(), poly);
        value.setId(id);
    }

    private static class Value extends Object3d
    {
        public Value(World world, Point3d pos, Angle3d angle, Polyhedron poly)
        {
            super(world, pos, angle);
            setPolyhedron(poly, new Point3d(1.0, 1.0, 1.0));
        }
    }

    /**
     * Builds a 3D area: for each value four points (bottom front, top front,
     * top back, bottom back) at its x position, joined to the next value's
     * points, with end caps at the start and end.
     * 
     * @param xPos the position on the x
     */
    public static Polyhedron renderedValue(double[] values, double zWidth, double zInset,
        double[] xPos, ShadedColor color)
    {
        // Four points per value; point i*4+k is corner k of value i.
        int noPoints = values.length * 4; 
        double[] x = new double[noPoints]; 
        double[] y = new double[noPoints]; 
        double[] z = new double[noPoints]; 
        double hw = zWidth / 2.0;
        double front = hw - zInset;
        double back = -hw + zInset;
        for (int i = 0; i<values.length; i++)
        {
            int n = i * 4;
            x[n] = xPos[i];
            x[n+1] = xPos[i];
            x[n+2] = xPos[i];
            x[n+3] = xPos[i];
            y[n] = 0;
            y[n+1] = values[i];
            y[n+2] = values[i];
            y[n+3] = 0;
            z[n] = front;
            z[n+1] = front;
            z[n+2] = back;
            z[n+3] = back;
        }
        ArrayOf3dPoints pts = new ArrayOf3dPoints(x, y, z, noPoints);
        // there is no wrapping around of the sides, there is a side taking the
        // end points to the height 0 - these need subtracting from the noPoints
        int noSides = noPoints - 2;
        IndexingPolygon[] polygons = new IndexingPolygon[noSides];
        // Gap i fills polygon slots 4i to 4i+3, leaving the last two slots for the caps.
        for (int i = 0; i<values.length-1; i++)
        {
            int n = i * 4;
            // in a rough clock wise arrangement
            polygons[n] = new RenderedPolygon(n+"-0", new int[] { n, n+1, n+5, n+4 }, color);
            polygons[n+1] = new RenderedPolygon(n+"-1", new int[] { n+1, n+2, n+6, n+5 }, color);
            polygons[n+2] = new RenderedPolygon(n+"-2", new int[] { n+2, n+3, n+7, n+6 }, color);
            polygons[n+3] = new RenderedPolygon(n+"-3", new int[] { n+3, n, n+4, n+7 }, color);
        }
        // The start cap lists its corners in the reverse order of the end cap, since the two face
        // opposite ways.
        polygons[noSides-2] = new RenderedPolygon("start", new int[] { 0, 3, 2, 1 }, color);
        polygons[noSides-1] = new RenderedPolygon("end", new int[] { noPoints - 1, noPoints-4, noPoints-3, noPoints-2 }, color);
        return new Polyhedron(pts, polygons);
    }
}

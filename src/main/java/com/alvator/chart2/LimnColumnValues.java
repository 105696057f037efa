/*
 * Turns each value of a category dataset into a 3D box in a chart world. Rows map to depth,
 * columns to horizontal position, and the value to height. The constructor takes the dataset from
 * the holder and gets one paint per row from the plot. buildRow then walks that row's columns and
 * scales axis locations by 200 into world units. buildColumnValues builds an eight-point
 * polyhedron with buildValue and places it as an Object3d at the row's depth.
 */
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

import java.util.Iterator;
import java.util.List;

import org.jfree.data.UnknownKeyException;
import org.jfree.data.category.CategoryDataset;

public class LimnColumnValues
{
    private LimnPlot m_Plot;

    private ChartWorld m_World;

    private DatasetHolder m_DatasetHolder;

    private CategoryDataset m_Dataset;

    /**
     * Indexed by row number, so getPaints must return at least as many entries as the dataset has
     * rows.
     */
    private ShadedColor[] m_Paints;

    /**
     * Builds one column object per dataset value and adds it to the world.
     * 
     * @param plot
     *            the plot supplying the row paints.
     * @param world
     *            the World.
     * @param ds
     *            the holder of the category dataset.
     */
    public LimnColumnValues(LimnPlot plot, ChartWorld world, DatasetHolder ds)
    {
        m_Plot = plot;
        m_World = world;
        m_DatasetHolder = ds;
        m_Dataset = (CategoryDataset) m_DatasetHolder.getDataset();

        int rows = m_Dataset.getRowCount();
        m_Paints = m_Plot.getPaints(rows);
        for (int i = 0; i < rows; i++)
            buildRow(i);
    }

    private void buildRow(int row)
    {
        Comparable rowKey = m_Dataset.getRowKey(row);
        List<?> cols = m_Dataset.getColumnKeys();
        Iterator<?> it = cols.iterator();
        int id = 0;

        IAxisValues xAxis = m_World.getBottomLeftAxisValues();
        IAxisValues yAxis = m_World.getLeftAxisValues();
        IAxisValues zAxis = m_World.getBottomRightAxisValues();
        // Locations are scaled by 200 and truncated to int: a z location of 0.375 gives zPos 75,
        // and a step size of 0.25 gives zWidth 50.
        double pos = zAxis.getLocation(rowKey);
        int zPos = (int) (pos * 200.0);
        int zWidth = (int) (zAxis.getStepSize() * 200.0);
        // The width of one category slot along x, derived from the step size in the same way as
        // zWidth.
        int xWidth = (int) (xAxis.getStepSize() * 200.0);

        // Ids take the form "v.<row>.<n>", so the first box built in row 2 gets "v.2.0".
        String prefix = "v." + row + ".";
        while (it.hasNext())
        {
            Comparable columnKey = (Comparable) it.next();
            int xPos = (int) (xAxis.getLocation(columnKey) * 200.0);
            try
            {
                Number n = m_Dataset.getValue(rowKey, columnKey);
                // A null value still produces a box, flat at zero height. Any other value becomes
                // its y axis location times 200.
                double value = (n == null) ? 0.0 : (yAxis.getLocation(n) * 200.0);
                // id is incremented only after getValue succeeds, so a skipped column does not use
                // up an id.
                buildColumnValues(prefix + id++, value, xPos, xWidth, zPos, zWidth, m_Paints[row]);
            }
            catch (UnknownKeyException e)
            {
                // Do nothing - no column is drawn
            }
        }
    }

    /*
     * Builds the polyhedron for a single value and adds it to the world at
     * the given z position.
     */
    public void buildColumnValues(String id, double yValue, int xPos, int xWidth, int zPos, int zWidth,
        ShadedColor color)
    {
        // Each inset is a fifth of its width, using integer division: a zWidth of 50 gives 10, and
        // an xWidth of 37 gives 7.
        Polyhedron poly = buildValue(yValue, zWidth, zWidth / 5, xPos, xWidth, xWidth / 5, color);
        // The polyhedron's z values are centred on 0 and the object supplies the depth, while x
        // positions are built into the points themselves.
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
     * Builds a 3D column: points 0-3 on the left x edge and 4-7 on the right
     * x edge, each set being bottom front, top front, top back, bottom back.
     */
    public static Polyhedron buildValue(double v1, int zWidth, int zInset, int xPos, int xWidth,
        int xInset, ShadedColor color)
    {
        int noPoints = 8;
        double hw = zWidth / 2.0;
        double[] x = new double[noPoints];
        double[] y = new double[noPoints];
        double[] z = new double[noPoints];
        // With xPos 100, xWidth 40 and inset 8, the left edge is 100-20+8=88 and the right edge
        // 112. xWidth/2 is integer division, so an odd width drops half a unit.
        x[0] = x[1] = x[2] = x[3] = xPos - (xWidth / 2) + xInset;
        x[4] = x[5] = x[6] = x[7] = xPos + (xWidth / 2) - xInset;
        y[0] = 0.0;
        // A negative value is not clamped, so the box then reaches below zero.
        y[1] = v1;
        y[2] = v1;
        y[3] = 0.0;
        y[4] = 0.0;
        y[5] = v1;
        y[6] = v1;
        y[7] = 0.0;
        // With zWidth 50 and zInset 10, hw is 25, so the faces sit at z 15 and -15.
        double front = hw - zInset;
        double back = -hw + zInset;
        z[0] = front;
        z[1] = front;
        z[2] = back;
        z[3] = back;
        z[4] = front;
        z[5] = front;
        z[6] = back;
        z[7] = back;
        ArrayOf3dPoints pts = new ArrayOf3dPoints(x, y, z, noPoints);
        // Polygons 0 to 3 join the left edge to the right edge as the front, top, back and bottom
        // faces. Polygons 4 and 5 are the left and right end caps, with the left cap's vertex
        // order reversed.
        int noSides = 6;
        IndexingPolygon[] polygons = new IndexingPolygon[noSides];
        // in a rough clock wise arrangement
        polygons[0] = new RenderedPolygon(new int[] { 0, 1, 5, 4 }, color);
        polygons[1] = new RenderedPolygon(new int[] { 1, 2, 6, 5 }, color);
        polygons[2] = new RenderedPolygon(new int[] { 2, 3, 7, 6 }, color);
        polygons[3] = new RenderedPolygon(new int[] { 3, 0, 4, 7 }, color);
        polygons[4] = new RenderedPolygon(new int[] { 2, 1, 0, 3 }, color);
        polygons[5] = new RenderedPolygon(new int[] { 4, 5, 6, 7 }, color);
        return new Polyhedron(pts, polygons);
    }
}

/*
 * Builds a 3D surface from a category dataset and colours it in bands by value. The constructor
 * turns each cell between adjacent rows and columns into a four-cornered polygon whose x and z
 * come from the column and row keys and whose y comes from the value, all scaled by 200.
 * paintValues then takes each inner y-axis position as a marker and passes every surface piece to
 * splitValueIfNecessary, which recolours polygons wholly above the marker and has splitPolygon cut
 * straddling ones in two. Each split replaces the piece's Polyhedron, so later markers work on the
 * already cut shapes.
 */
package com.alvator.chart2;

import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.limn.ArrayOf3dPoints;
import com.alvator.limn.IndexingPolygon;
import com.alvator.limn.Object3d;
import com.alvator.limn.Polyhedron;
import com.alvator.limn.RangeD;
import com.alvator.limn.RenderedPolygon;
import com.alvator.limn.ShadedColor;
import com.alvator.limn.World;
import com.alvator.limn.chart.ChartWorld;
import com.alvator.limn.chart.IAxisValues;
import com.alvator.limn.chart.NumberAxisValues;
import com.alvator.util.Angle3d;
import com.alvator.util.Point3d;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jfree.data.UnknownKeyException;
import org.jfree.data.category.CategoryDataset;

public class LimnSurfaceValues
{
	/**
	 * The holder must give a CategoryDataset or the cast throws; R rows and C columns yield
	 * (R-1)*(C-1) cells, and fewer than two of either yields none, leaving paintValues an empty
	 * list.
	 */
	public LimnSurfaceValues(LimnPlot plot, ChartWorld world, DatasetHolder ds)
	{
		m_Plot = plot;
		m_World = world;
		m_DatasetHolder = ds;
		m_Dataset = (CategoryDataset) m_DatasetHolder.getDataset();
		int rows = m_Dataset.getRowCount();
		int cols = m_Dataset.getColumnCount();
		IAxisValues xAxis = m_World.getBottomLeftAxisValues();
		IAxisValues yAxis = m_World.getLeftAxisValues();
		IAxisValues zAxis = m_World.getBottomRightAxisValues();

		// One colour is requested per y-axis position: index 0 is the base colour of every cell,
		// and index i is applied above marker i in paintValues.
		m_Paints = m_Plot.getPaints(yAxis.getPositionCount());

		List<Value> values = new ArrayList<Value>();
		for (int row = 0; row < rows - 1; row++)
		{
			Comparable rowKey1 = m_Dataset.getRowKey(row);
			Comparable rowKey2 = m_Dataset.getRowKey(row + 1);
			// The factor 200 is shared with value() and with the markers in paintValues, so all y
			// comparisons during splitting use the same scale.
			double z1 = zAxis.getLocation(rowKey1) * 200;
			double z2 = zAxis.getLocation(rowKey2) * 200;
			for (int col = 0; col < cols - 1; col++)
			{
				Comparable columnKey1 = m_Dataset.getColumnKey(col);
				Comparable columnKey2 = m_Dataset.getColumnKey(col + 1);
				double x1 = xAxis.getLocation(columnKey1) * 200;
				double x2 = xAxis.getLocation(columnKey2) * 200;

				double y11 = value(yAxis, rowKey1, columnKey1);
				double y12 = value(yAxis, rowKey1, columnKey2);
				double y21 = value(yAxis, rowKey2, columnKey1);
				double y22 = value(yAxis, rowKey2, columnKey2);

				int noPoints = 4;
				double[] x = new double[noPoints];
				double[] y = new double[noPoints];
				double[] z = new double[noPoints];

				// Corners go round the cell: 0 at (x1,z1), 1 at (x2,z1), 2 at (x2,z2), 3 at
				// (x1,z2), each with the value at that row and column.
				z[0] = z1;
				x[0] = x1;
				y[0] = y11;
				z[1] = z1;
				x[1] = x2;
				y[1] = y12;
				z[2] = z2;
				x[2] = x2;
				y[2] = y22;
				z[3] = z2;
				x[3] = x1;
				y[3] = y21;

				ArrayOf3dPoints pts = new ArrayOf3dPoints(x, y, z, noPoints);
				IndexingPolygon[] polygons = new IndexingPolygon[1];
				// The index order 2,1,0,3 walks the corners in the opposite direction to how they
				// were stored.
				polygons[0] = new RenderedPolygon(new int[] { 2, 1, 0, 3 }, m_Paints[0]);
				Polyhedron poly = new Polyhedron(pts, polygons);

				// Each cell sits at the origin with no rotation, since its vertices already carry
				// the scaled coordinates.
				values.add(new Value(m_World, new Point3d(), new Angle3d(), poly));
			}
		}
		paintValues(values);
	}

	protected void paintValues(List<Value> values)
	{
		IAxisValues yAxis = m_World.getLeftAxisValues();
		// The first and last positions are never markers; for a four-position axis only positions
		// 1 and 2 split the surface, giving up to three colour bands.
		for (int i = 1; i < m_Paints.length - 1; i++)
		{
			// The cast requires the left axis to be a NumberAxisValues.
			IAxisValues.Position pos = ((NumberAxisValues) yAxis).getPosition(i);
			double marker = 200.0 * pos.location;
			m_Log.debug("Splitting surface at " + marker);
			for (Value v : values)
				splitValueIfNecessary(v, marker, m_Paints[i]);
		}
	}

	protected void splitValueIfNecessary(Value v, double marker, ShadedColor color)
	{
		Polyhedron p = v.getPolyhedron();
		ArrayOf3dPoints pts = p.getVertices();
		int pcount = p.getPolygonCount();
		for (int j = 0; j < pcount; j++)
		{
			IndexingPolygon ip = p.getPolygon(j);
			int[] is = ip.getIndices();
			// Only a polygon with vertices strictly on both sides reaches the split; one touching
			// the marker from either side is settled by the first two tests.
			RangeD yRange = getYRange(is, pts);

			// entirely below the marker: keep the current colour
			if (yRange.max <= marker)
				;
			else if (yRange.min >= marker)
				ip.setShadedColor(color.makeClone());
			else
			{
				splitPolygon(v, ip, j, marker, color);
				// The split replaces the shape and inserts the second half at j + 1, which is
				// already on one side of the marker.
				if (v.getPolyhedron() != p)
				{
					// pcount grows by one, so the loop still reaches the original polygons that
					// followed; if splitPolygon logged an error and returned, the shape is
					// unchanged and this block is skipped.
					p = v.getPolyhedron();
					pts = p.getVertices();
					pcount = p.getPolygonCount();
					j++;
				}
			}
		}
	}

	protected void splitPolygon(Value v, IndexingPolygon ip, int polyIndex, double marker, ShadedColor color)
	{
		Polyhedron p = v.getPolyhedron();
		ArrayOf3dPoints pts = p.getVertices();
		int[] is = ip.getIndices();
		// Which branch runs depends on the side vertex 0 lies on; in both, the loop holding vertex
		// 0 stays at polyIndex and the other half goes to polyIndex + 1.
		double startY = pts.y[is[0]];
		if (startY <= marker)
		{
			// Example: indices {2,1,0,3} with y 0,10,10,0 and marker 5 give firstIdx 1 and lastIdx
			// 3; crossings fall on edges 2-1 and 0-3, and the halves become {2,4,5,3} below and
			// {4,1,0,5} above, with 4 and 5 the new vertices.
			int firstIdx = firstYAbove(pts, is, 1, marker);
			if (firstIdx < 0)
			{
				m_Log.error("Can't split - firstYAbove is -ve");
				return;
			}
			int lastIdx = firstYBelow(pts, is, firstIdx + 1, marker);
			if (lastIdx < 0)
				lastIdx = 0;
			Point3d firstPt = getYPoint(pts.getPoint(is[firstIdx - 1]), pts.getPoint(is[firstIdx]), marker);
			Point3d lastPt = getYPoint(pts.getPoint(is[wrap(lastIdx - 1, is)]), pts.getPoint(is[lastIdx]), marker);
			ArrayOf3dPoints additions = new ArrayOf3dPoints(2);
			additions.setPoint(0, firstPt);
			additions.setPoint(1, lastPt);

			// Polygons after polyIndex shift up by one to leave room for the second half.
			IndexingPolygon[] newPolys = new IndexingPolygon[p.getPolygonCount() + 1];
			for (int i = 0; i < polyIndex; i++)
				newPolys[i] = p.getPolygon(i).makeClone();
			for (int i = polyIndex + 1; i < p.getPolygonCount(); i++)
				newPolys[i + 1] = p.getPolygon(i).makeClone();

			// The two crossing points are referenced as vertices npoints and npoints + 1, after
			// every existing vertex, so indices in the copied polygons keep their meaning.
			int[] idxs1 = buildFirstLoop(is, firstIdx, lastIdx, pts.npoints);
			int[] idxs2 = buildLastLoop(is, firstIdx, lastIdx, pts.npoints);
			newPolys[polyIndex] = new RenderedPolygon(idxs1, ip.getShadedColor().makeClone());
			newPolys[polyIndex + 1] = new RenderedPolygon(idxs2, color.makeClone());
			Polyhedron newShape = new Polyhedron(new ArrayOf3dPoints(pts, additions), newPolys);

			v.setPolyhedron(newShape);
		}
		else
		{
			int firstIdx = firstYBelow(pts, is, 1, marker);
			if (firstIdx < 0)
			{
				m_Log.error("Can't split - firstYBelow is -ve");
				return;
			}
			int lastIdx = firstYAbove(pts, is, firstIdx + 1, marker);
			if (lastIdx < 0)
				lastIdx = 0;
			Point3d firstPt = getYPoint(pts.getPoint(is[firstIdx - 1]), pts.getPoint(is[firstIdx]), marker);
			Point3d lastPt = getYPoint(pts.getPoint(is[wrap(lastIdx - 1, is)]), pts.getPoint(is[lastIdx]), marker);
			ArrayOf3dPoints additions = new ArrayOf3dPoints(2);
			additions.setPoint(0, firstPt);
			additions.setPoint(1, lastPt);

			IndexingPolygon[] newPolys = new IndexingPolygon[p.getPolygonCount() + 1];
			for (int i = 0; i < polyIndex; i++)
				newPolys[i] = p.getPolygon(i).makeClone();
			for (int i = polyIndex + 1; i < p.getPolygonCount(); i++)
				newPolys[i + 1] = p.getPolygon(i).makeClone();

			int[] idxs1 = buildFirstLoop(is, firstIdx, lastIdx, pts.npoints);
			int[] idxs2 = buildLastLoop(is, firstIdx, lastIdx, pts.npoints);
			// Here vertex 0 is above the marker, so the first loop takes the new colour and the
			// second keeps the old one.
			newPolys[polyIndex] = new RenderedPolygon(idxs1, color.makeClone());
			newPolys[polyIndex + 1] = new RenderedPolygon(idxs2, ip.getShadedColor().makeClone());
			Polyhedron newShape = new Polyhedron(new ArrayOf3dPoints(pts, additions), newPolys);

			v.setPolyhedron(newShape);
		}
	}

	/**
	 * Keeps the vertices before first and, when last is not 0, those from last to the end, joined
	 * through the two crossing points; fewer than three entries throws.
	 */
	private static int[] buildFirstLoop(int[] is, int first, int last, int additionPos)
	{
		List<Integer> list = new ArrayList<Integer>();
		for (int pos = 0; pos < first;)
			list.add(is[pos++]);
		list.add(additionPos);
		list.add(additionPos + 1);
		if (last > 0)
		{
			for (int pos = last; pos < is.length;)
				list.add(is[pos++]);
		}
		int[] ret = new int[list.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = list.get(i);
		if (ret.length < 3)
			throw new IllegalArgumentException("buildFirstLoop first=" + first + " last=" + last);
		return ret;
	}

	/**
	 * A last of 0 stands for the end of the list; the result is the first crossing, the vertices
	 * from first up to but not including last, then the second crossing.
	 */
	private static int[] buildLastLoop(int[] is, int first, int last, int additionPos)
	{
		if (last == 0)
			last = is.length;
		List<Integer> list = new ArrayList<Integer>();
		list.add(additionPos);
		for (int pos = first; pos < last;)
			list.add(is[pos++]);
		list.add(additionPos + 1);
		int[] ret = new int[list.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = list.get(i);
		if (ret.length < 3)
			throw new IllegalArgumentException("buildLastLoop first=" + first + " last=" + last);
		return ret;
	}

	/**
	 * Brings an index into 0..is.length-1 by adding or subtracting the length; for a length of 4,
	 * -1 becomes 3.
	 */
	private static int wrap(int idx, int[] is)
	{
		while (idx < 0)
			idx = idx + is.length;
		while (idx >= is.length)
			idx = idx - is.length;
		return idx;
	}

	/**
	 * Interpolates linearly on y: with pt1.y 0, pt2.y 10 and marker 5 the ratio is 0.5, so x and z
	 * fall halfway; equal y on both points makes the ratio a division by zero.
	 */
	protected static Point3d getYPoint(Point3d pt1, Point3d pt2, double marker)
	{
		double yLen = pt2.y - pt1.y;
		double offset = marker - pt1.y;
		double lenRatio = offset / yLen;
		double xPos = pt1.x + (pt2.x - pt1.x) * lenRatio;
		double zPos = pt1.z + (pt2.z - pt1.z) * lenRatio;
		return new Point3d(xPos, marker, zPos);
	}

	// values in is are indexes into pts
	protected int firstYAbove(ArrayOf3dPoints pts, int[] is, int start, double marker)
	{
		// Returns a position in is, not a vertex number, or -1 if none from start on; a vertex
		// exactly on the marker counts as above.
		int i;
		for (i = start; i < is.length; i++)
		{
			double currentY = pts.y[is[i]];
			if (currentY >= marker)
				return i;
		}
		return -1;
	}

	// values in is are indexes into pts
	protected int firstYBelow(ArrayOf3dPoints pts, int[] is, int start, double marker)
	{
		// Mirrors firstYAbove; a vertex exactly on the marker counts as below.
		int i;
		for (i = start; i < is.length; i++)
		{
			double currentY = pts.y[is[i]];
			if (currentY <= marker)
				return i;
		}
		return -1;
	}

	// values in is are indexes into pts
	protected RangeD getYRange(int[] is, ArrayOf3dPoints pts)
	{
		// Vertex 0 seeds both bounds, so the else-if is enough; is needs at least one entry.
		double minY = pts.y[is[0]];
		double maxY = minY;
		for (int i = 1; i < is.length; i++)
		{
			double y = pts.y[is[i]];
			if (y < minY)
				minY = y;
			else if (y > maxY)
				maxY = y;
		}
		return new RangeD(minY, maxY);
	}

	private double value(IAxisValues axis, Comparable rowKey, Comparable columnKey)
	{
		try
		{
			// A missing value or an unknown key gives y 0 directly, not the axis location of zero.
			Number n = m_Dataset.getValue(rowKey, columnKey);
			if (n == null)
				return 0;
			return axis.getLocation(n) * 200;
		}
		catch (UnknownKeyException e)
		{
			return 0;
		}
	}

	private LimnPlot m_Plot;
	private ChartWorld m_World;
	private DatasetHolder m_DatasetHolder;
	private CategoryDataset m_Dataset;
	private ShadedColor[] m_Paints;

	private static final Logger m_Log = Logger.getLogger(LimnSurfaceValues.class);

	/**
	 * Holds one surface piece whose Polyhedron is swapped each time it is split.
	 */
	private static class Value
			extends Object3d
	{
		public Value(World world, Point3d pos, Angle3d angle, Polyhedron poly)
		{
			super(world, pos, angle);
			setPolyhedron(poly);
		}

		public void setPolyhedron(Polyhedron p)
		{
			// Every shape is set with the same Point3d(1, 1, 1), so callers pass only the
			// polyhedron.
			super.setPolyhedron(p, new Point3d(1, 1, 1));
		}
	}
}

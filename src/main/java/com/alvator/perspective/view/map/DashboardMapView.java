/*
 * Map view that takes its data source, key column, fill column, tooltips and substitution values
 * from a MapState instead of holding them itself. getSelection scans every data record and marks
 * the rows whose primary-key value equals a given key. getMapEntities lays out the views inside
 * the given size, then turns each plot shape into a ChartEntity. Each entity carries the shape in
 * panel coordinates and the tooltip the state returns for that shape's map-key attribute.
 */
package com.alvator.perspective.view.map;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataTable;
import com.alvator.map.IShape;
import com.alvator.map.IShapes;
import com.alvator.map.MapEntities;
import com.alvator.map.panel.MapView;
import com.alvator.map.view.IView;
import com.alvator.perspective.model.MapContent;
import com.alvator.perspective.state.MapState;
import com.alvator.util.StringUtil;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.BitSet;
import java.util.List;

import org.jfree.chart.entity.ChartEntity;

public class DashboardMapView extends MapView
{
	private final MapState m_MapState;

	public DashboardMapView(MapState mapState)
	{
		super(mapState.getMapFile());
		m_MapState = mapState;
	}

	/**
	 * Bit i is set when record i's key column, converted with String.valueOf, equals key.
	 * String.valueOf turns a null cell into the text "null", so a null key matches nothing. When
	 * there is no key column (index below zero), the result is an empty set.
	 */
	public BitSet getSelection(String key)
	{
		BitSet ret = new BitSet();
		if (m_DataPrimaryKeyIndex >= 0)
		{
			final DataTable data = m_MapState.getDataSource();
			final int recCount = data.getRecordCount();
			for (int i = 0; i < recCount; i++)
			{
				DataRecord rec = data.getRecord(i);
				String value = String.valueOf(rec.getData(m_DataPrimaryKeyIndex));
				if (equal(key, value)) ret.set(i);
			}
		}
		return ret;
	}

	/**
	 * Returns -1 when there is no table or the content names no data key; otherwise it returns
	 * whatever the schema reports for that column name.
	 */
	protected int getDataPrimaryKeyIndex()
	{
		if (m_Table != null)
		{
			MapContent c = (MapContent)m_MapState.getContent();
			String colName = c.getDataKey();
			if (StringUtil.notEmpty(colName))
			{
				return m_Table.getSchema().getColumnIndex(colName);
			}
		}
		return -1;
	}

	public MapEntities getMapEntities(Dimension sz)
	{
		MapEntities entities = new MapEntities(sz);
		if (m_MapFile != null)
		{
			String mapKey = m_MapFile.getMapKey();
		
			// Leaves a 10-pixel margin on every side, so 400x300 gives (10,10,380,280); each
			// view's doLayout gets the rectangle left by the previous one, so the order of
			// buildViews matters.
			Rectangle usableRect = new Rectangle(10, 10, sz.width - 20, sz.height - 20);
			m_PointsOfInterest.clear();

			List<IView> views = buildViews();
			for (IView view : views) usableRect = view.doLayout(usableRect);

			IShapes shapes = m_PlotView.getPlot().getShapes();
			AffineTransform at = m_PlotView.getTransform();
			if (shapes != null)
			{
				for (IShape shape : shapes.getShapes())
				{
					Shape s = shape.getShape();
					// Shape geometry goes through the plot view's transform before the entity is
					// built, so entity areas are in panel coordinates rather than map coordinates.
					Shape transformedShape = at.createTransformedShape(s);
					String shapeKey = shape.getAttribute(mapKey);
					String tooltip = getToolTipText(shapeKey);
					ChartEntity entity = new ChartEntity(transformedShape, tooltip);
					entities.add(entity);
				}
			}

		}
		return entities;
	}

	public String getToolTipText(String key)
	{
		return m_MapState.getToolTipText(key);
	}

	@Override
	protected DataTable getDataSource()
	{
		return m_MapState.getDataSource();
	}

   /**
    * Substitutes arguments in the content's data column using this view as the source, so names
    * resolve through getValue and the perspective state.
    */
   protected String getFillDataColumn()
   {
      MapContent c = (MapContent)m_MapState.getContent();
      return ArgumentMap.substitute(c.getDataColumn(), this);
   }

   public String getValue(String name, String type)
   {
      return m_MapState.getPerspectiveState().getValue(name, type);
   }

	/**
	 * Null-safe comparison in which two nulls count as equal.
	 */
	protected static boolean equal(Object o1, Object o2)
	{
		if (o1 == null) return (o2 == null);
		return o1.equals(o2);
	}
}

package com.alvator.map.model;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.map.IShape;
import com.alvator.map.IShapes;

import java.awt.geom.Path2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A map source of points from a data source: each record is a point whose attributes are the
 * record's cells. The coordinates are the columns named x and y (or longitude and latitude, lon
 * and lat), else the first two numeric columns. The config names the data source.
 */
public class DSMapSource extends MapSource
{
    public static final String TYPE = "datasource";

    public String getType()
    {
        return TYPE;
    }

    public MapSource deepCopy()
    {
        DSMapSource ret = new DSMapSource();
        ret.setConfig(m_Config);
        return ret;
    }

    public IShapes getShapes() throws IOException
    {
        if (m_Config == null) {
            throw new IOException("No data source set");
        }
        String name = m_Config.startsWith("repository:") ? m_Config.substring(11) : m_Config;
        try {
            DataSourceManager dsm = Elixir.get(DataSourceManager.class);
            IDataSource ds = (dsm == null) ? null : dsm.getDataSource(dsm, name);
            if (ds == null) {
                throw new IOException("Data source not found: " + m_Config);
            }
            return build(DataTable.build(ds));
        } catch (DataException ex) {
            throw new IOException("Can't read data source " + m_Config + ": " + ex, ex);
        }
    }

    static IShapes build(DataTable table) throws IOException
    {
        DataSchema schema = table.getSchema();
        int xIdx = find(schema, "x", "longitude", "lon");
        int yIdx = find(schema, "y", "latitude", "lat");
        if (xIdx < 0 || yIdx < 0) {
            xIdx = -1;
            yIdx = -1;
            for (int i = 0; i < schema.getColumnCount(); i++) {
                if (schema.getColumnType(i).isNumeric()) {
                    if (xIdx < 0) {
                        xIdx = i;
                    } else {
                        yIdx = i;
                        break;
                    }
                }
            }
        }
        if (xIdx < 0 || yIdx < 0) {
            throw new IOException("No coordinate columns in " + table.getName());
        }
        List<IShape> shapes = new ArrayList<IShape>();
        for (int i = 0; i < table.getRecordCount(); i++) {
            DataRecord rec = table.getRecord(i);
            Object x = rec.getData(xIdx);
            Object y = rec.getData(yIdx);
            Path2D.Double path = new Path2D.Double();
            if (x instanceof Number && y instanceof Number) {
                double dx = ((Number) x).doubleValue();
                double dy = ((Number) y).doubleValue();
                path.moveTo(dx, dy);
                path.lineTo(dx, dy);
            }
            RecordShape shape = new RecordShape(IShape.POINT, path);
            shape.setRecord(rec);
            shapes.add(shape);
        }
        return new Shapes(shapes, table);
    }

    private static int find(DataSchema schema, String... names)
    {
        for (int i = 0; i < schema.getColumnCount(); i++) {
            String col = schema.getColumnName(i);
            for (String n : names) {
                if (n.equalsIgnoreCase(col)) {
                    return i;
                }
            }
        }
        return -1;
    }
}

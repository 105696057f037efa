package com.alvator.map.model;

import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.datasource.xbase.XBaseDataSource;
import com.alvator.map.IShape;
import com.alvator.map.IShapes;
import com.alvator.util.FileUtil;
import com.alvator.util.URLLoader;

import java.awt.geom.Path2D;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A map source reading a shapefile: the polygons, lines and points of the .shp file and the
 * attribute records of the .dbf file beside it. The config is the location of the .shp file.
 * Z and M coordinates are read past and ignored.
 */
public class Shapefile extends MapSource
{
    public static final String TYPE = "shapefile";

    public String getType()
    {
        return TYPE;
    }

    public String getSHP()
    {
        return m_Config;
    }

    public void setSHP(String shp)
    {
        m_Config = shp;
    }

    /**
     * The .dbf file beside the .shp file, or null without a config.
     */
    public String getDBF()
    {
        return (m_Config == null) ? null : FileUtil.setExtension(m_Config, "dbf");
    }

    public MapSource deepCopy()
    {
        Shapefile ret = new Shapefile();
        ret.setConfig(m_Config);
        return ret;
    }

    /**
     * Reads the shapes and their records. A missing .dbf file gives shapes without attributes.
     */
    public IShapes getShapes() throws IOException
    {
        if (m_Config == null) {
            throw new IOException("No shapefile set");
        }
        byte[] shp = load(m_Config);
        List<IShape> shapes = read(shp);

        DataTable records;
        try {
            XBaseDataSource dbf = new XBaseDataSource();
            dbf.setName(FileUtil.getNameWithoutExtension(m_Config));
            dbf.setURL(getDBF());
            records = DataTable.build(dbf);
        } catch (DataException ex) {
            m_Log.warn("Can't read attributes " + getDBF() + ": " + ex);
            records = new DataTable("empty", new DataSchema(), new DataRecord[0]);
        }
        int count = Math.min(shapes.size(), records.getRecordCount());
        for (int i = 0; i < count; i++) {
            ((RecordShape) shapes.get(i)).setRecord(records.getRecord(i));
        }
        return new Shapes(shapes, records);
    }

    private static byte[] load(String url) throws IOException
    {
        InputStream is = URLLoader.getInputStream(url);
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            is.close();
        }
    }

    /**
     * Parses the .shp file: a 100 byte header (big-endian file code 9994 and length in 16-bit
     * words, little-endian version and shape type), then records of a big-endian number and
     * content length followed by the little-endian content. Null shapes keep their place as
     * empty shapes so that shape i still matches record i of the .dbf file.
     */
    static List<IShape> read(byte[] data) throws IOException
    {
        if (data.length < 100) {
            throw new IOException("Not a shapefile: too short");
        }
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.BIG_ENDIAN);
        if (bb.getInt(0) != 9994) {
            throw new IOException("Not a shapefile: bad file code");
        }
        long fileLength = Math.min(data.length, 2L * (bb.getInt(24) & 0xFFFFFFFFL));

        List<IShape> ret = new ArrayList<IShape>();
        int pos = 100;
        while (pos + 8 <= fileLength) {
            bb.order(ByteOrder.BIG_ENDIAN);
            int contentLength = 2 * bb.getInt(pos + 4);
            int start = pos + 8;
            if (contentLength < 4 || start + contentLength > data.length) {
                break;
            }
            bb.order(ByteOrder.LITTLE_ENDIAN);
            ret.add(readShape(bb, start));
            pos = start + contentLength;
        }
        return ret;
    }

    private static IShape readShape(ByteBuffer bb, int p)
    {
        int type = bb.getInt(p);
        switch (type) {
        case 1: case 11: case 21:
            return point(bb.getDouble(p + 4), bb.getDouble(p + 12));
        case 8: case 18: case 28: {
            int n = bb.getInt(p + 36);
            Path2D.Double path = new Path2D.Double();
            int q = p + 40;
            for (int i = 0; i < n; i++, q += 16) {
                double x = bb.getDouble(q);
                double y = bb.getDouble(q + 8);
                path.moveTo(x, y);
                path.lineTo(x, y);
            }
            return new RecordShape(IShape.POINT, path);
        }
        case 3: case 13: case 23:
            return parts(bb, p, IShape.POLYLINE);
        case 5: case 15: case 25:
            return parts(bb, p, IShape.POLYGON);
        default:
            // Null shape (0) or a type without x/y data: an empty polygon.
            return new RecordShape(IShape.POLYGON, new Path2D.Double());
        }
    }

    private static IShape point(double x, double y)
    {
        Path2D.Double path = new Path2D.Double();
        path.moveTo(x, y);
        path.lineTo(x, y);
        return new RecordShape(IShape.POINT, path);
    }

    /**
     * Reads a polyline or polygon: box, part count, point count, part start indexes, points.
     * Polygon rings are closed and filled with the even-odd rule, so holes stay empty.
     */
    private static IShape parts(ByteBuffer bb, int p, int kind)
    {
        int numParts = bb.getInt(p + 36);
        int numPoints = bb.getInt(p + 40);
        int[] parts = new int[numParts];
        for (int i = 0; i < numParts; i++) {
            parts[i] = bb.getInt(p + 44 + 4 * i);
        }
        int pts = p + 44 + 4 * numParts;
        Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
        for (int i = 0; i < numParts; i++) {
            int from = parts[i];
            int to = (i + 1 < numParts) ? parts[i + 1] : numPoints;
            for (int j = from; j < to; j++) {
                double x = bb.getDouble(pts + 16 * j);
                double y = bb.getDouble(pts + 16 * j + 8);
                if (j == from) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (kind == IShape.POLYGON && to > from) {
                path.closePath();
            }
        }
        return new RecordShape(kind, path);
    }

    private static final Logger m_Log = Logger.getLogger(Shapefile.class);
}

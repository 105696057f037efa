package com.alvator.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.map.model.Layer;
import com.alvator.map.model.MapFile;
import com.alvator.map.model.Shapefile;
import com.alvator.map.panel.MapView;
import com.alvator.map.sax.MapFileLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A map over a shapefile written here (two squares side by side, "A" over x 0..10 and "B" over
 * x 10..20, y 0..10), read from map XML, written back to the same XML and painted coloured by
 * data: A has the low value (yellow), B the high one (red). A null shape in a shapefile leaves the
 * bounds of the others alone.
 */
public class MapModelTest
{
    @Rule
    public TemporaryFolder m_Folder = new TemporaryFolder();

    private String m_SHP;

    @Before
    public void writeShapefile() throws IOException
    {
        File shp = m_Folder.newFile("squares.shp");
        writeSHP(shp, new double[][] {
            { 0, 0, 0, 10, 10, 10, 10, 0, 0, 0 },
            { 10, 0, 10, 10, 20, 10, 20, 0, 10, 0 },
        });
        writeDBF(new File(m_Folder.getRoot(), "squares.dbf"), new String[] { "A", "B" });
        m_SHP = shp.getAbsolutePath();
    }

    private String mapXML()
    {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<map key=\"NAME\" title=\"Squares\" legend=\"true\" continuous-legend=\"false\">\n"
            + "\t<source type=\"shapefile\" config=\"" + m_SHP + "\"/>\n"
            + "\t<coloring type=\"Range\" low=\"yellow\" high=\"red\" none=\"lightgray\"/>\n"
            + "\t<layer name=\"outline\" enabled=\"true\" line=\"blue\" cache=\"true\">\n"
            + "\t\t<source type=\"shapefile\" config=\"" + m_SHP + "\"/>\n"
            + "\t</layer>\n"
            + "</map>\n";
    }

    @Test
    public void readsShapesAndRecords() throws IOException
    {
        Shapefile src = new Shapefile();
        src.setSHP(m_SHP);
        assertTrue(src.getDBF().endsWith("squares.dbf"));
        IShapes shapes = src.getShapes();
        List<IShape> list = shapes.getShapes();
        assertEquals(2, list.size());
        assertEquals(IShape.POLYGON, list.get(0).getType());
        assertEquals("A", list.get(0).getAttribute("NAME"));
        assertEquals("B", list.get(1).getAttribute("NAME"));
        assertNull(list.get(0).getAttribute("MISSING"));
        assertEquals(2, shapes.getRecords().getRecordCount());
        assertEquals(0.0, shapes.getBounds().getMinX(), 0);
        assertEquals(20.0, shapes.getBounds().getMaxX(), 0);
        assertEquals(10.0, shapes.getBounds().getMaxY(), 0);
        assertTrue(list.get(1).getShape().contains(15, 5));
        assertFalse(list.get(1).getShape().contains(5, 5));
    }

    @Test
    public void readsAndWritesTheSameXML() throws IOException
    {
        String xml = mapXML();
        MapFile map = read(xml);
        assertEquals("NAME", map.getMapKey());
        assertEquals("Squares", map.getTitle());
        assertTrue(map.getMapSource() instanceof Shapefile);
        assertEquals(m_SHP, map.getMapSource().getConfig());
        assertEquals("Range", map.getColoringAlgorithm().getType());
        assertEquals(1, map.getLayerList().size());
        Layer layer = map.getLayerList().get(0);
        assertEquals("outline", layer.getName());
        assertEquals("blue", layer.getLineColor());
        assertNull(layer.getFillColor());
        assertTrue(layer.isCache());

        StringWriter w = new StringWriter();
        MapFileLoader.writeMapFile(map, w);
        assertEquals(normalize(xml), normalize(w.toString()));

        // And the written XML reads back to the same model.
        StringWriter w2 = new StringWriter();
        MapFileLoader.writeMapFile(read(w.toString()), w2);
        assertEquals(w.toString(), w2.toString());
    }

    @Test
    public void paintsShapesColouredByData() throws IOException
    {
        MapFile map = read(mapXML());
        DataSchema schema = new DataSchema(false, new String[] { "NAME", "VALUE" },
            new DataType[] { DataType.STRING, DataType.LONG });
        final DataTable table = new DataTable("values", schema, new DataRecord[] {
            new DataRecord(schema, new Object[] { "A", Long.valueOf(1) }),
            new DataRecord(schema, new Object[] { "B", Long.valueOf(9) }),
        });
        MapView view = new MapView(map) {
            protected IDataSource getDataSource()
            {
                return table;
            }

            protected String getFillDataColumn()
            {
                return "VALUE";
            }
        };
        view.refresh();

        // No title or legend, so the plot gets 400 x 200 less the margins: the 20 x 10 map fills
        // x 10..390 and y 10..200, scale 19.
        map.setTitle(null);
        map.setShowLegend(false);
        BufferedImage img = new BufferedImage(400, 220, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        view.paint(g, new Dimension(400, 220));
        g.dispose();

        Color a = new Color(img.getRGB(105, 105), true);
        Color b = new Color(img.getRGB(295, 105), true);
        assertEquals(Color.YELLOW.getRGB(), a.getRGB());
        assertEquals(Color.RED.getRGB(), b.getRGB());
        // Outside the plot nothing is painted.
        assertEquals(0, new Color(img.getRGB(2, 2), true).getAlpha());

        assertEquals("A", view.getKey(new Point(105, 105)));
        assertEquals("B", view.getKey(new Point(295, 105)));
        assertNull(view.getKey(new Point(2, 2)));
        assertEquals("B", view.getKey(1));
        assertEquals("B: 9", view.getToolTipText(new Point(295, 105)));

        // With title and legend shown the map still draws inside its smaller plot.
        map.setTitle("Squares");
        map.setShowLegend(true);
        BufferedImage img2 = new BufferedImage(400, 220, BufferedImage.TYPE_INT_ARGB);
        g = img2.createGraphics();
        view.paint(g, new Dimension(400, 220));
        g.dispose();
        int painted = 0;
        for (int y = 0; y < 220; y++) {
            for (int x = 0; x < 400; x++) {
                if ((img2.getRGB(x, y) & 0xFF000000) != 0) {
                    painted++;
                }
            }
        }
        assertTrue("painted " + painted, painted > 20000);
        // The legend column (110 pixels) narrows the plot to 265 wide: scale 13.25, so A covers
        // x 10..142, vertically centred below the title.
        assertEquals("A", view.getKey(new Point(100, 121)));
        assertEquals(Color.YELLOW.getRGB(), img2.getRGB(100, 121));
    }

    @Test
    public void nullShapesLeaveTheBoundsAlone() throws IOException
    {
        File shp = m_Folder.newFile("island.shp");
        writeSHP(shp, new double[][] { {}, { 10, 10, 10, 20, 20, 20, 20, 10, 10, 10 } });
        writeDBF(new File(m_Folder.getRoot(), "island.dbf"), new String[] { "None", "C" });
        Shapefile src = new Shapefile();
        src.setSHP(shp.getAbsolutePath());
        IShapes shapes = src.getShapes();
        assertEquals(2, shapes.getShapes().size());
        assertEquals(10.0, shapes.getBounds().getMinX(), 0);
        assertEquals(10.0, shapes.getBounds().getMinY(), 0);
        assertEquals(20.0, shapes.getBounds().getMaxX(), 0);
    }

    private static MapFile read(String xml) throws IOException
    {
        return MapFileLoader.readMap(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static String normalize(String xml)
    {
        String s = xml.replaceAll("<\\?xml[^>]*\\?>", "").replaceAll("/>", " />");
        return s.replaceAll("\\s+", " ").replaceAll(" />", "/>").replaceAll("> <", "><").trim();
    }

    /**
     * Writes polygons, each as one ring of x,y pairs, in the .shp layout: a 100 byte header, then
     * per record a big-endian record number and content length (16-bit words) and the
     * little-endian content (type 5, box, part and point counts, part starts, points). An empty
     * ring is written as a null shape (type 0).
     */
    private static void writeSHP(File f, double[][] rings) throws IOException
    {
        int contentTotal = 0;
        for (double[] r : rings) {
            contentTotal += 8 + (r.length == 0 ? 4 : 44 + 4 + 8 * r.length);
        }
        ByteBuffer bb = ByteBuffer.allocate(100 + contentTotal);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.putInt(0, 9994);
        bb.putInt(24, (100 + contentTotal) / 2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(28, 1000);
        bb.putInt(32, 5);
        bb.putDouble(36, 0);
        bb.putDouble(44, 0);
        bb.putDouble(52, 20);
        bb.putDouble(60, 10);
        int pos = 100;
        for (int i = 0; i < rings.length; i++) {
            double[] r = rings[i];
            int points = r.length / 2;
            int content = r.length == 0 ? 4 : 44 + 4 + 16 * points;
            bb.order(ByteOrder.BIG_ENDIAN);
            bb.putInt(pos, i + 1);
            bb.putInt(pos + 4, content / 2);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            int p = pos + 8;
            if (r.length == 0) {
                bb.putInt(p, 0);
                pos = p + content;
                continue;
            }
            double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
            for (int j = 0; j < r.length; j += 2) {
                minX = Math.min(minX, r[j]);
                maxX = Math.max(maxX, r[j]);
                minY = Math.min(minY, r[j + 1]);
                maxY = Math.max(maxY, r[j + 1]);
            }
            bb.putInt(p, 5);
            bb.putDouble(p + 4, minX);
            bb.putDouble(p + 12, minY);
            bb.putDouble(p + 20, maxX);
            bb.putDouble(p + 28, maxY);
            bb.putInt(p + 36, 1);
            bb.putInt(p + 40, points);
            bb.putInt(p + 44, 0);
            for (int j = 0; j < r.length; j++) {
                bb.putDouble(p + 48 + 8 * j, r[j]);
            }
            pos = p + content;
        }
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(bb.array());
        } finally {
            out.close();
        }
    }

    /**
     * Writes a dBase III file with one character field NAME (10 wide).
     */
    private static void writeDBF(File f, String[] names) throws IOException
    {
        int recLen = 1 + 10;
        int headerLen = 32 + 32 + 1;
        ByteBuffer bb = ByteBuffer.allocate(headerLen + recLen * names.length + 1);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(0, (byte) 3);
        bb.put(1, (byte) 124);
        bb.put(2, (byte) 1);
        bb.put(3, (byte) 1);
        bb.putInt(4, names.length);
        bb.putShort(8, (short) headerLen);
        bb.putShort(10, (short) recLen);
        byte[] name = "NAME".getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < name.length; i++) {
            bb.put(32 + i, name[i]);
        }
        bb.put(32 + 11, (byte) 'C');
        bb.put(32 + 16, (byte) 10);
        bb.put(64, (byte) 0x0D);
        int pos = headerLen;
        for (String n : names) {
            bb.put(pos, (byte) ' ');
            byte[] v = String.format("%-10s", n).getBytes(StandardCharsets.US_ASCII);
            for (int i = 0; i < 10; i++) {
                bb.put(pos + 1 + i, v[i]);
            }
            pos += recLen;
        }
        bb.put(pos, (byte) 0x1A);
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(bb.array());
        } finally {
            out.close();
        }
    }
}

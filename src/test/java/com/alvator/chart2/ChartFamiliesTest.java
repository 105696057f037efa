package com.alvator.chart2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.Elixir;
import com.alvator.chart2.data.ChartDataFactory;
import com.alvator.chart2.data.ElxCategoryDataset;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.CompositeChart;
import com.alvator.chart2.model.CompositeChartSAX;
import com.alvator.chart2.model.MeterInterval;
import com.alvator.chart2.model.MeterType;
import com.alvator.chart2.model.MeterUi;
import com.alvator.chart2.renderer.AbstractChartRenderer;
import com.alvator.chart2.renderer.ChartRenderFactory;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.chart2.renderer.DatasetHolders;
import com.alvator.chart2.renderer.MultiAxisChartRenderer;
import com.alvator.chart2.sax.CMLSAXUtil;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.LocalFunctionFactory;
import com.alvator.js.JavaScriptEngine;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.SAXParserFactory;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.labels.StandardXYZToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYZDataset;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each chart family that ChartRenderFactory offers, read from a .cml written for it and drawn
 * from a data table the way a report or dashboard draws it (ChartDataFactory, then the renderer
 * the factory picks): the right renderer is chosen and the image carries the colours of every
 * series (JFreeChart's red, blue, green and yellow; the 3D engine's shaded blue and green; the heat map's grey scale). Set
 * CHART_PNG_DIR to keep the PNGs. A meter's intervals, saved and read back, are drawn as bands.
 */
public class ChartFamiliesTest
{
    private static final String AXES = "<x-axis><label/><tick/></x-axis><y-axis><label/><tick/></y-axis><z-axis><label/><tick/></z-axis>";
    private static final String QUARTERS = "Q1,10,30;Q2,20,25;Q3,35,15;Q4,50,40";
    private static final String CATEGORY = "<category inverted=\"Yes\">" + src("key-source", "Quarter")
        + "<value-sources>" + src("control-source", "North") + src("control-source", "South")
        + "</value-sources><category-ui/></category>";

    /** Type, chart body, columns (name:S|N|D), rows, renderer, series hues drawn (r g b y, k dark grey). */
    private static final String[][] CASES = {
        { "Pie", "<pie>" + src("key-source", "Region") + "<value-sources>" + src("control-source", "Sales")
            + "</value-sources><pie-ui/></pie>", "Region:S,Sales:N", "North,40;South,25;East,20;West,15",
            "PieRenderer", "rgby" },
        { "Column", CATEGORY, "Quarter:S,North:N,South:N", QUARTERS, "CategoryRenderer", "rb" },
        { "Bar", CATEGORY, "Quarter:S,North:N,South:N", QUARTERS, "CategoryRenderer", "rb" },
        { "Line", CATEGORY, "Quarter:S,North:N,South:N", QUARTERS, "CategoryRenderer", "rb" },
        { "Area", CATEGORY, "Quarter:S,North:N,South:N", QUARTERS, "CategoryRenderer", "rb" },
        { "XY-Line", "<xy>" + src("key-source", "X") + "<value-sources>" + src("control-source", "Y")
            + "</value-sources><xy-ui/></xy>", "X:N,Y:N", "1,2;2,4;3,3;4,7;5,6", "XYRenderer", "r" },
        { "3D-Column", "<category-3d>" + src("x-source", "Quarter") + src("y-source", "Sales")
            + src("z-source", "Region") + "<category-3d-ui>" + AXES + "</category-3d-ui></category-3d>",
            "Quarter:S,Sales:N,Region:S", "Q1,10,North;Q2,20,North;Q3,30,North;Q1,15,South;Q2,25,South;Q3,5,South",
            "LimnCategoryRenderer", "bg" },
        { "3D-Scatter", "<scatter-3d>" + src("key-source", "Key") + src("x-source", "X") + src("y-source", "Y")
            + src("z-source", "Z") + "<category-3d-ui>" + AXES + "</category-3d-ui></scatter-3d>",
            "Key:S,X:N,Y:N,Z:N", "A,1,2,3;A,2,3,1;B,3,1,2;B,4,4,4", "LimnScatterRenderer", "bg" },
        { "Meter-Full-Circle", "<meter>" + src("control-source", "Speed") + "<meter-ui range-min=\"0\""
            + " range-max=\"100\" needle-color=\"Green\" plot-background=\"Navy\"/></meter>",
            "Speed:N", "72", "MeterRenderer", "gb" },
        { "WindRose", "<wind-rose>" + src("direction-source", "Direction") + src("force-source", "Force")
            + "<wind-rose-ui/></wind-rose>", "Direction:N,Force:N", "0,3;45,8;90,12;180,5;270,20;300,30",
            "WindRoseRenderer", "b" },
        { "Gantt", "<gantt>" + src("group-source", "Plan") + src("task-source", "Task") + src("start-source", "Start")
            + src("end-source", "End") + src("percent-source", "Done") + "<gantt-ui/></gantt>",
            "Plan:S,Task:S,Start:D,End:D,Done:N",
            "Plan,Design,2024-01-01,2024-01-20,1;Plan,Build,2024-01-15,2024-02-20,0.5;Actual,Design,2024-01-03,2024-01-25,1",
            "GanttRenderer", "rbg" },
        { "Stocks-High-Low", "<highlow>" + src("date-source", "Day") + src("high-source", "High")
            + src("low-source", "Low") + src("open-source", "Open") + src("close-source", "Close")
            + src("volume-source", "Volume") + "<high-low-ui/></highlow>", "Day:D,High:N,Low:N,Open:N,Close:N,Volume:N",
            "2024-01-01,12,8,9,11,100;2024-01-02,14,10,11,13,150;2024-01-03,13,9,12,10,120;2024-01-04,15,11,10,14,180",
            "HighLowRenderer", "r" },
        { "Bubble", "<bubble>" + src("group-on-source", "Key") + src("x-source", "X") + src("y-source", "Y")
            + src("z-source", "Z") + "<bubble-ui diameter-ratio=\"1.0\"><x-axis><label/><tick/></x-axis><y-axis><label/><tick/></y-axis>"
            + "<axis-scale>scale-both-axis</axis-scale></bubble-ui></bubble>", "Key:S,X:N,Y:N,Z:N", "A,1,2,0.5;A,2,3,0.8;B,3,1,0.6;B,4,4,0.4",
            "XYZRenderer", "rb" },
        { "HeatMapXY", "<heatmapxy lower-bound=\"0\" upper-bound=\"10\">" + src("x-source", "X") + src("y-source", "Y")
            + src("z-source", "Z") + "<heatmapxy-ui/></heatmapxy>", "X:N,Y:N,Z:N", "1,1,1;1,2,5;2,1,3;2,2,9", "XYZRenderer", "k" },
        { "Polar", "<polar>" + src("key-source", "Angle") + "<value-sources>" + src("control-source", "Radius")
            + "</value-sources><polar-ui><axis><label/><tick/></axis></polar-ui></polar>", "Angle:N,Radius:N",
            "0,3;90,5;180,2;270,4", "PolarRenderer", "r" },
        { "Waterfall", "<category inverted=\"Yes\" retain-key-order=\"Yes\">" + src("key-source", "Step") + "<value-sources>"
            + src("control-source", "Amount") + "</value-sources><category-ui/></category>", "Step:S,Amount:N",
            "Start,100;Up,30;Down,-20;Total,110", "CategoryRenderer", "bgr" },
        { "Stocks-Candlestick", "<highlow>" + src("date-source", "Day") + src("high-source", "High")
            + src("low-source", "Low") + src("open-source", "Open") + src("close-source", "Close")
            + src("volume-source", "Volume") + "<high-low-ui/></highlow>", "Day:D,High:N,Low:N,Open:N,Close:N,Volume:N",
            "2024-01-01,12,8,9,11,100;2024-01-02,14,10,11,13,150;2024-01-03,13,9,12,10,120", "CandlestickRenderer", "gr" },
        { "3D-Surface", "<category-3d>" + src("x-source", "Quarter") + src("y-source", "Sales")
            + src("z-source", "Region") + "<category-3d-ui>" + AXES + "</category-3d-ui></category-3d>",
            "Quarter:S,Sales:N,Region:S", "Q1,10,North;Q2,20,North;Q3,30,North;Q1,15,South;Q2,25,South;Q3,5,South",
            "LimnCategoryRenderer", "g" },
        { "Meter-Thermometer", "<meter>" + src("control-source", "Heat") + "<meter-ui range-min=\"0\" range-max=\"100\"/></meter>",
            "Heat:N", "72", "ThermometerRenderer", "r" },
        { "Wind", "<wind>" + src("key-source", "Station") + src("date-source", "Day") + src("direction-source", "Direction")
            + src("force-source", "Force") + "<wind-ui/></wind>", "Station:S,Day:D,Direction:N,Force:N",
            "A,2024-01-01,0,3;A,2024-01-02,3,5;A,2024-01-03,6,8", "WindRenderer", "r" },
        { "XY-DataAnalysis", "<xy-da>" + src("key-source", "X") + "<value-sources>" + src("control-source", "Y")
            + "</value-sources><xy-ui/><data-model name=\"simple-linear-regression\"/></xy-da>",
            "X:N,Y:N", "1,2;2,4;3,3;4,7;5,6", "DataAnalysisXYRenderer", "br" },
    };

    @BeforeClass
    public static void setUp()
    {
        System.setProperty("java.awt.headless", "true");
        Elixir.register(JavaScriptEngine.class, JavaScriptEngine.class);
        Elixir.register(IFunctionFactory.class, LocalFunctionFactory.class);
    }

    @Test
    public void everyFamilyDrawsItsSeries() throws Exception
    {
        Map<String, BufferedImage> images = new HashMap<String, BufferedImage>();
        for (String[] c : CASES) {
            Chart chart = read(c[0], c[1]);
            assertNotNull(c[0], chart);
            AbstractChartRenderer renderer = ChartRenderFactory.getRenderer(chart);
            assertNotNull(c[0], renderer);
            assertEquals(c[0], c[4], renderer.getClass().getSimpleName());

            DatasetHolder dsh = ChartDataFactory.getDatasetHolder(table(c[2], c[3]), chart);
            assertNotNull(c[0], dsh);
            JFreeChart jf = renderer.getChart(null, dsh);
            BufferedImage img = jf.createBufferedImage(400, 300);
            images.put(c[0], img);
            String dir = System.getenv("CHART_PNG_DIR");
            if (dir != null) {
                ImageIO.write(img, "png", new File(dir, c[0] + ".png"));
            }
            for (char hue : c[5].toCharArray()) {
                assertTrue(c[0] + " has no " + hue + " series", count(img, hue) >= 15);
            }
        }

        // The pie's sectors are as large as their values: North 40 (blue), South 25 (green),
        // East 20 (red), West 15 (yellow); keys are sorted, so East takes the first paint.
        BufferedImage pie = images.get("Pie");
        assertTrue(count(pie, 'b') > count(pie, 'g'));
        assertTrue(count(pie, 'g') > count(pie, 'r'));
        assertTrue(count(pie, 'r') > count(pie, 'y'));
        double ratio = count(pie, 'b') / (double) count(pie, 'y');
        assertEquals(40.0 / 15.0, ratio, 0.4);

        // North reaches 50 and South 40: the highest red column stands above the highest blue.
        BufferedImage column = images.get("Column");
        assertTrue(top(column, 'r') < top(column, 'b'));
    }

    @Test(timeout = 30000)
    public void surfaceFitsCollapsedPanelAndShowsEveryBand() throws Exception
    {
        String[] c = CASES[17]; // 3D-Surface
        String cml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<chart xmlns=\"http://www.alvator.com/ElixirReport/CML\""
            + " category=\"Test\" type=\"" + c[0] + "\" background-color=\"White\">" + c[1] + "</chart>";
        Chart chart = CMLSAXUtil.read(new ByteArrayInputStream(cml.getBytes(StandardCharsets.UTF_8)));
        JFreeChart jf = ChartRenderFactory.getRenderer(chart).getChart(null, ChartDataFactory.getDatasetHolder(table(c[2], c[3]), chart));
        // a panel collapsed to zero height
        jf.draw(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics(), new Rectangle2D.Double(0, 0, 300, 0));
        // one legend item per band between neighbouring Y positions
        LimnPlot plot = (LimnPlot) jf.getPlot();
        assertEquals(plot.world().getLeftAxisValues().getPositionCount() - 1, plot.getLegendItems().getItemCount());
        // rows that cross each other: bands split off above an earlier split keep their colour (red among them)
        jf = ChartRenderFactory.getRenderer(chart).getChart(null, ChartDataFactory.getDatasetHolder(
            table(c[2], "Q1,2,North;Q2,38,North;Q3,4,North;Q1,37,South;Q2,3,South;Q3,36,South"), chart));
        assertTrue("no red band", count(jf.createBufferedImage(400, 300), 'r') >= 15);
    }

    @Test
    public void meterIntervalsSavedAndReadBackAreDrawn() throws Exception
    {
        String cml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<chart xmlns=\"http://www.alvator.com/ElixirReport/CML\""
            + " category=\"Test\" type=\"Meter-Full-Circle\" background-color=\"White\"><meter>" + src("control-source", "Speed")
            + "<meter-ui range-min=\"0\" range-max=\"100\" needle-color=\"Black\" plot-background=\"White\"/></meter></chart>";
        Chart chart = CMLSAXUtil.read(new ByteArrayInputStream(cml.getBytes(StandardCharsets.UTF_8)));
        // the meter tab's interval table: name, min, max, colours
        MeterUi ui = ((MeterType) chart.getChartType()).getMeterUi();
        ui.addInterval(interval("Low", 0, 40, Color.GREEN));
        ui.addInterval(interval("High", 40, 100, Color.RED));
        StringWriter saved = new StringWriter();
        CMLSAXUtil.writeCML(chart, saved);
        chart = CMLSAXUtil.read(new ByteArrayInputStream(saved.toString().getBytes(StandardCharsets.UTF_8)));

        ui = ((MeterType) chart.getChartType()).getMeterUi();
        MeterInterval high = ui.getInterval(1);
        assertEquals(40.0, high.getMin(), 0);
        assertEquals(100.0, high.getMax(), 0);
        DatasetHolder dsh = ChartDataFactory.getDatasetHolder(table("Speed:N", "72"), chart);
        BufferedImage img = ChartRenderFactory.getRenderer(chart).getChart(null, dsh).createBufferedImage(400, 300);
        assertTrue("no green band", count(img, 'g') >= 500);
        assertTrue("no red band", count(img, 'r') >= 500);
    }

    @Test
    public void unsortedGroupsMissingCellsAndPieBackgroundAreDrawn() throws Exception
    {
        // grouped on a key whose values are not in sorted order: each series holds its own records
        Chart bubble = read("Bubble", body("Bubble"));
        XYZDataset xyz = (XYZDataset) ChartDataFactory.getDatasetHolder(
            table("Key:S,X:N,Y:N,Z:N", "A,1,2,0.5;B,3,1,0.6;A,2,3,0.8;B,4,4,0.4"), bubble).getDataset();
        assertEquals("A", xyz.getSeriesKey(0));
        assertEquals(2.0, xyz.getXValue(0, 1), 0);
        assertEquals(4.0, xyz.getXValue(1, 1), 0);

        // a stacked-percentage chart with a missing cell
        Chart stacked = read("Column-Stacked-Percentage", CATEGORY);
        ElxCategoryDataset ds = new ElxCategoryDataset(false);
        ds.setValue(30, "North", "Q1");
        ds.setValue(10, "South", "Q1");
        ds.setValue(20, "North", "Q2");
        JFreeChart jf = ChartRenderFactory.getRenderer(stacked).getChart(null, new DatasetHolder(ds));
        CategoryDataset shares = jf.getCategoryPlot().getDataset();
        assertEquals(75.0, shares.getValue("North", "Q1").doubleValue(), 1e-9);
        assertEquals(100.0, shares.getValue("North", "Q2").doubleValue(), 1e-9);

        // a pie keeps the chart's background colour
        Chart pie = read("Pie", body("Pie"));
        pie.setBackgroundColor(Color.ORANGE);
        DatasetHolder dsh = ChartDataFactory.getDatasetHolder(table("Region:S,Sales:N", "North,40;South,25"), pie);
        BufferedImage img = ChartRenderFactory.getRenderer(pie).getChart(null, dsh).createBufferedImage(400, 300);
        assertEquals(Color.ORANGE.getRGB(), img.getRGB(1, 1));
    }

    @Test
    public void bubbleLeavesOutRecordWithoutZ() throws Exception
    {
        // the middle record has no z: the series keeps the other two and no point at the origin
        DataTable t = table("Key:S,X:N,Y:N,Z:N", "A,1,2,0.5;A,2,3,0.8;A,3,1,0.6");
        t.getRecord(1).setData(3, null);
        XYZDataset xyz = (XYZDataset) ChartDataFactory.getDatasetHolder(t, read("Bubble", body("Bubble"))).getDataset();
        assertEquals(2, xyz.getItemCount(0));
        assertEquals(3.0, xyz.getXValue(0, 1), 0);
    }

    @Test
    public void scaledBubblesKeepTheRealDatasetInEntitiesAndToolTips() throws Exception
    {
        // a diameter ratio of 0.5 halves the bubbles, not the z values that entities and tool tips carry
        Chart bubble = read("Bubble", body("Bubble").replace("diameter-ratio=\"1.0\"", "diameter-ratio=\"0.5\""));
        DatasetHolder dsh = ChartDataFactory.getDatasetHolder(table("Key:S,X:N,Y:N,Z:N", "A,1,2,0.5;A,2,3,0.8;B,3,1,0.6"), bubble);
        JFreeChart jf = ChartRenderFactory.getRenderer(bubble).getChart(null, dsh);
        StandardXYZToolTipGenerator tips = new StandardXYZToolTipGenerator();
        jf.getXYPlot().getRenderer().setBaseToolTipGenerator(tips);
        ChartRenderingInfo info = new ChartRenderingInfo();
        jf.createBufferedImage(400, 300, info);
        int items = 0;
        for (Object o : info.getEntityCollection().getEntities()) {
            if (o instanceof XYItemEntity) {
                XYItemEntity e = (XYItemEntity) o;
                assertSame(dsh.getDataset(), e.getDataset());
                assertEquals(tips.generateToolTip((XYZDataset) dsh.getDataset(), e.getSeriesIndex(), e.getItem()), e.getToolTipText());
                items++;
            }
        }
        assertEquals(3, items);
    }

    @Test
    public void invertedSeriesMapsToRecordsOfEveryKey() throws Exception
    {
        // an inverted column chart: each series gathers the records of all four quarters
        DatasetHolder dsh = ChartDataFactory.getDatasetHolder(table("Quarter:S,North:N,South:N", QUARTERS), read("Column", CATEGORY));
        assertEquals(4, new HashSet<DataRecord>(Arrays.asList(dsh.getReverseMapping("North"))).size());
    }

    @Test
    public void multiAxisXYSharesItsDomainAxis() throws Exception
    {
        String xy = "<xy>" + src("key-source", "X") + "<value-sources>" + src("control-source", "Y") + "</value-sources><xy-ui/></xy>";
        String cml = "<composite-chart xmlns=\"http://www.alvator.com/ElixirReport/CML\" category=\"MultiAxis\" type=\"XYPlot\""
            + " domain-range-type=\"Domain\" background-color=\"White\"><composite-chart-type><composite-chart-ui>"
            + "<key-axis><label>Time</label><tick/></key-axis><value-axis><label/><tick/></value-axis></composite-chart-ui></composite-chart-type>"
            + "<sub-plot category=\"XY\" type=\"XY-Line\" name=\"A\">" + xy + "</sub-plot>"
            + "<sub-plot category=\"XY\" type=\"XY-Line\" name=\"B\">" + xy + "</sub-plot></composite-chart>";
        SAXParserFactory f = SAXParserFactory.newInstance();
        f.setNamespaceAware(true);
        CompositeChartSAX in = new CompositeChartSAX();
        f.newSAXParser().parse(new ByteArrayInputStream(cml.getBytes(StandardCharsets.UTF_8)), in);
        CompositeChart chart = (CompositeChart) in.getObject();
        DatasetHolders dhs = new DatasetHolders();
        for (int i = 0; i < 2; i++)
            dhs.add(ChartDataFactory.getDatasetHolder(table("X:N,Y:N", "1,2;2,4;3,3"), "XY-Line", chart.getSubPlot(i).getChartType()));
        XYPlot plot = (XYPlot) new MultiAxisChartRenderer(chart).getChart(null, dhs).getPlot();
        assertEquals(2, plot.getRangeAxisCount());
        assertEquals(1, plot.getDomainAxisCount());
        assertEquals("Time", plot.getDomainAxis().getLabel());
    }

    private static Chart read(String type, String body) throws Exception
    {
        String cml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<chart xmlns=\"http://www.alvator.com/ElixirReport/CML\""
            + " category=\"Test\" type=\"" + type + "\" background-color=\"White\">" + body + "</chart>";
        return CMLSAXUtil.read(new ByteArrayInputStream(cml.getBytes(StandardCharsets.UTF_8)));
    }

    private static String body(String type)
    {
        for (String[] c : CASES) {
            if (c[0].equals(type)) {
                return c[1];
            }
        }
        throw new IllegalArgumentException(type);
    }

    private static MeterInterval interval(String name, double min, double max, Color fill)
    {
        MeterInterval mi = new MeterInterval();
        mi.setName(name);
        mi.setMin(min);
        mi.setMax(max);
        mi.setFillColor(fill);
        return mi;
    }

    private static String src(String tag, String field)
    {
        return "<" + tag + " type=\"Field\" field=\"" + field + "\"/>";
    }

    private static DataTable table(String columns, String rows)
    {
        String[] cols = columns.split(",");
        String[] names = new String[cols.length];
        DataType[] types = new DataType[cols.length];
        for (int i = 0; i < cols.length; i++) {
            names[i] = cols[i].substring(0, cols[i].indexOf(':'));
            char t = cols[i].charAt(cols[i].length() - 1);
            types[i] = t == 'N' ? DataType.DOUBLE : t == 'D' ? DataType.TIMESTAMP : DataType.STRING;
        }
        DataSchema schema = new DataSchema(false, names, types);
        String[] lines = rows.split(";");
        DataRecord[] records = new DataRecord[lines.length];
        for (int r = 0; r < lines.length; r++) {
            String[] v = lines[r].split(",");
            Object[] data = new Object[v.length];
            for (int i = 0; i < v.length; i++) {
                data[i] = types[i] == DataType.DOUBLE ? (Object) Double.valueOf(v[i])
                    : types[i] == DataType.TIMESTAMP ? (Object) Timestamp.valueOf(v[i] + " 00:00:00") : v[i];
            }
            records[r] = new DataRecord(schema, data);
        }
        return new DataTable("data", schema, records);
    }

    /** Pixels of a hue: one channel clearly above the others, or red and green well above blue (not the pale label boxes). */
    private static boolean is(int rgb, char hue)
    {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        switch (hue) {
            case 'r': return r - Math.max(g, b) > 30;
            case 'g': return g - Math.max(r, b) > 30;
            case 'b': return b - Math.max(r, g) > 30;
            case 'k': return r < 60 && g < 60 && b < 60 && Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) < 10;
            default: return Math.min(r, g) - b > 100 && Math.abs(r - g) < 40;
        }
    }

    private static int count(BufferedImage img, char hue)
    {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if (is(img.getRGB(x, y), hue)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The first row that holds a pixel of the hue. */
    private static int top(BufferedImage img, char hue)
    {
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if (is(img.getRGB(x, y), hue)) {
                    return y;
                }
            }
        }
        return img.getHeight();
    }
}

package com.alvator.chart2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.Elixir;
import com.alvator.chart2.data.ElxCategoryDataset;
import com.alvator.chart2.model.BubbleUi;
import com.alvator.chart2.model.BubbleUiSAX;
import com.alvator.chart2.model.Category3dType;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ChartTypeSAX;
import com.alvator.chart2.model.Legend;
import com.alvator.chart2.model.PieType;
import com.alvator.chart2.model.PieUi;
import com.alvator.chart2.model.Tick;
import com.alvator.chart2.model.TickSAX;
import com.alvator.chart2.renderer.AbstractChartRenderer;
import com.alvator.chart2.renderer.CategoryRenderer;
import com.alvator.chart2.renderer.ChartRenderFactory;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.chart2.renderer.LimnCategoryRenderer;
import com.alvator.chart2.sax.CMLSAXUtil;
import com.alvator.chart2.ui.BubblePage;
import com.alvator.chart2.ui.BubbleTab;
import com.alvator.chart2.ui.LegendPaintTab;
import com.alvator.chart2.ui.MultiPiePage;
import com.alvator.data2.DataSchema;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.LocalFunctionFactory;
import com.alvator.limn.chart.NumberAxisValues;
import com.alvator.ui.wizard.Wizard;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

import org.jdom2.Element;
import org.jdom2.output.SAXOutputter;
import org.jfree.chart.JFreeChart;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.Attributes;

/**
 * Reads chart (.cml) documents through the chart SAX loader, writes them back through
 * CMLSAXOut, and renders them through ChartRenderFactory: a 2D column chart (JFreeChart) and a
 * 3D column chart (the 3D engine), whose number axis labels its ticks with the round steps.
 */
public class ChartModelTest
{
    private static final String COLUMN_CML =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
        "<chart xmlns=\"http://www.alvator.com/ElixirReport/CML\" category=\"Column\" type=\"Column\" locale=\"en_GB\" background-color=\"White\">\n" +
        "\t<category inverted=\"No\" retain-key-order=\"No\">\n" +
        "\t\t<title anchor=\"North\">\n" +
        "\t\t\t<font font-family=\"SansSerif\" font-color=\"Black\" font-size=\"240\"/>\n" +
        "\t\t\t<control-source xml:space=\"preserve\" type=\"Literal\" running-value=\"No\">Quarterly sales</control-source>\n" +
        "\t\t</title>\n" +
        "\t\t<legend anchor=\"None\" custom-paint=\"No\">\n" +
        "\t\t\t<font font-family=\"SansSerif\" font-color=\"Black\" font-size=\"200\"/>\n" +
        "\t\t\t<control-source xml:space=\"preserve\" type=\"Literal\" running-value=\"No\"/>\n" +
        "\t\t</legend>\n" +
        "\t\t<key-source xml:space=\"preserve\" type=\"Field\" field=\"Quarter\" running-value=\"No\"/>\n" +
        "\t\t<value-sources>\n" +
        "\t\t\t<control-source xml:space=\"preserve\" type=\"Field\" field=\"Sales\" running-value=\"No\"/>\n" +
        "\t\t</value-sources>\n" +
        "\t\t<category-ui domain-gridlines-visible=\"No\" range-gridlines-visible=\"No\">\n" +
        "\t\t\t<key-axis>\n" +
        "\t\t\t\t<label xml:space=\"preserve\"><font font-family=\"SansSerif\" font-color=\"Black\" font-size=\"240\"/></label>\n" +
        "\t\t\t\t<tick show-tick-marks=\"Yes\" label-angle=\"0.0\" label-rotation=\"up\">\n" +
        "\t\t\t\t\t<font font-family=\"SansSerif\" font-color=\"Black\" font-size=\"200\"/>\n" +
        "\t\t\t\t\t<format min-integer-digits=\"1\" max-integer-digits=\"12\" min-fraction-digits=\"2\" max-fraction-digits=\"2\" grouping-used=\"Yes\" grouping-size=\"3\" decimal-separator-always-shown=\"Yes\" date-format=\"Short\" time-format=\"Short\" type=\"None\"/>\n" +
        "\t\t\t\t</tick>\n" +
        "\t\t\t</key-axis>\n" +
        "\t\t\t<value-axis>\n" +
        "\t\t\t\t<label xml:space=\"preserve\"><font font-family=\"SansSerif\" font-color=\"Black\" font-size=\"240\"/></label>\n" +
        "\t\t\t\t<tick show-tick-marks=\"Yes\" label-angle=\"0.0\" label-rotation=\"up\">\n" +
        "\t\t\t\t\t<font font-family=\"SansSerif\" font-color=\"Black\" font-size=\"200\"/>\n" +
        "\t\t\t\t\t<format min-integer-digits=\"1\" max-integer-digits=\"12\" min-fraction-digits=\"2\" max-fraction-digits=\"2\" grouping-used=\"Yes\" grouping-size=\"3\" decimal-separator-always-shown=\"Yes\" date-format=\"Short\" time-format=\"Short\" type=\"None\"/>\n" +
        "\t\t\t\t</tick>\n" +
        "\t\t\t</value-axis>\n" +
        "\t\t\t<value visible=\"No\">\n" +
        "\t\t\t\t<font font-family=\"SansSerif\" font-color=\"Black\" font-size=\"200\"/>\n" +
        "\t\t\t\t<format min-integer-digits=\"1\" max-integer-digits=\"12\" min-fraction-digits=\"2\" max-fraction-digits=\"2\" grouping-used=\"Yes\" grouping-size=\"3\" decimal-separator-always-shown=\"Yes\" date-format=\"Short\" time-format=\"Short\" type=\"None\"/>\n" +
        "\t\t\t</value>\n" +
        "\t\t\t<parameters/>\n" +
        "\t\t</category-ui>\n" +
        "\t</category>\n" +
        "</chart>\n";

    private static final String COLUMN_3D_CML =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
        "<chart xmlns=\"http://www.alvator.com/ElixirReport/CML\" category=\"3D\" type=\"3D-Column\" locale=\"en_GB\" background-color=\"White\">\n" +
        "\t<category-3d retain-x-order=\"No\" retain-z-order=\"No\">\n" +
        "\t\t<title anchor=\"North\">\n" +
        "\t\t\t<font font-family=\"SansSerif\" font-color=\"Black\" font-size=\"240\"/>\n" +
        "\t\t\t<control-source xml:space=\"preserve\" type=\"Literal\" running-value=\"No\">Quarterly sales</control-source>\n" +
        "\t\t</title>\n" +
        "\t\t<legend anchor=\"None\" custom-paint=\"No\">\n" +
        "\t\t\t<font font-family=\"SansSerif\" font-color=\"Black\" font-size=\"200\"/>\n" +
        "\t\t\t<control-source xml:space=\"preserve\" type=\"Literal\" running-value=\"No\"/>\n" +
        "\t\t</legend>\n" +
        "\t\t<x-source xml:space=\"preserve\" type=\"Field\" field=\"Quarter\" running-value=\"No\"/>\n" +
        "\t\t<y-source xml:space=\"preserve\" type=\"Field\" field=\"Sales\" running-value=\"No\"/>\n" +
        "\t\t<z-source xml:space=\"preserve\" type=\"Field\" field=\"Region\" running-value=\"No\"/>\n" +
        "\t\t<category-3d-ui camera-x=\"0.5235987755982988\" camera-y=\"0.5235987755982988\" camera-z=\"0.0\">\n" +
        "\t\t\t<x-axis>\n" +
        "\t\t\t\t<label xml:space=\"preserve\"><font font-family=\"SansSerif\" font-color=\"Black\" font-size=\"240\"/></label>\n" +
        "\t\t\t\t<tick show-tick-marks=\"Yes\" label-angle=\"0.0\" label-rotation=\"up\">\n" +
        "\t\t\t\t\t<font font-family=\"SansSerif\" font-color=\"Black\" font-size=\"200\"/>\n" +
        "\t\t\t\t\t<format min-integer-digits=\"1\" max-integer-digits=\"12\" min-fraction-digits=\"2\" max-fraction-digits=\"2\" grouping-used=\"Yes\" grouping-size=\"3\" decimal-separator-always-shown=\"Yes\" date-format=\"Short\" time-format=\"Short\" type=\"None\"/>\n" +
        "\t\t\t\t</tick>\n" +
        "\t\t\t</x-axis>\n" +
        "\t\t\t<y-axis>\n" +
        "\t\t\t\t<label xml:space=\"preserve\"><font font-family=\"SansSerif\" font-color=\"Black\" font-size=\"240\"/></label>\n" +
        "\t\t\t\t<tick show-tick-marks=\"Yes\" label-angle=\"0.0\" label-rotation=\"up\">\n" +
        "\t\t\t\t\t<font font-family=\"SansSerif\" font-color=\"Black\" font-size=\"200\"/>\n" +
        "\t\t\t\t\t<format min-integer-digits=\"1\" max-integer-digits=\"12\" min-fraction-digits=\"2\" max-fraction-digits=\"2\" grouping-used=\"Yes\" grouping-size=\"3\" decimal-separator-always-shown=\"Yes\" date-format=\"Short\" time-format=\"Short\" type=\"None\"/>\n" +
        "\t\t\t\t</tick>\n" +
        "\t\t\t</y-axis>\n" +
        "\t\t\t<z-axis>\n" +
        "\t\t\t\t<label xml:space=\"preserve\"><font font-family=\"SansSerif\" font-color=\"Black\" font-size=\"240\"/></label>\n" +
        "\t\t\t\t<tick show-tick-marks=\"Yes\" label-angle=\"0.0\" label-rotation=\"up\">\n" +
        "\t\t\t\t\t<font font-family=\"SansSerif\" font-color=\"Black\" font-size=\"200\"/>\n" +
        "\t\t\t\t\t<format min-integer-digits=\"1\" max-integer-digits=\"12\" min-fraction-digits=\"2\" max-fraction-digits=\"2\" grouping-used=\"Yes\" grouping-size=\"3\" decimal-separator-always-shown=\"Yes\" date-format=\"Short\" time-format=\"Short\" type=\"None\"/>\n" +
        "\t\t\t\t</tick>\n" +
        "\t\t\t</z-axis>\n" +
        "\t\t\t<parameters/>\n" +
        "\t\t</category-3d-ui>\n" +
        "\t</category-3d>\n" +
        "</chart>\n";

    @BeforeClass
    public static void headless()
    {
        System.setProperty("java.awt.headless", "true");
    }

    private static Chart read(String cml) throws Exception
    {
        Chart chart = CMLSAXUtil.read(new ByteArrayInputStream(cml.getBytes(StandardCharsets.UTF_8)));
        assertNotNull("chart not read", chart);
        return chart;
    }

    private static String write(Chart chart) throws Exception
    {
        StringWriter w = new StringWriter();
        CMLSAXUtil.writeCML(chart, w);
        return w.toString().replace("\r\n", "\n").trim();
    }

    @Test
    public void columnChartRoundTrip() throws Exception
    {
        Chart chart = read(COLUMN_CML);
        assertEquals("Column", chart.getType());
        CategoryType type = (CategoryType) chart.getChartType();
        assertEquals("Quarter", type.getKeySource().getField());
        assertEquals(1, type.getValueSource().getControlSourceCount());
        assertEquals("Quarterly sales", type.getTitle().getControlSource().getText());
        assertEquals(COLUMN_CML.trim(), write(chart));
    }

    @Test
    public void column3dChartRoundTrip() throws Exception
    {
        Chart chart = read(COLUMN_3D_CML);
        Category3dType type = (Category3dType) chart.getChartType();
        assertEquals("Region", type.getZSource().getField());
        assertEquals(COLUMN_3D_CML.trim(), write(chart));
    }

    @Test
    public void attributesReadBack() throws Exception
    {
        // a tick's label angle and a bubble UI's diameter ratio survive the element copy
        Tick tick = new Tick();
        tick.setLabelAngle(45);
        Element e = new Element("tick");
        tick.copyAttrs(e);
        TickSAX tickIn = new TickSAX();
        new SAXOutputter(tickIn).output(e);
        assertEquals(45.0, ((Tick) tickIn.getObject()).getLabelAngle(), 0);

        BubbleUi ui = new BubbleUi();
        ui.init();
        ui.setDiameterRatio(2.5);
        e = new Element("bubble-ui");
        ui.copyAttrs(e);
        BubbleUiSAX uiIn = new BubbleUiSAX();
        new SAXOutputter(uiIn).output(e);
        assertEquals(2.5, ((BubbleUi) uiIn.getObject()).getDiameterRatio(), 0);

        // a chart type reader reads the attributes of its own element
        final List<String> read = new ArrayList<String>();
        ChartTypeSAX typeIn = new ChartTypeSAX() {
            protected void initAttributes(Attributes atts)
            {
                read.add(atts.getValue("inverted"));
                super.initAttributes(atts);
            }
        };
        new SAXOutputter(typeIn).output(new Element("chart-type").setAttribute("inverted", "Yes"));
        assertEquals("[Yes]", read.toString());
    }

    @Test
    public void columnChartRenders() throws Exception
    {
        Chart chart = read(COLUMN_CML);
        ElxCategoryDataset ds = new ElxCategoryDataset(false);
        String[] quarters = { "Q1", "Q2", "Q3", "Q4" };
        double[] sales = { 120, 180, 90, 210 };
        for (int i = 0; i < quarters.length; i++)
            ds.setValue(sales[i], "Sales", quarters[i]);

        AbstractChartRenderer renderer = ChartRenderFactory.getRenderer(chart);
        assertTrue(renderer instanceof CategoryRenderer);
        BufferedImage img = render(renderer, ds);
        assertTrue("too few drawn pixels", countNonWhite(img) > 2000);
    }

    @Test
    public void column3dChartRenders() throws Exception
    {
        Chart chart = read(COLUMN_3D_CML);
        ElxCategoryDataset ds = new ElxCategoryDataset(false);
        String[] regions = { "North", "South" };
        String[] quarters = { "Q1", "Q2", "Q3" };
        for (int r = 0; r < regions.length; r++)
            for (int q = 0; q < quarters.length; q++)
                ds.setValue(50.0 + 40 * q + 25 * r, regions[r], quarters[q]);

        AbstractChartRenderer renderer = ChartRenderFactory.getRenderer(chart);
        assertTrue(renderer instanceof LimnCategoryRenderer);
        BufferedImage img = render(renderer, ds);
        assertTrue("too few drawn pixels", countNonWhite(img) > 2000);
    }

    @Test
    public void numberAxisLabelsShowTheRoundSteps()
    {
        NumberAxisValues axis = new NumberAxisValues(new Object[] { 0.1, 0.4, 0.7 }, true, true);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < axis.getPositionCount(); i++)
            labels.add(axis.getPosition(i).label);
        assertEquals("[0, 0.2, 0.4, 0.6, 0.8]", labels.toString());
    }

    @Test
    public void wizardEditsKeepTheChartsSettings()
    {
        // Showing the multi-pie page keeps the saved explode percentage.
        Chart chart = new Chart();
        PieType pie = new PieType();
        PieUi ui = new PieUi();
        ui.init();
        ui.setExplodePercentage(25.0F);
        pie.setPieUi(ui);
        chart.setChartType(pie);
        new MultiPiePage() { { ensureChartType(chart); } };
        assertEquals(25.0F, ui.getExplodePercentage(), 0.0F);

        // The plus button adds a red painter.
        LegendPaintTab tab = new LegendPaintTab();
        Legend legend = new Legend();
        tab.setLegend(legend);
        for (Component c : tab.getComponents())
            if (c instanceof LegendPaintTab.PaintSelectionTable)
                ((LegendPaintTab.PaintSelectionTable) c).addPainter();
        tab.updateLegend(legend);
        assertEquals("red", legend.getPainter(0).getColor());
    }

    @Test
    public void readOnlyBubblePageLocksTheBubbleTab()
    {
        Elixir.register(IFunctionFactory.class, LocalFunctionFactory.class);
        class ChartWizard extends Wizard implements IChartData
        {
            public String getDataSourcePath() { return null; }
            public String getDataSourceRange() { return null; }
            public DataSchema getSchema() { return null; }
        }
        Wizard wizard = new ChartWizard();
        wizard.setReadOnly(true);
        class Page extends BubblePage
        {
            Component bubbleTab()
            {
                setWizard(wizard);
                updatePanels();
                for (Component c : m_Tabs.getComponents())
                    if (c instanceof BubbleTab)
                        return c;
                return null;
            }
        }
        Page page = new Page();
        int boxes = 0;
        for (Component c : ((BubbleTab) page.bubbleTab()).getComponents())
            if (c instanceof JCheckBox)
            {
                assertFalse(c.isEnabled());
                boxes++;
            }
        assertEquals(6, boxes);
    }

    private static BufferedImage render(AbstractChartRenderer renderer, ElxCategoryDataset ds)
        throws Exception
    {
        DatasetHolder dsh = new DatasetHolder(ds);
        dsh.setTitle("Quarterly sales");
        JFreeChart jf = renderer.getChart(null, dsh);
        assertNotNull(jf);
        return jf.createBufferedImage(400, 300);
    }

    private static int countNonWhite(BufferedImage img)
    {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                if ((img.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF)
                    n++;
        return n;
    }
}

package com.alvator.perspective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.attributes.Enumeration;
import com.alvator.data2.datasource.RawDataSource;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.LocalFunctionFactory;
import com.alvator.js.JavaScriptEngine;
import com.alvator.perspective.model.BasicTable;
import com.alvator.perspective.model.ChartContent;
import com.alvator.perspective.model.GlintContent;
import com.alvator.perspective.model.GridContent;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.sax.PMLSAXOut;
import com.alvator.perspective.sax.PerspectiveLoader;
import com.alvator.perspective.state.ChartState;
import com.alvator.perspective.state.GlintState;
import com.alvator.perspective.state.GridState;
import com.alvator.perspective.state.IPerspectiveHost;
import com.alvator.perspective.state.LocalTempDSHandler;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.state.TableState;
import com.alvator.perspective.view.glint.SwingGlintView;
import com.alvator.perspective.view.grid.CheckBoxPanel;
import com.alvator.perspective.view.grid.SwingCloudPanel;
import com.alvator.perspective.view.grid.SwingGridView;
import com.alvator.perspective.wizard.content.swf.chart.tab.GroupTab;
import com.alvator.repository.BasicRepository;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.v2.XMLWriter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jfree.data.category.CategoryDataset;
import org.junit.Test;

/**
 * A dashboard as the perspective designer's wizards write it (trimmed of fonts, borders and
 * margins): a region combo (grid) top left, a table top right, a column chart
 * and a cube below; the table and the chart depend on the combo and keep its selected region,
 * and the chart keeps sales above the MinSales parameter. The view states are computed over
 * in-memory data after a selection and after a parameter change, and the chart document
 * survives writing the dashboard back.
 */
public class DashboardStateTest
{
    private static final String SELECTED = "<filter xml:space=\"preserve\" name=\"Region\" type=\"Equals\">${view:Top-Left.selected:Region}</filter>";

    private static final String PML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<perspective refresh=\"0\" width=\"1000\" height=\"560\" description=\"Sales dashboard\" name=\"sales\" weight=\"100\" state=\"Normal\">\n"
        + "<card direction=\"vertical\" name=\"Card1\" weight=\"100\" state=\"Normal\">\n"
        + " <split direction=\"horizontal\" name=\"\" weight=\"100\" state=\"Normal\">\n"
        + "  <view initial-content=\"RegionForm\" name=\"Top-Left\" weight=\"100\" state=\"Normal\"/>\n"
        + "  <view initial-content=\"SalesTable\" name=\"Top-Right\" weight=\"100\" state=\"Normal\"/>\n"
        + " </split>\n"
        + " <split direction=\"horizontal\" name=\"\" weight=\"100\" state=\"Normal\">\n"
        + "  <view initial-content=\"SalesChart\" name=\"Bottom-Left\" weight=\"100\" state=\"Normal\"/>\n"
        + "  <view initial-content=\"SalesCube\" name=\"Bottom-Right\" weight=\"100\" state=\"Normal\"/>\n"
        + " </split>\n"
        + "</card>\n"
        + "<contents>\n"
        + " <table single-select=\"No\" name=\"SalesTable\" data=\"/test/sales.ds\">" + SELECTED + "<depends view=\"Top-Left\"/></table>\n"
        + " <cube row-title=\"All\" column-title=\"All\" name=\"SalesCube\" data=\"/test/sales.ds\">\n"
        + "  <column><level name=\"Quarter\" sort=\"Ascending\" group-on=\"Each Value\" hide-totals=\"No\"/></column>\n"
        + "  <row><level name=\"Region\" sort=\"Ascending\" group-on=\"Each Value\" hide-totals=\"No\"/></row>\n"
        + "  <measure name=\"Sales\" function=\"Sum\" pattern=\"\" text-align=\"Right\" icon-align=\"Right\" show-text=\"Yes\" show-icon=\"Yes\"/>\n"
        + " </cube>\n"
        + " <grid length=\"1\" dir=\"Horizontal\" field=\"Region\" sort=\"Yes\" single-select=\"Yes\" show-combo=\"Yes\" name=\"RegionForm\" data=\"/test/sales.ds\"/>\n"
        + " <chart name=\"SalesChart\" data=\"/test/sales.ds\">\n"
        + "  <document><chart xmlns=\"http://www.alvator.com/ElixirReport/CML\" category=\"Column-Category\" type=\"Column\"><category>"
        + "<key-source type=\"Field\" field=\"Quarter\"/><value-sources><control-source type=\"Field\" field=\"Sales\"/></value-sources>"
        + "<category-ui/></category></chart></document>\n"
        + "  " + SELECTED + "\n"
        + "  <filter xml:space=\"preserve\" name=\"Sales\" type=\"More Than\">${MinSales}</filter>\n"
        + "  <depends view=\"Top-Left\"/>\n"
        + " </chart>\n"
        + "</contents>\n"
        + "<parameters><param xml:space=\"preserve\" key=\"MinSales\" enabled=\"Yes\">0</param></parameters>\n"
        + "</perspective>\n";

    private static final String[] REGIONS = { "North", "South", "East" };
    private static final double[][] SALES = { { 120, 150, 170, 210 }, { 90, 110, 95, 140 }, { 60, 80, 100, 130 } };

    @Test
    public void selectionAndParameterRecomputeTheViews() throws Exception
    {
        BasicRepository repository = dashboardRepository();
        final SalesDSM dsm = new SalesDSM();
        Elixir.registerInstance(DataSourceManager.class, dsm);

        Perspective p = PerspectiveLoader.readPML(repository.getFile("/test/sales.pml"));
        final LocalTempDSHandler temp = new LocalTempDSHandler();
        IPerspectiveHost host = (IPerspectiveHost) Proxy.newProxyInstance(IPerspectiveHost.class.getClassLoader(),
            new Class<?>[] { IPerspectiveHost.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    return "getTempDSHandler".equals(m.getName()) ? temp : null;
                }
            });
        PerspectiveState ps = new PerspectiveState(p, host);
        dsm.m_Temp = temp;
        GridState form = new GridState(ps, (GridContent) p.getContent("RegionForm"), "Top-Left");
        TableState table = new TableState(ps, (BasicTable) p.getContent("SalesTable"), "Top-Right");
        ChartState chart = new ChartState(ps, (ChartContent) p.getContent("SalesChart"), "Bottom-Left");

        // The combo offers the regions, sorted; nothing is selected, so the dependents are empty.
        assertEquals("East,North,South", String.join(",", form.getValues()));
        assertEquals(0, table.getDataSource().getRecordCount());
        assertEquals("", bars(chart));

        // Choosing South in the combo filters the table and the chart.
        form.setSelectedValue("South");
        ps.refresh(form);
        assertEquals(4, table.getDataSource().getRecordCount());
        assertEquals("Q1=90 Q2=110 Q3=95 Q4=140", bars(chart));

        // The parameter change recomputes the chart: only sales above 100 are left.
        p.setParameter("MinSales", "100");
        chart.refresh();
        assertEquals("Q2=110 Q4=140", bars(chart));
        form.setSelectedValue("North");
        ps.refresh(form);
        assertEquals("Q1=120 Q2=150 Q3=170 Q4=210", bars(chart));

        // Written back, the dashboard keeps the chart the wizard made.
        StringWriter w = new StringWriter();
        XMLWriter xmlw = new XMLWriter(w);
        PMLSAXOut.process(xmlw, p, true);
        xmlw.flush();
        assertTrue(w.toString(), w.toString().contains("<key-source type=\"Field\" field=\"Quarter\""));
        repository.dispose();
    }

    /**
     * The Region column declares the choices North and South only, so the East rows hold a value
     * that is not among them: the combo still offers the declared choices and selects rows.
     */
    @Test
    public void comboOffersTheDeclaredChoicesWhenRowsHoldOthers() throws Exception
    {
        BasicRepository repository = dashboardRepository();
        SalesDSM dsm = new SalesDSM();
        DataAttributes region = new DataAttributes();
        region.addAttribute(new Enumeration(Arrays.asList("North", "South")));
        dsm.m_Attributes = new DataAttributes[] { region };
        Elixir.registerInstance(DataSourceManager.class, dsm);

        Perspective p = PerspectiveLoader.readPML(repository.getFile("/test/sales.pml"));
        IPerspectiveHost host = (IPerspectiveHost) Proxy.newProxyInstance(IPerspectiveHost.class.getClassLoader(),
            new Class<?>[] { IPerspectiveHost.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    return "getTempDSHandler".equals(m.getName()) ? new LocalTempDSHandler() : null;
                }
            });
        PerspectiveState ps = new PerspectiveState(p, host);
        GridState form = new GridState(ps, (GridContent) p.getContent("RegionForm"), "Top-Left");
        assertEquals("North,South", String.join(",", form.getValues()));
        form.setSelectedValue("South");
        assertEquals(4, form.getSelectedRecords().size());
        repository.dispose();
    }

    /**
     * The region form shown as check boxes holds each region once after a second refresh; shown
     * as a cloud, a tag clicked after a repaint of a thin strip is still hit. The chart wizard's
     * group tab hides its group-on and operation controls when asked to.
     */
    @Test
    public void gridPanelsAndGroupTabShowWhatTheyAreAsked() throws Exception
    {
        BasicRepository repository = dashboardRepository();
        Elixir.registerInstance(DataSourceManager.class, new SalesDSM());
        Perspective p = PerspectiveLoader.readPML(repository.getFile("/test/sales.pml"));
        IPerspectiveHost host = (IPerspectiveHost) Proxy.newProxyInstance(IPerspectiveHost.class.getClassLoader(),
            new Class<?>[] { IPerspectiveHost.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    return "getTempDSHandler".equals(m.getName()) ? new LocalTempDSHandler() : null;
                }
            });
        GridContent content = (GridContent) p.getContent("RegionForm");
        SwingGridView view = new SwingGridView(null, new GridState(new PerspectiveState(p, host), content, "Top-Left"));
        CheckBoxPanel boxes = new CheckBoxPanel(view, content);
        boxes.refresh();
        boxes.refresh();
        assertEquals(3, boxes.getComponentCount());

        SwingCloudPanel cloud = new SwingCloudPanel(view, content);
        cloud.setSize(300, 100);
        Graphics g = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB).getGraphics();
        cloud.paint(g);
        g.setClip(0, 50, 300, 2);
        cloud.paint(g);
        cloud.dispatchEvent(new MouseEvent(cloud, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
            5, 5, 1, false, MouseEvent.BUTTON1));
        assertEquals("{0}", cloud.currentSelection().toString());

        GroupTab tab = new GroupTab();
        tab.setHideGrouping(true);
        int shown = 0;
        for (Component c : tab.getComponents()) {
            shown += c.isVisible() ? 1 : 0;
        }
        assertEquals("the key and sort fields with their labels", 4, shown);
        repository.dispose();
    }

    /** A glint view whose state is taken away shows no document. */
    @Test
    public void glintViewWithoutStateIsEmpty() throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        IPerspectiveHost host = (IPerspectiveHost) Proxy.newProxyInstance(IPerspectiveHost.class.getClassLoader(),
            new Class<?>[] { IPerspectiveHost.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    return null;
                }
            });
        GlintContent content = new GlintContent();
        content.setDataURL(new File("missing.glint").getAbsolutePath());
        SwingGlintView view = new SwingGlintView(null, new GlintState(new PerspectiveState(new Perspective(), host),
            content, "Glint"));
        view.setState(null);
        assertNull(view.getEye());
    }

    /**
     * The dashboard written to a temp folder that a repository serves as file system "test", with
     * the script engine and the local functions registered.
     */
    private static BasicRepository dashboardRepository() throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        File folder = Files.createTempDirectory("dashboard").toFile();
        Files.write(new File(folder, "sales.pml").toPath(), PML.getBytes(StandardCharsets.UTF_8));
        BasicRepository repository = new BasicRepository();
        LocalFileSystem fs = new LocalFileSystem(folder);
        fs.setName("test");
        repository.addFileSystem(fs);
        Elixir.register(JavaScriptEngine.class, JavaScriptEngine.class);
        Elixir.register(IFunctionFactory.class, LocalFunctionFactory.class);
        return repository;
    }

    /** The chart's bars as "key=value" joined by spaces, in key order. */
    private static String bars(ChartState state)
    {
        assertNotNull("no chart drawn", state.getChart());
        CategoryDataset ds = (CategoryDataset) state.getDatasetHolder().getDataset();
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < ds.getRowCount(); r++) {
            for (int c = 0; c < ds.getColumnCount(); c++) {
                Number v = ds.getValue(r, c);
                if (v != null) {
                    sb.append(sb.length() > 0 ? " " : "").append(ds.getRowKey(r)).append('=').append(v.intValue());
                }
            }
        }
        return sb.toString();
    }

    /** /test/sales.ds: Region, Quarter, Sales for three regions; "temp:" names from the dashboard. */
    private static class SalesDSM implements DataSourceManager
    {
        LocalTempDSHandler m_Temp;
        DataAttributes[] m_Attributes;

        public IDataSource getDataSource(DataSourceManager context, String name) throws DataException
        {
            if (name.startsWith("temp:")) {
                return m_Temp.getTempDataSource(name);
            }
            assertEquals("/test/sales.ds", name);
            RawDataSource ds = new RawDataSource();
            ds.setName("sales");
            ds.setSchema(new DataSchema(false, new String[] { "Region", "Quarter", "Sales" },
                new DataType[] { DataType.STRING, DataType.STRING, DataType.DOUBLE }, m_Attributes));
            List<Object[]> rows = new ArrayList<Object[]>();
            for (int r = 0; r < REGIONS.length; r++) {
                for (int q = 0; q < 4; q++) {
                    rows.add(new Object[] { REGIONS[r], "Q" + (q + 1), Double.valueOf(SALES[r][q]) });
                }
            }
            ds.setRows(rows);
            return ds;
        }
    }
}

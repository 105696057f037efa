package com.alvator.perspective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.RawDataSource;
import com.alvator.js.JavaScriptEngine;
import com.alvator.perspective.model.Action;
import com.alvator.perspective.model.BasicTable;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.ChartContent;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Depends;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.ScriptSAX;
import com.alvator.perspective.model.ShowAction;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.perspective.panel.SortDependencies;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.sax.PMLSAXOut;
import com.alvator.perspective.sax.PerspectiveLoader;
import com.alvator.perspective.state.IPerspectiveHost;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.LocalTempDSHandler;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.state.TableState;
import com.alvator.repository.BasicRepository;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.sax.IBean;
import com.alvator.util.FileUtil;
import com.alvator.v2.XMLWriter;
import com.alvator.v2.repository.FileObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.jdom2.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A dashboard (.pml) written for this test: one card, split across with a table view on the left
 * and a vertical split on the right, a table and a chart content, a show action on a click in the
 * table, and a parameter. It is read through PerspectiveLoader from a repository folder and
 * written back through PMLSAXOut to the same XML. A second dashboard is run headless: its view
 * states are computed over in-memory data, again after a parameter change and after a selection
 * in the view another depends on.
 */
public class PerspectiveModelTest
{
    private static final String PML =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
        "<perspective refresh=\"0\" width=\"800\" height=\"600\" description=\"Sales dashboard\" dynamic-size=\"Yes\" direction=\"horizontal\" name=\"root\" weight=\"100\">\n" +
        "\t<metadata version=\"2\" location=\"/test/sales.pml\"/>\n" +
        "\t<security encrypted=\"No\" read-only=\"No\" hide-internals=\"No\"/>\n" +
        "\t<html-head xml:space=\"preserve\"/>\n" +
        "\t<card width=\"640\" height=\"480\" direction=\"horizontal\" name=\"Main\" weight=\"100\" state=\"Normal\">\n" +
        "\t\t<view initial-content=\"Regions\" name=\"left\" weight=\"40\"/>\n" +
        "\t\t<split direction=\"vertical\" name=\"right\" weight=\"60\">\n" +
        "\t\t\t<view initial-content=\"Sales\" name=\"top\" weight=\"50\"/>\n" +
        "\t\t\t<view name=\"bottom\" weight=\"50\"/>\n" +
        "\t\t</split>\n" +
        "\t</card>\n" +
        "\t<contents>\n" +
        "\t\t<table row-header=\"No\" col-types=\"No\" single-select=\"Yes\" toggle=\"No\" name=\"Regions\" data=\"/test/sales.ds\" title=\"Regions\" auto-refresh=\"No\" border-name=\"Line\" padding-left=\"5\" padding-right=\"5\" padding-top=\"5\" padding-bottom=\"5\" margin-left=\"2\" margin-right=\"5\" margin-top=\"5\" margin-bottom=\"5\">\n" +
        "\t\t\t<header-font name=\"SansSerif\" size=\"240\" bold=\"Yes\" italic=\"No\" foreground=\"Black\"/>\n" +
        "\t\t\t<font name=\"SansSerif\" size=\"200\" bold=\"No\" italic=\"No\" foreground=\"Black\"/>\n" +
        "\t\t\t<parameters/>\n" +
        "\t\t\t<table-column name=\"Region\" header-text=\"Region\" text-align=\"Left\" show-text=\"Yes\" show-icon=\"Yes\"/>\n" +
        "\t\t</table>\n" +
        "\t\t<chart name=\"Sales\" data=\"/test/sales.ds\" title=\"Sales by quarter\" auto-refresh=\"No\" padding-left=\"5\" padding-right=\"5\" padding-top=\"5\" padding-bottom=\"5\" margin-left=\"5\" margin-right=\"5\" margin-top=\"5\" margin-bottom=\"5\">\n" +
        "\t\t\t<depends view=\"left\"/>\n" +
        "\t\t\t<parameters>\n" +
        "\t\t\t\t<param xml:space=\"preserve\" key=\"Region\" enabled=\"Yes\">${Region}</param>\n" +
        "\t\t\t</parameters>\n" +
        "\t\t</chart>\n" +
        "\t</contents>\n" +
        "\t<actions>\n" +
        "\t\t<show content=\"Sales\" target=\"top\" comment=\"Show the sales of the selected region\" enabled=\"Yes\">\n" +
        "\t\t\t<action-path view=\"left\" content=\"Regions\" event=\"click\"/>\n" +
        "\t\t</show>\n" +
        "\t</actions>\n" +
        "\t<parameters>\n" +
        "\t\t<param xml:space=\"preserve\" key=\"Region\" enabled=\"Yes\">North</param>\n" +
        "\t</parameters>\n" +
        "</perspective>\n";

    /**
     * Two views over sales data: "Sales" keeps the rows of the region given by the Region
     * parameter, "Selected" the rows of the region selected in the view "left" (the Regions
     * table), on which it depends.
     */
    private static final String STATE_PML =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
        "<perspective refresh=\"0\" width=\"800\" height=\"600\" name=\"root\" weight=\"100\">\n" +
        "\t<card width=\"0\" height=\"0\" name=\"Main\" weight=\"100\" state=\"Normal\">\n" +
        "\t\t<view initial-content=\"Regions\" name=\"left\" weight=\"50\"/>\n" +
        "\t\t<view initial-content=\"Selected\" name=\"right\" weight=\"50\"/>\n" +
        "\t</card>\n" +
        "\t<contents>\n" +
        "\t\t<table name=\"Regions\" data=\"/test/regions.ds\" single-select=\"Yes\"/>\n" +
        "\t\t<table name=\"Sales\" data=\"/test/sales.ds\">\n" +
        "\t\t\t<filter xml:space=\"preserve\" name=\"Region\" type=\"Equals\">${Region}</filter>\n" +
        "\t\t</table>\n" +
        "\t\t<table name=\"Selected\" data=\"/test/sales.ds\">\n" +
        "\t\t\t<filter xml:space=\"preserve\" name=\"Region\" type=\"Equals\">${view:left.selected:Region}</filter>\n" +
        "\t\t\t<depends view=\"left\"/>\n" +
        "\t\t</table>\n" +
        "\t</contents>\n" +
        "\t<parameters>\n" +
        "\t\t<param xml:space=\"preserve\" key=\"Region\" enabled=\"Yes\">North</param>\n" +
        "\t</parameters>\n" +
        "</perspective>\n";

    @BeforeClass
    public static void headless()
    {
        System.setProperty("java.awt.headless", "true");
    }

    @Before
    public void mount() throws IOException
    {
        m_Folder = Files.createTempDirectory("pml").toFile();
        Files.write(new File(m_Folder, "sales.pml").toPath(), PML.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(m_Folder, "regions.pml").toPath(), STATE_PML.getBytes(StandardCharsets.UTF_8));
        m_Repository = new BasicRepository();
        LocalFileSystem fs = new LocalFileSystem(m_Folder);
        fs.setName("test");
        m_Repository.addFileSystem(fs);
    }

    @After
    public void unmount()
    {
        if (m_OldDSM != null) {
            Elixir.registerInstance(DataSourceManager.class, m_OldDSM);
            m_OldDSM = null;
        }
        m_Repository.dispose();
        FileUtil.deleteDir(m_Folder);
    }

    @Test
    public void readsTheModel() throws IOException
    {
        FileObject fo = m_Repository.getFile("/test/sales.pml");
        assertFalse(PerspectiveLoader.isLoaded(fo));
        Perspective p = PerspectiveLoader.readPML(fo);
        assertTrue(PerspectiveLoader.isLoaded(fo));
        assertSame(p, PerspectiveLoader.readPML(fo));
        assertSame(fo, p.getFileObject());
        assertFalse(p.isDirty());

        assertEquals(800, p.getDefaultWidth());
        assertEquals(600, p.getDefaultHeight());
        assertEquals("Sales dashboard", p.getDescription());
        assertEquals("horizontal", p.getDirection());
        assertEquals(PerspectiveLoader.VERSION, p.getMetadata().getVersion());

        assertEquals(1, p.getCardCount());
        Card card = p.getCard("Main");
        assertSame(p.getCard(0), card);
        assertEquals(640, card.getWidth());
        assertEquals(2, card.getPanelCount());
        ViewPanel left = (ViewPanel)card.getPanel(0);
        assertEquals("left", left.getName());
        assertEquals("Regions", left.getInitialContent());
        assertEquals(40, left.getWeight());
        SplitPanel right = (SplitPanel)card.getPanel(1);
        assertEquals("vertical", right.getDirection());
        assertEquals(2, right.getPanelCount());
        Panel top = right.getPanel(0);
        assertEquals("top", top.getName());
        assertEquals("Sales", ((ViewPanel)top).getInitialContent());

        assertEquals(2, p.getContentCount());
        Content table = p.getContent("Regions");
        assertNotNull(table);
        assertEquals("table", table.getTagName());
        assertEquals("/test/sales.ds", table.getDataURL());
        Content chart = p.getContent("Sales");
        assertTrue(chart instanceof ChartContent);
        assertEquals("Sales by quarter", chart.getTitle());
        Iterator<?> deps = chart.getDependIterator();
        assertEquals("left", ((Depends)deps.next()).getView());
        assertFalse(deps.hasNext());

        assertEquals(1, p.getActionCount());
        Action a = p.getAction(0);
        assertTrue(a instanceof ShowAction);
        assertEquals("Sales", ((ShowAction)a).getContent());
        assertEquals("top", ((ShowAction)a).getTarget());
        assertEquals("left", a.getPath().getView());
        assertEquals("Regions", a.getPath().getContent());
        assertEquals("click", a.getPath().getEvent());

        assertEquals("North", p.getParameterValue("Region"));
    }

    @Test
    public void writesTheSameXML() throws IOException
    {
        Perspective p = PerspectiveLoader.readPML(m_Repository.getFile("/test/sales.pml"));
        assertEquals(PML, write(p));

        // A deep copy is a new model that writes the same document.
        Perspective copy = PerspectiveLoader.deepCopy(p);
        assertNotSame(p, copy);
        assertEquals(PML, write(copy));
    }

    @Test
    public void savesTheSameFile() throws IOException
    {
        FileObject fo = m_Repository.getFile("/test/sales.pml");
        Perspective p = PerspectiveLoader.readPML(fo);
        p.setDirty(true);
        PerspectiveLoader.writePML(p, fo);
        assertFalse(p.isDirty());
        String saved = new String(Files.readAllBytes(new File(m_Folder, "sales.pml").toPath()),
                                  StandardCharsets.UTF_8);
        assertEquals(PML, saved);

        // Once closed, the file is parsed again into a new model with the same content.
        PerspectiveLoader.close(p);
        assertFalse(PerspectiveLoader.isLoaded(fo));
        Perspective again = PerspectiveLoader.readPML(fo);
        assertNotSame(p, again);
        assertEquals(PML, write(again));
    }

    @Test
    public void writesTheCurrentCardAndAScriptAsRead() throws Exception
    {
        Perspective p = new Perspective();
        p.setCurrentCard("Main");
        Element e = new Element("perspective");
        p.copyAttrs(e);
        assertEquals("Main", e.getAttributeValue("current-card"));

        // A script read on its own is written back under the element it was read from.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<on-render-end xml:space=\"preserve\">view.refresh();</on-render-end>\n";
        SAXParserFactory f = SAXParserFactory.newInstance();
        f.setNamespaceAware(true);
        ScriptSAX sax = new ScriptSAX("on-render-end");
        f.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), sax);
        assertEquals(xml, write((IBean)sax.getObject()));
    }

    @Test
    public void computesViewStatesAfterAParameterChangeAndASelection() throws IOException
    {
        Perspective p = readRegions();
        PerspectiveState ps = state(p);
        TableState regions = new TableState(ps, (BasicTable)p.getContent("Regions"), "left");
        TableState sales = new TableState(ps, (BasicTable)p.getContent("Sales"), "Sales");
        TableState selected = new TableState(ps, (BasicTable)p.getContent("Selected"), "right");
        assertSame(selected, ps.getState("right"));

        assertEquals(3, regions.getDataSource().getRecordCount());
        assertEquals("North 10, North 30", rows(sales));
        assertEquals("", rows(selected));

        // The parameter changes and the view is computed again.
        p.setParameter("Region", "South");
        sales.refresh();
        assertEquals("South 20", rows(sales));

        // Selecting South in the regions view refreshes the view that depends on it.
        BitSet sel = new BitSet();
        sel.set(1);
        regions.setSelection(sel);
        ps.refresh(regions);
        assertEquals("South 20", rows(selected));
        sel.clear();
        sel.set(0);
        regions.setSelection(sel);
        ps.refresh(regions);
        assertEquals("North 10, North 30", rows(selected));
    }

    @Test
    public void refreshesViewsThatDependOnEachOther() throws IOException
    {
        Perspective p = readRegions();
        // "Selected" already depends on the view "left"; now the regions in "left" depend on
        // "right" too.
        p.getContent("Regions").addDepend(new Depends("right"));
        PerspectiveState ps = state(p);
        TableState regions = new TableState(ps, (BasicTable)p.getContent("Regions"), "left");
        TableState selected = new TableState(ps, (BasicTable)p.getContent("Selected"), "right");

        BitSet sel = new BitSet();
        sel.set(1);
        regions.setSelection(sel);
        ps.refresh(regions);
        assertEquals("South 20", rows(selected));
    }

    @Test
    public void sortsTheViewsAfterTheViewsTheyDependOn() throws IOException
    {
        Perspective p = readRegions();
        PerspectiveState ps = state(p);
        TableState regions = new TableState(ps, (BasicTable)p.getContent("Regions"), "left");
        TableState sales = new TableState(ps, (BasicTable)p.getContent("Sales"), "Sales");
        TableState selected = new TableState(ps, (BasicTable)p.getContent("Selected"), "right");

        // "right" depends on "left"; "Sales" on neither; two holders show no view.
        List<ViewPanelHolder> holders = new ArrayList<ViewPanelHolder>(Arrays.asList(
            holder(selected), holder(sales), holder(regions), holder(null), holder(null)));
        Collections.sort(holders, new SortDependencies());
        StringBuilder order = new StringBuilder();
        for (ViewPanelHolder h : holders) {
            order.append(h.getState() == null ? "-" : h.getState().getName()).append(' ');
        }
        assertEquals("- - Sales left right ", order.toString());
    }

    /** A holder that builds no view and shows the given state. */
    private static ViewPanelHolder holder(final IState state)
    {
        return new ViewPanelHolder(null, new ViewPanel()) {
            @Override
            public void initContent()
            {
            }

            @Override
            public IState getState()
            {
                return state;
            }
        };
    }

    @Test
    public void keepsThePanelWeightThatCannotBeRead() throws IOException
    {
        Files.write(new File(m_Folder, "weights.pml").toPath(),
                    PML.replace("name=\"left\" weight=\"40\"", "name=\"left\" weight=\"wide\"")
                       .getBytes(StandardCharsets.UTF_8));
        Perspective p = PerspectiveLoader.readPML(m_Repository.getFile("/test/weights.pml"));
        Card card = p.getCard("Main");
        assertEquals("left", card.getPanel(0).getName());
        // The default weight, as a panel written without one gets.
        assertEquals(100, card.getPanel(0).getWeight());
        assertEquals(60, card.getPanel(1).getWeight());
    }

    /**
     * Registers the sales data (keeping the manager it replaces for unmount) and the script engine,
     * and reads /test/regions.pml.
     */
    private Perspective readRegions() throws IOException
    {
        if (Elixir.isRegistered(DataSourceManager.class)) {
            m_OldDSM = Elixir.get(DataSourceManager.class);
        }
        Elixir.registerInstance(DataSourceManager.class, new SalesDSM());
        if (!Elixir.isRegistered(JavaScriptEngine.class)) {
            Elixir.register(JavaScriptEngine.class, JavaScriptEngine.class);
        }
        return PerspectiveLoader.readPML(m_Repository.getFile("/test/regions.pml"));
    }

    /** The state of the perspective under a host that hands out a new temp data source handler. */
    private static PerspectiveState state(Perspective p)
    {
        IPerspectiveHost host = (IPerspectiveHost)Proxy.newProxyInstance(
            IPerspectiveHost.class.getClassLoader(), new Class<?>[] { IPerspectiveHost.class },
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    return "getTempDSHandler".equals(m.getName()) ? new LocalTempDSHandler() : null;
                }
            });
        return new PerspectiveState(p, host);
    }

    /** The rows of a view as "Region Amount" joined by ", ". */
    private static String rows(TableState state)
    {
        StringBuilder sb = new StringBuilder();
        for (DataRecord r : state.getDataSource().getRecords()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(r.getData(0)).append(' ').append(r.getData(1));
        }
        return sb.toString();
    }

    /** /test/regions.ds: the three regions; any other name: the sales rows. */
    private static class SalesDSM implements DataSourceManager
    {
        @Override
        public IDataSource getDataSource(DataSourceManager context, String name) throws DataException
        {
            RawDataSource ds = new RawDataSource();
            List<Object[]> rows = new ArrayList<Object[]>();
            if ("/test/regions.ds".equals(name)) {
                ds.setName("Regions");
                ds.setSchema(new DataSchema(false, new String[] { "Region" },
                                            new DataType[] { DataType.STRING }));
                rows.add(new Object[] { "North" });
                rows.add(new Object[] { "South" });
                rows.add(new Object[] { "East" });
            } else {
                assertEquals("/test/sales.ds", name);
                ds.setName("Sales");
                ds.setSchema(new DataSchema(false, new String[] { "Region", "Amount" },
                                            new DataType[] { DataType.STRING, DataType.LONG }));
                rows.add(new Object[] { "North", 10L });
                rows.add(new Object[] { "South", 20L });
                rows.add(new Object[] { "North", 30L });
            }
            ds.setRows(rows);
            return ds;
        }
    }

    private static String write(IBean p) throws IOException
    {
        StringWriter w = new StringWriter();
        XMLWriter xmlw = new XMLWriter(w);
        PMLSAXOut.process(xmlw, p, true);
        xmlw.flush();
        return w.toString();
    }

    private File m_Folder;
    private BasicRepository m_Repository;
    private DataSourceManager m_OldDSM;
}

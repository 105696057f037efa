package com.alvator.ensemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.data2.*;
import com.alvator.data2.attributes.Comments;
import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.data2.datasource.RawDataSource;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.composite.CompositeDefinition;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.data2.datasource.processor.transform.TransformNode;
import com.alvator.data.CompositeTransform;
import com.alvator.data.transform.TransformConfigurator;
import com.alvator.ensemble.canvas.CubeGO;
import com.alvator.ensemble.canvas.DerivativeGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.ProcessorGO;
import com.alvator.ensemble.canvas.action.ViewCubeListener;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ensemble.ds.DataTableModel;
import com.alvator.ensemble.ds.IDataAccess;
import com.alvator.ensemble.ds.RowHeader;
import com.alvator.ensemble.wizard.derivative.DerivativeWizard;
import com.alvator.js.JavaScriptEngine;
import com.alvator.repository.BasicRepository;
import com.alvator.repository.local.LocalFileSystem;

import java.awt.AWTEvent;
import java.awt.IllegalComponentStateException;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.*;
import java.util.*;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import scala.xml.XML;

/**
 * A composite (.ds) data source as the designer saves it: orders joined with their customers,
 * filtered on a minimum amount (a parameter), given a column computed by a function of the
 * data source's script, sorted and grouped by region, pushed to the result and written to a CSV
 * file and a JDBC (in-memory Derby) table.
 */
public class CompositeDataSourceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String PKG_NAME = "com.alvator.ensemble.canvas.";

    /**
     * The flow: Orders + Customers -> Join -> Filter -> Tax -> Sort -> Result, CSV, Table; and
     * Tax -> Totals (a cube summing AMOUNT by REGION). Written as the designer saves it.
     */
    static final String DS = "<ds:datasource xmlns:ds='http://www.alvator.com/DataSource' name='regions' type='Composite'>"
        + "<ds:description>Orders over a minimum amount by region</ds:description>"
        + "<ds:security encrypted='No' read-only='No' hide-internals='No'/>"
        + "<ds:script>function tax(amount) { return amount * 0.1; }</ds:script>"
        + "<diagram id='n0' class='" + PKG_NAME + "CompositeDiagram' policy='" + PKG_NAME + "EnsemblePolicy'>"
        + "<property name='zoom'>100</property>"
        + node("n1", "ParametersGO", "rect", "20,20,120,70", "text", "Parameters")
        + node("n2", "DataSourceGO", "user.DataSource", "/orders.ds", "rect", "20,100,120,150", "text", "Orders")
        + node("n3", "DataSourceGO", "user.DataSource", "/customers.ds", "rect", "20,200,120,250", "text", "Customers")
        + node("n4", "JoinGO", "user.Join_ZeroSecondary", "Discard", "user.Join_MultipleSecondary", "Repeat",
            "rect", "180,150,280,200", "text", "Join")
        + node("n5", "FilterGO", "rect", "340,150,440,200", "text", "Filter")
        + node("n6", "DerivativeGO", "rect", "500,150,600,200", "text", "Tax")
        + node("n7", "SortGO", "rect", "660,150,760,200", "text", "Sort")
        + node("n8", "ResultGO", "user.Result_Discard", "CUST_ID", "rect", "820,80,920,130", "text", "Result")
        + node("n9", "DataStoreGO", "user.DataStore_Type", "CSV File", "user.CSV_URL", "${outDir}/regions.csv",
            "user.CSV_Separator", "Semicolon", "user.CSV_Qualifier", "None", "user.DataStore_Order", "REGION,NAME,AMOUNT",
            "user.DataStore_Discard", "CUST_ID,TAX", "rect", "820,160,920,210", "text", "CSV")
        + node("n10", "DataStoreGO", "user.DataStore_Type", "JDBC", "user.JDBC_Driver", "org.apache.derby.jdbc.EmbeddedDriver",
            "user.JDBC_URL", "${jdbcUrl}", "user.JDBC_TableName", "REGION_ORDERS", "user.JDBC_AutoCommit", "Yes",
            "rect", "820,240,920,290", "text", "Table")
        + node("n11", "CubeGO", "user.Cube_Row", "REGION", "user.Cube_KeepRowTotals", "No", "rect", "660,260,760,310",
            "text", "Totals")
        + flow("n12", "n6", "n11", "0.5", "data") + flow("n13", "n2", "n4", "0.3", "primary")
        + flow("n14", "n3", "n4", "0.7", "secondary") + flow("n15", "n4", "n5", "0.5", "data")
        + flow("n16", "n5", "n6", "0.5", "data") + flow("n17", "n6", "n7", "0.5", "data")
        + flow("n18", "n7", "n8", "0.5", "data") + flow("n19", "n7", "n9", "0.5", "data")
        + flow("n20", "n7", "n10", "0.5", "data")
        + node("n21", "ParameterNode", "name", "minAmount", "value.value", "10", "value.type", "Double")
        + node("n22", "JoinNode", "value.secondary", "ID", "value.primary", "CUST_ID")
        + node("n23", "FilterNode", "name", "AMOUNT", "value.set", "0", "value.when", "More Than",
            "value.value", "${minAmount}")
        + node("n24", "DerivedNode", "name", "TAX", "value.type", "Double", "value.value", "tax(AMOUNT)")
        + node("n25", "SortNode", "name", "REGION", "value.sortOrder", "Ascending", "value.groupOn", "Each Value")
        + node("n26", "SortNode", "name", "AMOUNT", "value.sortOrder", "Descending", "value.groupOn", "None")
        + node("n27", "MeasureNode", "name", "AMOUNT", "value.function", "Sum")
        + rels("Owns", "n0", "n1", "n2", "n3", "n4", "n5", "n6", "n7", "n8", "n9", "n10", "n11", "n12", "n13", "n14",
            "n15", "n16", "n17", "n18", "n19", "n20")
        + rels("Owns", "n1", "n21") + rels("Connects", "n2", "n13") + rels("Connects", "n3", "n14")
        + rels("Owns", "n4", "n22") + rels("Connects", "n4", "n13", "n14", "n15") + rels("Owns", "n5", "n23")
        + rels("Connects", "n5", "n15", "n16") + rels("Owns", "n6", "n24") + rels("Connects", "n6", "n12", "n16", "n17")
        + rels("Owns", "n7", "n25", "n26") + rels("Connects", "n7", "n17", "n18", "n19", "n20")
        + rels("Connects", "n8", "n18") + rels("Connects", "n9", "n19") + rels("Connects", "n10", "n20")
        + rels("Owns", "n11", "n27") + rels("Connects", "n11", "n12") + "</diagram></ds:datasource>";

    /** A node of the diagram: its class (in the canvas package) and its properties, name and value in turn. */
    static String node(String id, String cls, String... props) {
        StringBuilder sb = new StringBuilder("<node id='" + id + "' class='" + PKG_NAME + cls + "'>");
        for (int i = 0; i < props.length; i += 2) {
            sb.append("<property name='").append(props[i]).append("'>").append(props[i + 1]).append("</property>");
        }
        return sb.append("</node>").toString();
    }

    /** A data flow from the right side of one node to the left side of another, at the given height. */
    static String flow(String id, String start, String stop, String stopY, String stopIO) {
        return node(id, "DataFlowGO", "start", start, "startPoint", "1.0;0.5", "stop", stop, "stopPoint", "0.0;" + stopY,
            "startIO", "data", "stopIO", stopIO);
    }

    static String rels(String type, String from, String... to) {
        StringBuilder sb = new StringBuilder();
        for (String t : to) {
            sb.append("<relationship type='").append(type).append("' from='").append(from).append("' to='").append(t)
                .append("'/>");
        }
        return sb.toString();
    }

    @Before
    public void setUp() {
        DataSourceDefinition.register(CompositeDataSource.TYPE, new CompositeDefinition());
        m_Sources.put("/customers.ds", raw("customers", new String[] { "ID", "NAME", "REGION" },
            new DataType[] { DataType.LONG, DataType.STRING, DataType.STRING }, new Object[][] { { 1L, "Ann", "North" },
                { 2L, "Bob", "South" }, { 3L, "Cid", "North" }, { 4L, "Dee", "East" } }));
        m_Sources.put("/orders.ds", raw("orders", new String[] { "ID", "CUST_ID", "AMOUNT" },
            new DataType[] { DataType.LONG, DataType.LONG, DataType.DOUBLE }, new Object[][] { { 10L, 1L, 50.0 },
                { 11L, 1L, 5.0 }, { 12L, 2L, 20.0 }, { 13L, 3L, 30.0 }, { 14L, 2L, 100.0 }, { 15L, 9L, 70.0 } }));
        Elixir.registerInstance(DataSourceManager.class, m_DSM);
    }

    @Test
    public void resultIsJoinedFilteredSortedAndGrouped() throws Exception {
        CompositeDataSource cds = load(DS);
        assertEquals("regions", cds.getName());
        Collector c = push(cds);
        assertEquals("[ID (Long), AMOUNT (Double), NAME (String), REGION (String), TAX (Double)]",
            cds.getSchema().toString());
        // order 11 is under the minimum, order 15 has no customer (discarded by the join)
        assertEquals(Arrays.asList("[10, 50.0, Ann, North, 5.0]", "[13, 30.0, Cid, North, 3.0]",
            "[14, 100.0, Bob, South, 10.0]", "[12, 20.0, Bob, South, 2.0]"), c.records);
        assertEquals("{North=80.0, South=120.0}", c.groupSums.toString());
    }

    @Test
    public void parameterChangesTheFilter() throws Exception {
        CompositeDataSource cds = load(DS);
        assertTrue(cds.getParameters().toString(), cds.getParameters().toString().contains("${minAmount"));
        Collector c = push(cds, "minAmount", "40");
        assertEquals(Arrays.asList("[10, 50.0, Ann, North, 5.0]", "[14, 100.0, Bob, South, 10.0]"), c.records);
        assertEquals("{North=50.0, South=100.0}", c.groupSums.toString());
    }

    @Test
    public void savedAndReadAgainGivesTheSameRecords() throws Exception {
        CompositeDataSource cds = load(DS);
        String xml = new XMLOutputter().outputString(DataSourceDefinition.save(cds));
        assertTrue(xml.contains("ds:schema"));
        CompositeDataSource again = load(xml);
        assertEquals(cds.getJavaScript(), again.getJavaScript());
        assertFalse(again.isDirty());
        assertEquals(push(cds).records, push(again).records);
    }

    /** Customers -> Upper (a transform step, as its wizard leaves it) -> Result, saved and read again. */
    @Test
    public void processorStepIsSavedWithTheDiagram() throws Exception {
        new TransformConfigurator();
        CompositeDataSource cds = load(DS.substring(0, DS.indexOf("<node")) + node("n1", "DataSourceGO",
            "user.DataSource", "/customers.ds", "text", "Customers") + node("n2", "ProcessorGO", "text", "Upper")
            + node("n3", "ResultGO", "text", "Result") + flow("n4", "n1", "n2", "0.5", "data")
            + flow("n5", "n2", "n3", "0.5", "data") + rels("Owns", "n0", "n1", "n2", "n3", "n4", "n5")
            + rels("Connects", "n1", "n4") + rels("Connects", "n2", "n4", "n5") + rels("Connects", "n3", "n5")
            + "</diagram></ds:datasource>");
        ((ProcessorGO) cds.getDiagram().getNode("Upper")).setProcessorNode(new TransformNode(CompositeTransform.apply(
            XML.loadString("<transforms><transform type='string' field='NAME' op='upper'/>"
                + "<transform type='sort'><field name='ID' sort='Descending'/></transform></transforms>"))));
        CompositeDataSource again = load(new XMLOutputter().outputString(DataSourceDefinition.save(cds)));
        assertEquals(Arrays.asList("[4, DEE, East]", "[3, CID, North]", "[2, BOB, South]", "[1, ANN, North]"),
            push(again).records);
    }

    @Test
    public void nodesHaveTheirOwnData() throws Exception {
        CompositeDataSource cds = load(DS);
        cds.rebuildFromDiagram();
        // the cube sums the amounts of each region
        IDataSource cube = cds.getDataSource("Totals");
        assertTrue(cube instanceof com.alvator.data2.olap.CubeDataSource);
        assertEquals(Arrays.asList("[North, 80.0]", "[South, 120.0]"), push(cube).records);
        // the join has the orders under the minimum too
        IDataSource join = cds.getDataSource("Join");
        assertNotNull(join);
        List<String> recs = new ArrayList<String>();
        for (DataRecord r : com.alvator.data2.DataTable.build(join).getRecords()) {
            recs.add(r.toString());
        }
        assertEquals(5, recs.size());
        assertTrue(recs.contains("[11, 1, 5.0, Ann, North]"));
    }

    @Test
    public void derivativeWizardKeepsAttributes() throws Exception {
        CompositeDataSource cds = load(DS);
        DerivativeGO go = (DerivativeGO) cds.getDiagram().getNode("Tax");
        DataAttributes attrs = new DataAttributes();
        attrs.addAttribute(new Comments("10 percent"));
        go.getDerivative(0).setAttributes(attrs);
        // opened and finished without a change
        new DerivativeWizard(go).performFinish();
        assertEquals("10 percent", go.getDerivative(0).getAttributes().getAttribute(Comments.class).getText());
    }

    @Test(expected = DataException.class)
    public void unreachableSourceFails() throws Exception {
        m_Sources.remove("/customers.ds");
        push(load(DS));
    }

    @Test
    public void dataStoresWriteCSVAndJDBC() throws Exception {
        CompositeDataSource cds = load(DS);
        List<DataStore> stores = cds.getDataStores();
        assertEquals(3, stores.size());
        assertEquals("Result", stores.get(0).getName());
        assertTrue(stores.get(0).isResult());
        DataStore csv = stores.get(1);
        DataStore table = stores.get(2);
        assertEquals("CSV", csv.getName());
        // the store asks for the flow's parameter (with its declared default) and for those of its settings
        assertEquals("[${minAmount#Double#10}, ${outDir}]", csv.getParameters().toString());
        assertEquals("JDBC", cds.getDataStoreGo(table).getType());

        File dir = tmp.getRoot();
        String url = "jdbc:derby:memory:compositeTest;create=true";
        PushContext cxt = context("outDir", dir.getAbsolutePath(), "jdbcUrl", url);

        cds.generate(cxt, csv);
        List<String> lines = Files.readAllLines(new File(dir, "regions.csv").toPath(), StandardCharsets.UTF_8);
        assertEquals(Arrays.asList("REGION;NAME;AMOUNT;ID", "North;Ann;50.0;10", "North;Cid;30.0;13",
            "South;Bob;100.0;14", "South;Bob;20.0;12"), lines);

        cds.generate(cxt, table);
        List<String> sums = new ArrayList<String>();
        Connection c = DriverManager.getConnection(url);
        try {
            ResultSet rs = c.createStatement().executeQuery(
                "SELECT \"REGION\", SUM(\"AMOUNT\") FROM REGION_ORDERS GROUP BY \"REGION\" ORDER BY \"REGION\"");
            while (rs.next()) {
                sums.add(rs.getString(1) + "=" + rs.getDouble(2));
            }
        } finally {
            c.close();
        }
        assertEquals(Arrays.asList("North=80.0", "South=120.0"), sums);
    }

    /** Viewing the cube gives the script scope back when its upstream data cannot be loaded. */
    @Test
    public void viewCubePopsTheScopeWhenItsDataFails() throws Exception {
        Files.write(new File(tmp.getRoot(), "regions.ds").toPath(), DS.getBytes(StandardCharsets.UTF_8));
        BasicRepository repository = new BasicRepository();
        LocalFileSystem fs = new LocalFileSystem(tmp.getRoot());
        fs.setName("test");
        repository.addFileSystem(fs);
        final DSPanel panel = new DSPanel(repository.getFile("/test/regions.ds")) {
            @Override
            public IDataSource getDataSource(InOutGO go) {
                CompositeDataSource csrc = (CompositeDataSource) getDataSource();
                csrc.rebuildFromDiagram(go);
                return csrc.getDataSource(go);
            }
        };
        Elixir.registerInstance(IViewModel.class, proxy(IViewModel.class, panel, null));
        Elixir.registerInstance(IDataAccess.class, proxy(IDataAccess.class, null, new DataException("no data")));
        JavaScriptEngine engine = JavaScriptEngine.getInstance();
        Object scope = engine.getScope();
        CubeGO go = (CubeGO) ((CompositeDataSource) panel.getDataSource()).getDiagram().getNode("Totals");
        assertNull(new ViewCubeListener(go).construct());
        assertSame(scope, engine.getScope());
        repository.dispose();
    }

    /** A right click on the row header below the last record offers to append a record and to delete none. */
    @Test
    public void rowHeaderBelowTheLastRowAppends() throws Exception {
        final DataTableModel model = new DataTableModel();
        model.setEditable(true);
        m_Sources.get("/customers.ds").pushTo(context(), model);
        final List<JMenuItem> items = new ArrayList<JMenuItem>();
        AWTEventListener added = e -> {
            if (e.getID() == ContainerEvent.COMPONENT_ADDED && e.getSource() instanceof JPopupMenu) {
                items.add((JMenuItem) ((ContainerEvent) e).getChild());
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(added, AWTEvent.CONTAINER_EVENT_MASK);
        SwingUtilities.invokeAndWait(() -> {
            RowHeader header = new RowHeader(new JTable(model), model);
            header.setSize(50, 200);
            try {
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 150, 1, true,
                    MouseEvent.BUTTON3));
            } catch (IllegalComponentStateException ex) {
                // the popup is built, but cannot be shown off screen
            }
        });
        Toolkit.getDefaultToolkit().removeAWTEventListener(added);
        assertFalse(items.get(1).isEnabled());
        SwingUtilities.invokeAndWait(() -> items.get(0).doClick(0));
        assertEquals(5, model.getRowCount());
        assertEquals("4", model.getValueAt(3, 0));
        assertNull(model.getValueAt(4, 0));
    }

    /** An implementation of the interface whose every method returns ret, or throws ex if given. */
    private static <T> T proxy(Class<T> cls, final Object ret, final Exception ex) {
        return cls.cast(Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[] { cls }, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) throws Exception {
                if (ex != null) {
                    throw ex;
                }
                return ret;
            }
        }));
    }

    private CompositeDataSource load(String xml) throws Exception {
        return (CompositeDataSource) DataSourceDefinition.load(m_DSM,
            new SAXBuilder().build(new StringReader(xml)).getRootElement());
    }

    /** A context with the parameter values given as name, value, name, value ... */
    private static PushContext context(String... values) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < values.length; i += 2) {
            map.put(values[i], values[i + 1]);
        }
        DefaultPushContext cxt = new DefaultPushContext();
        cxt.setParameters(map);
        return cxt;
    }

    private static Collector push(IDataSource ds, String... values) throws DataException {
        Collector c = new Collector();
        ds.pushTo(context(values), c);
        return c;
    }

    private static RawDataSource raw(String name, String[] cols, DataType[] types, Object[][] rows) {
        RawDataSource ret = new RawDataSource();
        ret.setName(name);
        ret.setSchema(new DataSchema(true, cols, types));
        ret.setRows(Arrays.asList(rows));
        return ret;
    }

    /** Keeps the records and sums AMOUNT per group of the first level (keyed by REGION). */
    static class Collector implements DataListener {
        public void startData(IDataSource src) {
        }

        public void startGroup(DataGroup group) {
            m_Sum = 0;
        }

        public boolean processRecord(DataRecord record) {
            records.add(record.toString());
            DataSchema s = record.getSchema();
            if (s.getColumnIndex("AMOUNT") >= 0) {
                m_Sum += ((Number) record.getData(s.getColumnIndex("AMOUNT"))).doubleValue();
                m_Key = (String) record.getData(s.getColumnIndex("REGION"));
            }
            return true;
        }

        public void endGroup(DataGroup group) {
            groupSums.put(m_Key, m_Sum);
        }

        public void endData(IDataSource src) {
        }

        final List<String> records = new ArrayList<String>();
        final Map<String, Double> groupSums = new LinkedHashMap<String, Double>();
        private double m_Sum;
        private String m_Key;
    }

    private final Map<String, IDataSource> m_Sources = new HashMap<String, IDataSource>();

    private final DataSourceManager m_DSM = new DataSourceManager() {
        public IDataSource getDataSource(DataSourceManager context, String name) throws DataException {
            IDataSource ret = m_Sources.get(name);
            if (ret == null) {
                throw new DataException("Data source not found: " + name);
            }
            return ret;
        }
    };
}

package com.alvator.data2.datasource.composite;

import com.alvator.arch.Elixir;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.INestedDiagramHolder;
import com.alvator.canvas.graph.Node;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.FileBasedDataSource;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.derivative.DerivedDataSource;
import com.alvator.data2.datasource.derivative.JavaScriptDerivative;
import com.alvator.data2.datasource.filter.AndFilter;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.datasource.filter.FilteredDefinition;
import com.alvator.data2.datasource.filter.JavaScriptFilter;
import com.alvator.data2.datasource.filter.OrFilter;
import com.alvator.data2.datasource.processor.IProcessor;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.ProcessorRegistry;
import com.alvator.data2.grouping.GroupDataSource2;
import com.alvator.data2.grouping.GroupDefinition;
import com.alvator.ensemble.canvas.CacheGO;
import com.alvator.ensemble.canvas.CompositeDiagram;
import com.alvator.ensemble.canvas.ConcatGO;
import com.alvator.ensemble.canvas.CubeGO;
import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.canvas.DerivativeGO;
import com.alvator.ensemble.canvas.DerivedNode;
import com.alvator.ensemble.canvas.FilterGO;
import com.alvator.ensemble.canvas.FilterNode;
import com.alvator.ensemble.canvas.GOUtil;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.JoinGO;
import com.alvator.ensemble.canvas.JoinNode;
import com.alvator.ensemble.canvas.ParameterNode;
import com.alvator.ensemble.canvas.ParametersGO;
import com.alvator.ensemble.canvas.ProcessorGO;
import com.alvator.ensemble.canvas.ProcessorNodeHolder;
import com.alvator.ensemble.canvas.ResultGO;
import com.alvator.ensemble.canvas.SortGO;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.canvas.sub.InputGO;
import com.alvator.ensemble.canvas.sub.OutputGO;
import com.alvator.ensemble.canvas.sub.SubCompositeDiagram;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A data source defined by a data flow diagram: data sources feed nodes (joins, filters, sorts,
 * derivatives, concatenations, caches, processors, sub-flows) whose output reaches the result,
 * which is what the data source pushes, and data stores, which write it elsewhere. A script
 * (getJavaScript) runs before each push, in a CompositeScope, to define functions for the
 * expressions of the nodes.
 * <p>
 * rebuildFromDiagram turns the nodes into data sources; getDataSource(InOutGO) then gives the
 * data source for a node's output.
 */
public class CompositeDataSource extends FileBasedDataSource implements DataSourceManager {

    public static final String TYPE = "Composite";

    public CompositeDataSource() {
        this(null);
    }

    /** @param dsm resolves the data sources the diagram reads (null: the registered manager) */
    public CompositeDataSource(DataSourceManager dsm) {
        m_DSM = dsm;
        setDiagram(new CompositeDiagram());
        setDirty(false);
    }

    /* ------------------------------ properties ------------------------------ */

    public String getName() {
        return m_Name;
    }

    public void setName(String name) {
        m_Name = name;
        setDirty(true);
    }

    public String getDescription() {
        return m_Description == null ? "" : m_Description;
    }

    public void setDescription(String desc) {
        m_Description = desc;
        setDirty(true);
    }

    public String getType() {
        return TYPE;
    }

    public CompositeDiagram getDiagram() {
        return m_Diagram;
    }

    public void setDiagram(CompositeDiagram d) {
        m_Diagram = d;
        d.setDataSource(this);
        m_Sources.clear();
        setDirty(true);
    }

    public String getJavaScript() {
        return m_JavaScript == null ? "" : m_JavaScript;
    }

    public void setJavaScript(String script) {
        String old = getJavaScript();
        m_JavaScript = script;
        if (!old.equals(getJavaScript())) {
            setDirty(true);
        }
    }

    /** The schema saved with the data source, used while the diagram can't give one. */
    public void setSavedSchema(DataSchema schema) {
        m_SavedSchema = schema;
    }

    /** The manager that resolves the data sources of the diagram. */
    DataSourceManager getDataSourceManager() {
        if (m_DSM != null) {
            return m_DSM;
        }
        return Elixir.get(DataSourceManager.class);
    }

    /* ------------------------------ IDataSource ------------------------------ */

    /**
     * The parameters declared by parameter nodes (with their defaults), then those the result
     * needs.
     */
    public List<Parameter> getParameters() {
        ArgumentMap map = new ArgumentMap();
        for (GO go : m_Diagram.getChildGOs()) {
            if (go instanceof ParametersGO) {
                for (Parameter p : ((ParametersGO) go).getParameters()) {
                    if (!map.contains(p.getName())) {
                        map.addParameter(p);
                    }
                }
            }
        }
        ResultGO result = getResultGO();
        if (result != null) {
            ArgumentMap rmap = new ArgumentMap();
            result.buildParameters(rmap);
            for (Parameter p : rmap.getParameters()) {
                if (!map.contains(p.getName())) {
                    map.addParameter(p);
                }
            }
        }
        return map.getParameters();
    }

    /** The schema of the result. */
    public DataSchema getSchema() {
        ResultGO result = getResultGO();
        if (result != null) {
            IDataSource src = getBuilt(result);
            DataSchema ret = src == null ? null : src.getSchema();
            if (ret != null) {
                return ret;
            }
        }
        return m_SavedSchema;
    }

    /** Runs the script, then pushes the data reaching the result. */
    public void pushTo(PushContext cxt, DataListener dl) throws DataException {
        ResultGO result = getResultGO();
        if (result == null) {
            throw new DataException("Data source " + m_Name + " has no result");
        }
        rebuildFromDiagram(result);
        IDataSource src = m_Sources.get(result);
        if (src == null) {
            throw new DataException("The result of " + m_Name + " has no input");
        }
        push(cxt, src, new FlowSources.Renamer(this, dl));
    }

    /** Pushes src in the script's scope, with the declared parameter defaults filled in. */
    void push(PushContext cxt, IDataSource src, DataListener dl) throws DataException {
        PushContext sub = withDefaults(cxt);
        JavaScriptEngine engine = JavaScriptEngine.getInstance();
        engine.pushScope(new CompositeScope(this));
        try {
            initScript(sub);
            src.pushTo(sub, dl);
        } finally {
            engine.popScope();
        }
    }

    private PushContext withDefaults(PushContext cxt) {
        Map<String, String> values = new HashMap<String, String>(cxt.getParameters());
        boolean changed = false;
        for (GO go : m_Diagram.getChildGOs()) {
            if (go instanceof ParametersGO) {
                for (Parameter p : ((ParametersGO) go).getParameters()) {
                    if (!values.containsKey(p.getName()) && p.getDefaultValue() != null) {
                        values.put(p.getName(), p.getDefaultValue());
                        changed = true;
                    }
                }
            }
        }
        return changed ? cxt.subContext(values) : cxt;
    }

    /**
     * Runs the data source's script in the engine's current scope (a CompositeScope pushed by the
     * caller), so the functions it defines serve the expressions of the nodes.
     */
    public void initScript(PushContext cxt) throws DataException {
        String script = getJavaScript();
        if (script.trim().length() == 0) {
            return;
        }
        try {
            JavaScriptEngine.getInstance().execute("Composite Script", script);
        } catch (ScriptException ex) {
            throw new DataException("Script error in " + m_Name + ": " + ex.getMessage(), ex);
        }
    }

    /* ------------------------------ DataSourceManager ------------------------------ */

    /** Names resolve to the nodes of the diagram, then through the data source manager. */
    public IDataSource getDataSource(DataSourceManager context, String name) throws DataException {
        return getDataSource(name);
    }

    /**
     * The data source for the node of the diagram with the name (or text), else the data source
     * of that name from the data source manager.
     */
    public IDataSource getDataSource(String name) throws DataException {
        Node n = m_Diagram.getNode(name);
        if (n instanceof InOutGO) {
            IDataSource ret = getBuilt((InOutGO) n);
            if (ret != null) {
                return scoped(ret);
            }
        }
        DataSourceManager dsm = getDataSourceManager();
        if (dsm == null) {
            throw new DataException("Data source not found: " + name);
        }
        return dsm.getDataSource(dsm, name);
    }

    /* ------------------------------ building ------------------------------ */

    /** Builds the data sources of every node of the diagram anew. */
    public void rebuildFromDiagram() {
        m_Sources.clear();
        for (GO go : m_Diagram.getChildGOs()) {
            if (go instanceof InOutGO) {
                build((InOutGO) go);
            }
        }
    }

    /** Builds anew the data source of one node and of the nodes it reads from. */
    public void rebuildFromDiagram(InOutGO go) {
        m_Sources.clear();
        build(go);
    }

    /**
     * The data source of the node's output, or null if it has none (or no inputs). Pushing it runs
     * the script of the data source first.
     */
    public IDataSource getDataSource(InOutGO go) {
        return scoped(m_Sources.get(go));
    }

    private IDataSource scoped(IDataSource src) {
        // a cube's own input is scoped already, and callers need the cube itself
        if (src == null || src instanceof FlowSources.CubeFlow) {
            return src;
        }
        return new FlowSources.Scoped(this, src);
    }

    private IDataSource getBuilt(InOutGO go) {
        if (!m_Sources.containsKey(go)) {
            build(go);
        }
        return m_Sources.get(go);
    }

    private IDataSource build(InOutGO go) {
        if (m_Sources.containsKey(go)) {
            return m_Sources.get(go);
        }
        m_Sources.put(go, null); // guards against cycles
        IDataSource ret = null;
        try {
            ret = create(go);
        } catch (RuntimeException ex) {
            m_Log.warn("Can't build the data source of " + go + ": " + ex);
        }
        m_Sources.put(go, ret);
        return ret;
    }

    /** The data source carried by one flow: that of the node it comes from. */
    private IDataSource flow(DataFlowGO flow) {
        GO start = flow.getStartGO();
        if (!(start instanceof InOutGO)) {
            return null;
        }
        IDataSource src = build((InOutGO) start);
        if (src != null && start instanceof InputGO) {
            // the flows leaving a sub-flow input each take the records their test selects
            DataFlowGO[] outs = ((InputGO) start).getOutFlows();
            List<String> earlier = new ArrayList<String>();
            for (DataFlowGO f : outs) {
                if (f == flow) {
                    break;
                }
                earlier.add(f.getUserProperty("Input_Test"));
            }
            src = new FilteredDataSource(name(start), src,
                new FlowSources.InputTestFilter(flow.getUserProperty("Input_Test"), earlier));
        }
        return src;
    }

    /** The data source of the single flow into the port (or into any input), else null. */
    private IDataSource input(InOutGO go, String port) {
        List<DataFlowGO> flows = port == null ? go.getInFlowGOs() : go.getFlowGOs(go.getIn(port));
        return flows.size() == 1 ? flow(flows.get(0)) : null;
    }

    private static String name(GO go) {
        String s = go.toString();
        return s == null ? go.getTypeName() : s;
    }

    private IDataSource create(InOutGO go) {
        String name = name(go);
        if (go instanceof DataSourceGO) {
            String ref = go.getUserProperty("DataSource");
            if (ref == null || ref.length() == 0) {
                return null;
            }
            DataSourceGO dgo = (DataSourceGO) go;
            Map<String, String> values = new LinkedHashMap<String, String>();
            for (int i = 0; i < dgo.getParameterCount(); i++) {
                ParameterNode p = dgo.getParameter(i);
                if (p.getValue() != null) {
                    values.put(p.getName(), p.getValue());
                }
            }
            IDataSource src = new FlowSources.Source(name, ref, getDataSourceManager(), values);
            return discard(name, src, go, "DataSource_Discard");
        }
        if (go instanceof ParametersGO) {
            return null;
        }
        if (go instanceof INestedDiagramHolder) {
            Diagram d = ((INestedDiagramHolder) go).getNestedDiagram();
            if (d instanceof SubCompositeDiagram) {
                OutputGO out = ((SubCompositeDiagram) d).getOutput();
                return out == null ? null : build(out);
            }
            return null;
        }
        if (go instanceof InputGO) {
            InOutGO sub = ((InputGO) go).getSubFlowNode();
            return sub == null ? null : input(sub, null);
        }
        if (go instanceof JoinGO) {
            return join(name, (JoinGO) go);
        }
        if (go instanceof ConcatGO) {
            List<IDataSource> inputs = new ArrayList<IDataSource>();
            for (DataFlowGO f : go.getFlowGOs(go.getIn("data"))) {
                IDataSource src = flow(f);
                if (src == null) {
                    return null;
                }
                inputs.add(src);
            }
            if (inputs.isEmpty()) {
                return null;
            }
            return new FlowSources.Concat(name, inputs, "Intersection".equals(go.getUserProperty("Concat_Type")));
        }
        IDataSource in = input(go, null);
        if (in == null) {
            return null;
        }
        if (go instanceof FilterGO) {
            return filter(name, (FilterGO) go, in);
        }
        if (go instanceof CubeGO) {
            return FlowSources.CubeFlow.create(name, (CubeGO) go, scoped(in));
        }
        if (go instanceof SortGO) {
            SortGO sgo = (SortGO) go;
            GroupDataSource2 ret = new GroupDataSource2(name, in);
            for (int i = 0; i < sgo.getSortCount(); i++) {
                SortNode sn = sgo.getSort(i);
                ret.group(new GroupDefinition(sn.getName(), sn.getSortOrder(), sn.getGroupOn(), sn.getGroupData(),
                    sn.getDerivedField()));
            }
            ret.setExtract(sgo.getExtractValue());
            return ret;
        }
        if (go instanceof DerivativeGO) {
            DerivativeGO dgo = (DerivativeGO) go;
            IDataSource base = discard(name, in, go, "Derivative_Discard");
            String script = go.getUserProperty("Derivative_JavaScript");
            if (script != null && script.trim().length() > 0) {
                base = new FlowSources.Scripted(name, base, script);
            }
            DerivedDataSource ret = new DerivedDataSource(name, base);
            JavaScriptDerivative jsd = new JavaScriptDerivative();
            for (int i = 0; i < dgo.getDerivativeCount(); i++) {
                DerivedNode n = dgo.getDerivative(i);
                jsd.addColumn(n.getName(), n.getType(), n.getValue());
            }
            ret.addDerivative(jsd);
            return ret;
        }
        if (go instanceof CacheGO) {
            long expiry = 0;
            try {
                String s = go.getUserProperty("Cache_Expiry");
                expiry = s == null ? 0 : Long.parseLong(s.trim());
            } catch (NumberFormatException ex) {
                expiry = 0;
            }
            return new FlowSources.Cache(name, in, go.getUserProperty("Cache_Filename"), expiry,
                go.getUserProperty("Cache_Mode"));
        }
        if (go instanceof ProcessorGO) {
            ProcessorNodeHolder holder = ((ProcessorGO) go).getProcessorNode();
            if (holder == null) {
                return in;
            }
            ProcessorNode node = holder.getNode() != null ? holder.getNode() : holder;
            IProcessor proc = ProcessorRegistry.getProcessor(node.getProcessorType());
            if (proc == null) {
                m_Log.warn("Unknown processor type " + node.getProcessorType() + " in " + name);
                return null;
            }
            try {
                return proc.process(name, in, node);
            } catch (DataException ex) {
                m_Log.warn("Can't process " + name + ": " + ex.getMessage());
                return null;
            }
        }
        if (go instanceof DataStoreGO) {
            return new FlowSources.Project(name, in, GOUtil.getDiscardSet(go, "DataStore_Discard"),
                GOUtil.getOrderList(go, "DataStore_Order"));
        }
        if (go instanceof ResultGO) {
            return discard(name, in, go, "Result_Discard");
        }
        // any other node (a sub-flow output ...) hands on its input
        return in;
    }

    private static IDataSource discard(String name, IDataSource src, InOutGO go, String key) {
        java.util.Set<String> set = GOUtil.getDiscardSet(go, key);
        return set.isEmpty() ? src : new FlowSources.Project(name, src, set, null);
    }

    /** Filters of one set must all hold; a record passes when any set holds (and the script). */
    private static IDataSource filter(String name, FilterGO go, IDataSource in) {
        Map<Integer, AndFilter> sets = new LinkedHashMap<Integer, AndFilter>();
        for (int i = 0; i < go.getFilterCount(); i++) {
            FilterNode f = go.getFilter(i);
            AndFilter and = sets.get(f.getSetId());
            if (and == null) {
                and = new AndFilter();
                sets.put(f.getSetId(), and);
            }
            and.addFilter(FilteredDefinition.getFilter(f.getName(), f.getWhen() == null ? null : f.getWhen().getName(),
                f.getValue()));
        }
        IDataSource base = in;
        String script = go.getUserProperty("Filter_JavaScript");
        if (script != null && script.trim().length() > 0) {
            base = new FlowSources.Scripted(name, base, script);
        }
        FilteredDataSource ret = new FilteredDataSource(name, base);
        if (!sets.isEmpty()) {
            OrFilter or = new OrFilter();
            for (AndFilter and : sets.values()) {
                or.addFilter(and);
            }
            ret.addFilter(or);
        }
        return ret;
    }

    private IDataSource join(String name, JoinGO go) {
        IDataSource primary = input(go, "primary");
        IDataSource secondary = input(go, "secondary");
        if (primary == null || secondary == null) {
            return null;
        }
        primary = discard(name, primary, go, "Join_PrimaryDiscard");
        secondary = discard(name, secondary, go, "Join_SecondaryDiscard");
        int count = go.getJoinCount();
        String[] p = new String[count];
        String[] s = new String[count];
        for (int i = 0; i < count; i++) {
            JoinNode n = go.getJoin(i);
            p[i] = n.getPrimary();
            s[i] = n.getSecondary();
        }
        return new FlowSources.Join(name, primary, secondary, p, s, go.isUserProperty("Join_Crossed"),
            go.getUserProperty("Join_ZeroSecondary"), go.getUserProperty("Join_MultipleSecondary"));
    }

    private ResultGO getResultGO() {
        for (GO go : m_Diagram.getTopGOs()) {
            if (go instanceof ResultGO) {
                return (ResultGO) go;
            }
        }
        return null;
    }

    /* ------------------------------ data stores ------------------------------ */

    /**
     * The stores the data source can write: the result (which is the data source itself) and one
     * per data store node of the diagram.
     */
    public List<DataStore> getDataStores() {
        List<DataStore> ret = new ArrayList<DataStore>();
        ResultGO result = getResultGO();
        if (result != null) {
            ret.add(new DataStore(result.getText(), null, true, getParameters(), result));
        }
        for (GO go : m_Diagram.getTopGOs()) {
            if (go instanceof DataStoreGO) {
                DataStoreGO dgo = (DataStoreGO) go;
                ArgumentMap map = new ArgumentMap();
                dgo.buildParameters(map);
                // a parameter the flow declares comes with its declared type and default
                for (Parameter p : getParameters()) {
                    if (map.contains(p.getName())) {
                        map.addParameter(p);
                    }
                }
                ret.add(new DataStore(dgo.getText(), dgo.getType(), false, map.getParameters(), dgo));
            }
        }
        return ret;
    }

    /** The data store node of the store, or null (for the result). */
    public DataStoreGO getDataStoreGo(DataStore store) {
        Object go = store.getNode();
        if (go instanceof DataStoreGO && ((DataStoreGO) go).getDiagram() != null) {
            return (DataStoreGO) go;
        }
        for (GO g : m_Diagram.getTopGOs()) {
            if (g instanceof DataStoreGO && store.getName() != null
                && store.getName().equals(((DataStoreGO) g).getText())) {
                return (DataStoreGO) g;
            }
        }
        return null;
    }

    /** Runs the flow into the store's node and writes its data to the store. */
    public void generate(PushContext cxt, DataStore store) throws DataException {
        if (store.isResult()) {
            throw new DataException("The result of " + m_Name + " is read, not generated");
        }
        DataStoreGO go = getDataStoreGo(store);
        if (go == null) {
            throw new DataException("No data store " + store.getName() + " in " + m_Name);
        }
        rebuildFromDiagram(go);
        IDataSource src = m_Sources.get(go);
        if (src == null) {
            throw new DataException("The data store " + store.getName() + " has no input");
        }
        StoreWriter writer = StoreWriter.create(go, store, cxt);
        StoreWriter.setContext(writer.getListener(), cxt);
        try {
            push(cxt, src, writer.getListener());
        } finally {
            writer.close();
        }
    }

    public String toString() {
        return String.valueOf(m_Name);
    }

    private String m_Name;
    private String m_Description;
    private String m_JavaScript;
    private CompositeDiagram m_Diagram;
    private DataSchema m_SavedSchema;
    private final DataSourceManager m_DSM;
    private final Map<InOutGO, IDataSource> m_Sources = new IdentityHashMap<InOutGO, IDataSource>();

    private static final Logger m_Log = Logger.getLogger(CompositeDataSource.class);
}

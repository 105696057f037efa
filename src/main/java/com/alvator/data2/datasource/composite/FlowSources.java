package com.alvator.data2.datasource.composite;

import com.alvator.data2.AbstractDataSource;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.SchemaItem;
import com.alvator.data2.datasource.filter.Filter;
import com.alvator.data2.olap.Cube;
import com.alvator.data2.olap.CubeDataSource;
import com.alvator.data2.olap.CubeHelper;
import com.alvator.data2.olap.IDimension;
import com.alvator.data2.olap.Level;
import com.alvator.data2.olap.Measure;
import com.alvator.ensemble.canvas.CubeGO;
import com.alvator.ensemble.canvas.DimensionNode;
import com.alvator.ensemble.canvas.MeasureNode;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.wizard.cube.CubeGOWrapper;
import com.alvator.data2.datasource.filter.JavaScriptFilter;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The data sources that carry out the nodes of a data flow. Each pushes the data of its inputs as
 * its node says; start and end events name the node's source.
 */
final class FlowSources {

    private FlowSources() {
    }

    /** Base: a named source over other sources. */
    abstract static class NodeSource extends AbstractDataSource {
        NodeSource(String name) {
            m_Name = name;
        }

        public String getName() {
            return m_Name;
        }

        public String getDescription() {
            return "";
        }

        public String getType() {
            return "Flow";
        }

        private final String m_Name;
    }

    /** Forwards everything; the start and end events name the given source. */
    static class Renamer implements DataListener {
        Renamer(IDataSource self, DataListener next) {
            m_Self = self;
            m_Next = next;
        }

        public void startData(IDataSource src) throws DataException {
            m_Next.startData(m_Self);
        }

        public void startGroup(DataGroup group) throws DataException {
            m_Next.startGroup(group);
        }

        public boolean processRecord(DataRecord record) throws DataException {
            return m_Next.processRecord(record);
        }

        public void endGroup(DataGroup group) throws DataException {
            m_Next.endGroup(group);
        }

        public void endData(IDataSource src) throws DataException {
            m_Next.endData(m_Self);
        }

        protected final IDataSource m_Self;
        protected final DataListener m_Next;
    }

    /**
     * A node's data source as handed out by the composite: pushing it runs the composite's script
     * and fills in the declared parameter defaults first.
     */
    static class Scoped extends NodeSource {
        Scoped(CompositeDataSource owner, IDataSource src) {
            super(src.getName());
            m_Owner = owner;
            m_Source = src;
        }

        public <T> T getAdapter(Class<T> cls) {
            return cls.isInstance(this) ? cls.cast(this) : m_Source.getAdapter(cls);
        }

        public String getDescription() {
            return m_Source.getDescription();
        }

        public String getType() {
            return m_Source.getType();
        }

        public List<Parameter> getParameters() {
            return m_Source.getParameters();
        }

        public DataSchema getSchema() {
            return m_Source.getSchema();
        }

        public void pushTo(PushContext cxt, DataListener dl) throws DataException {
            m_Owner.push(cxt, m_Source, new Renamer(this, dl));
        }

        private final CompositeDataSource m_Owner;
        private final IDataSource m_Source;
    }

    /* ------------------------------ reading a data source ------------------------------ */

    /**
     * A data source of the repository, read with the values given to its parameters on the node
     * (substituted against the push's parameters).
     */
    static class Source extends NodeSource {
        Source(String name, String ref, DataSourceManager dsm, Map<String, String> values) {
            super(name);
            m_Ref = ref;
            m_DSM = dsm;
            m_Values = values;
        }

        IDataSource resolve() throws DataException {
            if (m_Resolved == null) {
                if (m_DSM == null) {
                    throw new DataException("No data source manager to read " + m_Ref);
                }
                m_Resolved = m_DSM.getDataSource(m_DSM, m_Ref);
                if (m_Resolved == null) {
                    throw new DataException("Data source not found: " + m_Ref);
                }
            }
            return m_Resolved;
        }

        public String getDescription() {
            try {
                return resolve().getDescription();
            } catch (DataException ex) {
                return "";
            }
        }

        public List<Parameter> getParameters() {
            try {
                ArgumentMap map = new ArgumentMap();
                for (Parameter p : resolve().getParameters()) {
                    String v = m_Values.get(p.getName());
                    if (v != null) {
                        map.extractParameters(v);
                    } else if (!map.contains(p.getName())) {
                        map.addParameter(p);
                    }
                }
                return map.getParameters();
            } catch (DataException ex) {
                return Collections.emptyList();
            }
        }

        public DataSchema getSchema() {
            try {
                return resolve().getSchema();
            } catch (DataException ex) {
                m_Log.warn("Can't read data source " + m_Ref + ": " + ex.getMessage());
                return null;
            }
        }

        public void pushTo(PushContext cxt, DataListener dl) throws DataException {
            IDataSource ds = resolve();
            PushContext sub = cxt;
            if (!m_Values.isEmpty()) {
                Map<String, String> map = new HashMap<String, String>(cxt.getParameters());
                for (Map.Entry<String, String> e : m_Values.entrySet()) {
                    map.put(e.getKey(), cxt.substitute(e.getValue()));
                }
                sub = cxt.subContext(map);
            }
            cxt.throb();
            ds.pushTo(sub, new Renamer(this, dl));
        }

        private final String m_Ref;
        private final DataSourceManager m_DSM;
        private final Map<String, String> m_Values;
        private IDataSource m_Resolved;
    }

    /* ------------------------------ columns ------------------------------ */

    /** The parent's records less some columns, with some columns put first. */
    static class Project extends NodeSource {
        Project(String name, IDataSource parent, Set<String> discard, List<String> order) {
            super(name);
            m_Parent = parent;
            m_Discard = discard;
            m_Order = order;
        }

        public List<Parameter> getParameters() {
            return m_Parent.getParameters();
        }

        public DataSchema getSchema() {
            DataSchema in = m_Parent.getSchema();
            return in == null ? null : project(in);
        }

        private DataSchema project(DataSchema in) {
            List<SchemaItem> items = new ArrayList<SchemaItem>();
            if (m_Order != null) {
                for (String name : m_Order) {
                    int idx = in.getColumnIndex(name);
                    if (idx >= 0 && !discarded(name) && !items.contains(in.getColumn(idx))) {
                        items.add(in.getColumn(idx));
                    }
                }
            }
            for (SchemaItem si : in.getColumns()) {
                if (!discarded(si.name) && !items.contains(si)) {
                    items.add(si);
                }
            }
            DataSchema ret = new DataSchema(in.isCaseSensitive(), items);
            ret.setDateFormat(in.getDateFormat());
            ret.setTimeFormat(in.getTimeFormat());
            ret.setTimestampFormat(in.getTimestampFormat());
            return ret;
        }

        private boolean discarded(String name) {
            return m_Discard != null && m_Discard.contains(name);
        }

        public void pushTo(PushContext cxt, DataListener dl) throws DataException {
            m_Parent.pushTo(cxt, new Renamer(this, dl) {
                public void startData(IDataSource src) throws DataException {
                    DataSchema in = src.getSchema();
                    m_Out = project(in);
                    m_Map = new int[m_Out.getColumnCount()];
                    for (int i = 0; i < m_Map.length; i++) {
                        m_Map[i] = in.getColumnIndex(m_Out.getColumnName(i));
                    }
                    super.startData(src);
                }

                public boolean processRecord(DataRecord record) throws DataException {
                    Object[] data = new Object[m_Map.length];
                    for (int i = 0; i < data.length; i++) {
                        data[i] = m_Map[i] < 0 ? null : record.getData(m_Map[i]);
                    }
                    return m_Next.processRecord(new DataRecord(m_Out, data));
                }

                private DataSchema m_Out;
                private int[] m_Map;
            });
        }

        private final IDataSource m_Parent;
        private final Set<String> m_Discard;
        private final List<String> m_Order;
    }

    /* ------------------------------ scripts ------------------------------ */

    /** Runs a script (functions for the node's expressions) in the engine's scope, then pushes. */
    static class Scripted extends NodeSource {
        Scripted(String name, IDataSource parent, String script) {
            super(name);
            m_Parent = parent;
            m_Script = script;
        }

        public List<Parameter> getParameters() {
            return m_Parent.getParameters();
        }

        public DataSchema getSchema() {
            return m_Parent.getSchema();
        }

        public void pushTo(PushContext cxt, DataListener dl) throws DataException {
            try {
                JavaScriptEngine.getInstance().execute(getName(), m_Script);
            } catch (ScriptException ex) {
                throw new DataException("Script error in " + getName() + ": " + ex.getMessage(), ex);
            }
            m_Parent.pushTo(cxt, new Renamer(this, dl));
        }

        private final IDataSource m_Parent;
        private final String m_Script;
    }

    /* ------------------------------ sub-flow input tests ------------------------------ */

    /**
     * Accepts the records that meet the test of one flow leaving a sub-flow input and none of the
     * tests of the flows before it. An empty test always holds.
     */
    static class InputTestFilter implements Filter {
        InputTestFilter(String test, List<String> earlier) {
            m_Test = test;
            m_Earlier = earlier;
        }

        public String getName() {
            return "Input_Test";
        }

        public String getType() {
            return "Script";
        }

        public String getValue() {
            return m_Test;
        }

        public void buildParameters(ArgumentMap map) {
            if (m_Test != null) {
                map.extractParameters(m_Test);
            }
        }

        public void setSchema(PushContext cxt, DataSchema schema) throws DataException {
            m_Filter = m_Test == null || m_Test.trim().length() == 0 ? null : new JavaScriptFilter("Input_Test", m_Test);
            if (m_Filter != null) {
                m_Filter.setSchema(cxt, schema);
            }
            m_Others = new ArrayList<Filter>();
            for (String s : m_Earlier) {
                if (s == null || s.trim().length() == 0) {
                    m_Others = null;
                    break;
                }
                JavaScriptFilter f = new JavaScriptFilter("Input_Test", s);
                f.setSchema(cxt, schema);
                m_Others.add(f);
            }
        }

        public boolean accept(DataRecord rec) {
            if (m_Others == null) {
                return false; // an earlier flow takes every record
            }
            for (Filter f : m_Others) {
                if (f.accept(rec)) {
                    return false;
                }
            }
            return m_Filter == null || m_Filter.accept(rec);
        }

        private final String m_Test;
        private final List<String> m_Earlier;
        private Filter m_Filter;
        private List<Filter> m_Others;
    }

    /* ------------------------------ join ------------------------------ */

    /**
     * Each primary record joined with the secondary records whose join columns match. The result
     * has the primary columns followed by the secondary columns the primary does not have.
     */
    static class Join extends NodeSource {
        Join(String name, IDataSource primary, IDataSource secondary, String[] primaryCols,
             String[] secondaryCols, boolean crossed, String zeroAction, String multipleAction) {
            super(name);
            m_Primary = primary;
            m_Secondary = secondary;
            m_PrimaryCols = primaryCols;
            m_SecondaryCols = secondaryCols;
            m_Crossed = crossed;
            m_Zero = zeroAction == null ? "Keep" : zeroAction;
            m_Multiple = multipleAction == null ? "Repeat" : multipleAction;
        }

        public List<Parameter> getParameters() {
            ArgumentMap map = new ArgumentMap();
            for (Parameter p : m_Primary.getParameters()) {
                map.addParameter(p);
            }
            for (Parameter p : m_Secondary.getParameters()) {
                if (!map.contains(p.getName())) {
                    map.addParameter(p);
                }
            }
            return map.getParameters();
        }

        public DataSchema getSchema() {
            DataSchema p = m_Primary.getSchema();
            DataSchema s = m_Secondary.getSchema();
            return p == null || s == null ? null : join(p, s);
        }

        private static DataSchema join(DataSchema p, DataSchema s) {
            SchemaBuilder sb = new SchemaBuilder(p);
            for (SchemaItem si : s.getColumns()) {
                if (!sb.contains(si.name)) {
                    sb.add(si);
                }
            }
            return sb.getSchema();
        }

        public void pushTo(final PushContext cxt, DataListener dl) throws DataException {
            final DataTable sec = DataTable.build(cxt, m_Secondary);
            final DataSchema ss = sec.getSchema();
            final int[] sKeys = indexes(ss, m_SecondaryCols);
            final Map<List<Object>, List<DataRecord>> index = new HashMap<List<Object>, List<DataRecord>>();
            if (!m_Crossed) {
                for (DataRecord r : sec.getRecords()) {
                    List<Object> key = key(r, sKeys);
                    if (key != null) {
                        List<DataRecord> list = index.get(key);
                        if (list == null) {
                            list = new ArrayList<DataRecord>();
                            index.put(key, list);
                        }
                        list.add(r);
                    }
                }
            }
            m_Primary.pushTo(cxt, new Renamer(this, dl) {
                public void startData(IDataSource src) throws DataException {
                    DataSchema ps = src.getSchema();
                    m_Out = join(ps, ss);
                    m_PCount = ps.getColumnCount();
                    m_PKeys = indexes(ps, m_PrimaryCols);
                    m_SMap = new int[m_Out.getColumnCount() - m_PCount];
                    for (int i = 0; i < m_SMap.length; i++) {
                        m_SMap[i] = ss.getColumnIndex(m_Out.getColumnName(m_PCount + i));
                    }
                    super.startData(src);
                }

                public boolean processRecord(DataRecord record) throws DataException {
                    cxt.throb();
                    List<DataRecord> matches;
                    if (m_Crossed) {
                        matches = java.util.Arrays.asList(sec.getRecords());
                    } else {
                        List<Object> key = key(record, m_PKeys);
                        matches = key == null ? null : index.get(key);
                    }
                    if (matches == null || matches.isEmpty()) {
                        return "Discard".equals(m_Zero) || emit(record, null);
                    }
                    if (matches.size() > 1 && !m_Crossed) {
                        if ("Discard".equals(m_Multiple)) {
                            return true;
                        }
                        if ("Keep".equals(m_Multiple)) {
                            return emit(record, matches.get(0));
                        }
                    }
                    for (DataRecord m : matches) {
                        if (!emit(record, m)) {
                            return false;
                        }
                    }
                    return true;
                }

                private boolean emit(DataRecord p, DataRecord s) throws DataException {
                    Object[] data = new Object[m_Out.getColumnCount()];
                    System.arraycopy(p.getData(), 0, data, 0, Math.min(m_PCount, p.getData().length));
                    if (s != null) {
                        for (int i = 0; i < m_SMap.length; i++) {
                            data[m_PCount + i] = m_SMap[i] < 0 ? null : s.getData(m_SMap[i]);
                        }
                    }
                    return m_Next.processRecord(new DataRecord(m_Out, data));
                }

                private DataSchema m_Out;
                private int m_PCount;
                private int[] m_PKeys;
                private int[] m_SMap;
            });
        }

        private static int[] indexes(DataSchema schema, String[] names) throws DataException {
            int[] ret = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                ret[i] = schema.getColumnIndex(names[i]);
                if (ret[i] < 0) {
                    throw new DataException("Join column not found: " + names[i]);
                }
            }
            return ret;
        }

        private final IDataSource m_Primary;
        private final IDataSource m_Secondary;
        private final String[] m_PrimaryCols;
        private final String[] m_SecondaryCols;
        private final boolean m_Crossed;
        private final String m_Zero;
        private final String m_Multiple;
    }

    /**
     * The comparable key of a record's values; numbers compare by value whatever their class. A
     * null value gives no key (nulls never match).
     */
    static List<Object> key(DataRecord r, int[] idx) {
        List<Object> ret = new ArrayList<Object>(idx.length);
        for (int i : idx) {
            Object o = r.getData(i);
            if (o == null) {
                return null;
            }
            if (o instanceof Number) {
                o = new BigDecimal(o.toString()).stripTrailingZeros();
            }
            ret.add(o);
        }
        return ret;
    }

    /* ------------------------------ concat ------------------------------ */

    /**
     * The records of all inputs one after the other (Union), or the records of the first input
     * that every other input has too (Intersection). Columns are matched to the first input's by
     * name.
     */
    static class Concat extends NodeSource {
        Concat(String name, List<IDataSource> inputs, boolean intersection) {
            super(name);
            m_Inputs = inputs;
            m_Intersection = intersection;
        }

        public List<Parameter> getParameters() {
            ArgumentMap map = new ArgumentMap();
            for (IDataSource in : m_Inputs) {
                for (Parameter p : in.getParameters()) {
                    if (!map.contains(p.getName())) {
                        map.addParameter(p);
                    }
                }
            }
            return map.getParameters();
        }

        public DataSchema getSchema() {
            return m_Inputs.isEmpty() ? null : m_Inputs.get(0).getSchema();
        }

        public void pushTo(final PushContext cxt, final DataListener dl) throws DataException {
            if (m_Inputs.isEmpty()) {
                throw new DataException("Nothing to concatenate in " + getName());
            }
            final DataTable first = DataTable.build(cxt, m_Inputs.get(0));
            final DataSchema out = first.getSchema();
            List<DataRecord> recs = new ArrayList<DataRecord>();
            if (m_Intersection) {
                List<DataRecord> kept = new ArrayList<DataRecord>(java.util.Arrays.asList(first.getRecords()));
                for (int i = 1; i < m_Inputs.size(); i++) {
                    java.util.Set<List<Object>> keys = new java.util.HashSet<List<Object>>();
                    for (DataRecord r : mapped(cxt, m_Inputs.get(i), out)) {
                        keys.add(values(r));
                    }
                    List<DataRecord> next = new ArrayList<DataRecord>();
                    for (DataRecord r : kept) {
                        if (keys.contains(values(r))) {
                            next.add(r);
                        }
                    }
                    kept = next;
                }
                recs = kept;
            } else {
                recs.addAll(java.util.Arrays.asList(first.getRecords()));
                for (int i = 1; i < m_Inputs.size(); i++) {
                    recs.addAll(mapped(cxt, m_Inputs.get(i), out));
                }
            }
            new DataTable(getName(), out, recs.toArray(new DataRecord[recs.size()])).pushTo(cxt, new Renamer(this, dl));
        }

        private static List<Object> values(DataRecord r) {
            List<Object> ret = new ArrayList<Object>();
            for (Object o : r.getData()) {
                ret.add(o instanceof Number ? new BigDecimal(o.toString()).stripTrailingZeros() : o);
            }
            return ret;
        }

        private static List<DataRecord> mapped(PushContext cxt, IDataSource src, DataSchema out) throws DataException {
            DataTable t = DataTable.build(cxt, src);
            DataSchema in = t.getSchema();
            int[] map = new int[out.getColumnCount()];
            for (int i = 0; i < map.length; i++) {
                map[i] = in.getColumnIndex(out.getColumnName(i));
            }
            List<DataRecord> ret = new ArrayList<DataRecord>();
            for (DataRecord r : t.getRecords()) {
                Object[] data = new Object[map.length];
                for (int i = 0; i < map.length; i++) {
                    data[i] = map[i] < 0 ? null : out.narrow(out.getColumnType(i), r.getData(map[i]));
                }
                ret.add(new DataRecord(out, data));
            }
            return ret;
        }

        private final List<IDataSource> m_Inputs;
        private final boolean m_Intersection;
    }

    /* ------------------------------ cache ------------------------------ */

    /**
     * Keeps the data of its input in a temporary file; while the file is younger than the expiry
     * (milliseconds, 0 for no expiry) it is read instead of the input. Mode "Disabled" passes the
     * input through.
     */
    static class Cache extends NodeSource {
        Cache(String name, IDataSource parent, String filename, long expiry, String mode) {
            super(name);
            m_Parent = parent;
            m_Filename = filename;
            m_Expiry = expiry;
            m_Mode = mode;
        }

        public List<Parameter> getParameters() {
            return m_Parent.getParameters();
        }

        public DataSchema getSchema() {
            return m_Parent.getSchema();
        }

        public void pushTo(PushContext cxt, DataListener dl) throws DataException {
            if (m_Filename == null || m_Filename.length() == 0 || "Disabled".equals(m_Mode)) {
                m_Parent.pushTo(cxt, new Renamer(this, dl));
                return;
            }
            File f = FileUtil.getTempFile(cxt.substitute(m_Filename));
            boolean fresh = f.isFile() && (m_Expiry <= 0 || System.currentTimeMillis() - f.lastModified() < m_Expiry);
            try {
                if (!fresh) {
                    write(cxt, f);
                }
                read(f).pushTo(cxt, new Renamer(this, dl));
            } catch (IOException ex) {
                throw new DataException("Can't use cache file " + f + ": " + ex.getMessage(), ex);
            }
        }

        private void write(PushContext cxt, File f) throws IOException, DataException {
            DataTable t = DataTable.build(cxt, m_Parent);
            File dir = f.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
            try {
                t.getSchema().write(out);
                out.writeInt(t.getRecordCount());
                for (DataRecord r : t.getRecords()) {
                    r.write(out);
                }
            } finally {
                out.close();
            }
        }

        private DataTable read(File f) throws IOException {
            DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
            try {
                DataSchema schema = DataSchema.read(in);
                int count = in.readInt();
                DataRecord[] recs = new DataRecord[count];
                for (int i = 0; i < count; i++) {
                    recs[i] = new DataRecord(schema, new Object[schema.getColumnCount()]);
                    recs[i].read(in);
                }
                return new DataTable(getName(), schema, recs);
            } finally {
                in.close();
            }
        }

        private final IDataSource m_Parent;
        private final String m_Filename;
        private final long m_Expiry;
        private final String m_Mode;
    }

    /* ------------------------------ cube ------------------------------ */

    /**
     * The cube of a cube node: its row and column dimensions (a field, or a dimension of the
     * node by name) and measures, computed over the data of its input when pushed.
     */
    static class CubeFlow extends CubeDataSource {

        /** The cube source of the node, or null when the input has no schema or a measure is bad. */
        static CubeFlow create(String name, CubeGO go, IDataSource input) {
            DataSchema schema = input.getSchema();
            if (schema == null) {
                return null;
            }
            try {
                return new CubeFlow(name, go, input, new Cube(new DataTable(name, schema, new DataRecord[0])), false);
            } catch (DataException ex) {
                m_Log.warn("Can't build the cube of " + name + ": " + ex.getMessage());
                return null;
            }
        }

        private CubeFlow(String name, CubeGO go, IDataSource input, Cube cube, boolean real) throws DataException {
            super(name, cube, dimensions(cube, go, new CubeGOWrapper(go).getCubeRows()),
                dimensions(cube, go, new CubeGOWrapper(go).getCubeColumns()), measures(cube, go));
            m_GO = go;
            m_Input = input;
            m_Real = real;
            setCollapseRows(go.isCollapseRows());
            setCollapseColumns(go.isCollapseColumns());
            setKeepRowTotals(go.isKeepRowTotals());
            setKeepColumnTotals(go.isKeepColumnTotals());
            setRowTitle(go.getRowTitle());
            setColumnTitle(go.getColumnTitle());
            setRowTotalsAfter(go.isShowRowTotalsAfterDetails());
            setColumnTotalsAfter(go.isShowColumnTotalsAfterDetails());
        }

        private static IDimension[] dimensions(Cube cube, CubeGO go, SortNode[] axis) {
            IDimension[] ret = new IDimension[axis.length];
            for (int i = 0; i < axis.length; i++) {
                DimensionNode dn = null;
                for (int d = 0; d < go.getDimensionCount(); d++) {
                    if (axis[i].getName().equals(go.getDimension(d).getName())) {
                        dn = go.getDimension(d);
                    }
                }
                if (dn == null) {
                    ret[i] = cube.createDimension(level(cube, axis[i]));
                } else {
                    Level[] levels = new Level[dn.getLevelCount()];
                    for (int l = 0; l < levels.length; l++) {
                        levels[l] = level(cube, dn.getLevel(l));
                    }
                    ret[i] = cube.createHierarchy(dn.getName(), levels);
                }
            }
            return ret;
        }

        private static Level level(Cube cube, SortNode sn) {
            return cube.createLevel(sn.getName(), sn.getSortOrder(), sn.getGroupOn(), sn.getGroupData(),
                sn.getDerivedField(), sn.getTotalTitle(), sn.isShowTotals());
        }

        private static Measure[] measures(final Cube cube, final CubeGO go) throws DataException {
            return CubeHelper.buildMeasures(new CubeHelper.MeasureInfoSet() {
                public int getCount() {
                    return go.getMeasureCount();
                }

                public String[] getFunctionInfo(int i) {
                    MeasureNode m = go.getMeasure(i);
                    return new String[] { m.getName(), m.getFunction(), m.getPattern() };
                }

                public Cube getCube() {
                    return cube;
                }
            });
        }

        public List<Parameter> getParameters() {
            return m_Input.getParameters();
        }

        /** Computes the cube over the input's records and pushes its cross table. */
        public void pushTo(PushContext cxt, DataListener dl) throws DataException {
            if (m_Real) {
                super.pushTo(cxt, dl);
                return;
            }
            Cube cube = new Cube(DataTable.build(cxt, m_Input));
            new CubeFlow(getName(), m_GO, m_Input, cube, true).pushTo(cxt, new Renamer(this, dl));
        }

        private final CubeGO m_GO;
        private final IDataSource m_Input;
        private final boolean m_Real;
    }

    private static final Logger m_Log = Logger.getLogger(FlowSources.class);
}

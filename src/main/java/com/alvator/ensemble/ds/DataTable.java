package com.alvator.ensemble.ds;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IUINavigator;
import com.alvator.arch.UINavigatorPath;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceDSL;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.ResultGO;
import com.alvator.ensemble.ui.ThrobbingPushContext;
import com.alvator.ensemble.wizard.ParameterUI;
import com.alvator.i18n.I18NUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The data tab of a data source view: the records of the data source, or of one node or data
 * store of its diagram. Data is read on a background thread; the model shows it as it arrives.
 */
public class DataTable extends JPanel implements IUINavigator {
    private static final long serialVersionUID = 1L;

    public DataTable(DSPanel panel, IDataSource src) {
        super(new BorderLayout());
        m_Panel = panel;
        m_DataSource = src;
        m_Source = src;
        m_Title = src.getName();
        m_Model = new DataTableModel();
        m_Model.setShowColumnTypes(true);
        m_Table = new JTable(m_Model);
        m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JScrollPane scroll = new JScrollPane(m_Table);
        scroll.setRowHeaderView(new RowHeader(m_Table, m_Model));
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton refresh = new JButton(I18N.ENSEMBLE.getString("DataTable.Refresh"));
        refresh.addActionListener(e -> refresh());
        JButton save = new JButton(I18N.ENSEMBLE.getString("DataTable.SaveAs"));
        save.addActionListener(e -> saveAs(m_Model.getDataSource(), frame()));
        bar.add(refresh);
        bar.add(save);
        bar.add(m_Label);
        add(bar, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
        updateDecorations();
    }

    /** The data stores of a composite data source (none for other data sources). */
    public static DataStore[] getDataStores(IDataSource src) {
        if (src instanceof CompositeDataSource) {
            List<DataStore> list = ((CompositeDataSource) src).getDataStores();
            return list.toArray(new DataStore[list.size()]);
        }
        return new DataStore[0];
    }

    /* ------------------------------ what is shown ------------------------------ */

    /** Shows the output of a node, after asking for the parameters it needs. */
    public void view(InOutGO go, IDataSource src, DataSourceDSL dsl) {
        Map<String, String> values = askParameters(go, dsl);
        if (values == null) {
            return;
        }
        show(src, go.getText(), values);
    }

    /** Shows what a data store would write. */
    public void viewDataStore(DataStoreGO go) {
        showNode(go);
    }

    /** Shows the result of the data source. */
    public void viewResult(ResultGO go) {
        showNode(go);
    }

    private void showNode(InOutGO go) {
        CompositeDataSource csrc = (CompositeDataSource) m_DataSource;
        IDataSource src = csrc.getDataSource(go);
        if (src == null) {
            Elixir.error(I18NUtil.getString(I18N.ENSEMBLE, "DSPanel.CANT_LOCATE_DATASOURCE", go.getText()));
            return;
        }
        view(go, src, new DataSourceDSL(m_DataSource));
    }

    /** Runs a node (for example to refresh a cache) and tells how many records it gave. */
    public void run(final InOutGO go, final IDataSource src) {
        final Map<String, String> values = askParameters(go, new DataSourceDSL(m_DataSource));
        if (values == null) {
            return;
        }
        Thread t = new Thread(() -> {
            try {
                StatisticsListener sl = new StatisticsListener();
                src.pushTo(ThrobbingPushContext.getPushContext(values), sl);
                final StatisticsListener.Statistics stats = sl.getStatistics();
                SwingUtilities.invokeLater(() -> m_Label.setText(go.getText() + ": " + stats));
            } catch (DataException ex) {
                Elixir.error(I18N.ENSEMBLE.getString("Error.Reading.Data"), ex);
            }
        }, "run " + go.getText());
        t.setDaemon(true);
        t.start();
    }

    /** Generates the data store of a node, after asking for its parameters. */
    public void generate(DataStoreGO go) throws DataException {
        CompositeDataSource csrc = (CompositeDataSource) m_DataSource;
        DataStore store = null;
        for (DataStore ds : csrc.getDataStores()) {
            if (csrc.getDataStoreGo(ds) == go) {
                store = ds;
            }
        }
        if (store == null) {
            throw new DataException("No data store for " + go.getText());
        }
        Map<String, String> values = ask(store.getParameters(), new DataSourceDSL(m_DataSource));
        if (values == null) {
            return;
        }
        DSUtil.generate(csrc, ThrobbingPushContext.getPushContext(values), store);
        m_Label.setText(I18N.ENSEMBLE.getString("DataTable.GENERATED") + " " + store.getName());
    }

    /** Makes the table show a data store (the result store shows the data source itself). */
    public void setCurrentDataStore(DataStore ds) {
        m_Source = m_DataSource;
        m_Title = ds.getName();
        if (!ds.isResult() && m_DataSource instanceof CompositeDataSource) {
            CompositeDataSource csrc = (CompositeDataSource) m_DataSource;
            DataStoreGO go = csrc.getDataStoreGo(ds);
            if (go != null) {
                csrc.rebuildFromDiagram(go);
                IDataSource src = csrc.getDataSource(go);
                if (src != null) {
                    m_Source = src;
                }
            }
        }
    }

    /** Reads the current source into the table on a background thread. */
    public void load(final PushContext cxt) {
        final IDataSource src = m_Source;
        m_Context = cxt;
        m_Model.setPushContext(cxt);
        m_Model.clear();
        Thread t = new Thread(() -> {
            try {
                src.pushTo(cxt, m_Model);
            } catch (DataException ex) {
                Elixir.error(I18N.ENSEMBLE.getString("Error.Reading.Data"), ex);
            } finally {
                SwingUtilities.invokeLater(() -> updateDecorations());
            }
        }, "load " + src.getName());
        t.setDaemon(true);
        t.start();
    }

    /** Updates the line above the table: what is shown and whether it was cut short. */
    public void updateDecorations() {
        String text = m_Title == null ? "" : m_Title;
        if (m_Model.isTruncated()) {
            text += " (" + I18N.ENSEMBLE.getString("DataTable.FIRST") + " " + m_Model.getLimit() + ")";
        }
        m_Label.setText(text);
    }

    private void show(IDataSource src, String title, Map<String, String> values) {
        m_Source = src;
        m_Title = title;
        try {
            load(ThrobbingPushContext.getPushContext(values));
        } catch (DataException ex) {
            Elixir.error(I18N.ENSEMBLE.getString("Error.Reading.Data"), ex);
        }
        updateDecorations();
        if (m_Panel != null) {
            m_Panel.setSelectedComponent(this);
        }
    }

    private void refresh() {
        if (m_Context != null) {
            load(m_Context);
        } else {
            show(m_Source, m_Title, new HashMap<String, String>());
        }
    }

    /** The values for the parameters a node needs, or null when the user cancelled. */
    private static Map<String, String> askParameters(InOutGO go, ParameterUtil.DSLookup dsl) {
        ArgumentMap map = new ArgumentMap();
        go.buildParameters(map);
        return ask(map.getParameters(), dsl);
    }

    private static Map<String, String> ask(List<Parameter> params, ParameterUtil.DSLookup dsl) {
        Map<String, String> values = new HashMap<String, String>();
        if (params != null && ParameterUtil.getParamCount(params) > 0) {
            ParameterUI ui = new ParameterUI(params, dsl);
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(ui);
            if (!ui.isFinished()) {
                return null;
            }
            ui.populateProperties(values);
        }
        return values;
    }

    private JFrame frame() {
        java.awt.Window w = SwingUtilities.getWindowAncestor(this);
        return w instanceof JFrame ? (JFrame) w : null;
    }

    /* ------------------------------ saving ------------------------------ */

    /**
     * Asks for a file and writes the data there as comma separated values, with a header line of
     * column names. Errors are reported to the user.
     */
    public static void saveAs(IDataSource data, JFrame f) {
        JFileChooser fc = new JFileChooser();
        fc.setSelectedFile(new File(data.getName() + ".csv"));
        if (fc.showSaveDialog(f) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = fc.getSelectedFile();
        try {
            writeCSV(data, new DefaultPushContextHolder().cxt, file);
        } catch (Exception ex) {
            Elixir.error(I18N.ENSEMBLE.getString("DataTable.SAVE_ERROR") + " " + file, ex);
        }
    }

    /** Writes the records of the data source to a CSV file. */
    public static void writeCSV(IDataSource data, PushContext cxt, File file) throws IOException, DataException {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            data.pushTo(cxt, new CSVListener(w));
        } catch (UncheckedIO ex) {
            throw ex.getCause();
        }
    }

    private static class DefaultPushContextHolder {
        final PushContext cxt = new com.alvator.data2.DefaultPushContext();
    }

    private static class UncheckedIO extends RuntimeException {
        private static final long serialVersionUID = 1L;

        UncheckedIO(IOException ex) {
            super(ex);
        }

        public IOException getCause() {
            return (IOException) super.getCause();
        }
    }

    private static class CSVListener implements DataListener {
        CSVListener(Writer w) {
            m_Writer = w;
        }

        public void startData(IDataSource src) throws DataException {
            m_Schema = src.getSchema();
            String[] names = new String[m_Schema.getColumnCount()];
            for (int i = 0; i < names.length; i++) {
                names[i] = m_Schema.getColumnName(i);
            }
            line(names);
        }

        public void startGroup(DataGroup group) {
        }

        public boolean processRecord(DataRecord record) {
            DataSchema schema = record.getSchema() != null ? record.getSchema() : m_Schema;
            Object[] data = record.getData();
            String[] cells = new String[data.length];
            for (int i = 0; i < data.length; i++) {
                cells[i] = data[i] == null ? "" : schema.format(schema.getColumnType(i), data[i]);
            }
            line(cells);
            return true;
        }

        public void endGroup(DataGroup group) {
        }

        public void endData(IDataSource src) {
        }

        private void line(String[] cells) {
            try {
                for (int i = 0; i < cells.length; i++) {
                    if (i > 0) {
                        m_Writer.write(',');
                    }
                    String s = cells[i];
                    if (s.indexOf(',') >= 0 || s.indexOf('"') >= 0 || s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0) {
                        s = '"' + s.replace("\"", "\"\"") + '"';
                    }
                    m_Writer.write(s);
                }
                m_Writer.write("\r\n");
            } catch (IOException ex) {
                throw new UncheckedIO(ex);
            }
        }

        private final Writer m_Writer;
        private DataSchema m_Schema;
    }

    /* ------------------------------ navigation ------------------------------ */

    /** "[Refresh]" reloads the table. */
    public void showUINavigator(UINavigatorPath path) {
        if (path.hasNext() && "[Refresh]".equals(path.next())) {
            refresh();
        }
    }

    private static final Logger m_Log = Logger.getLogger(DataTable.class);

    private final DSPanel m_Panel;
    private final IDataSource m_DataSource;
    private IDataSource m_Source;
    private String m_Title;
    private PushContext m_Context;
    private final DataTableModel m_Model;
    private final JTable m_Table;
    private final JLabel m_Label = new JLabel();
}

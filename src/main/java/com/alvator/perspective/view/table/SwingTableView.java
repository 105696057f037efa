/*
 * Shows a TableState's data source as a Swing table in a scroll pane and keeps the table's row
 * selection and the state's selection in step in both directions. refresh pulls data, header
 * style, cursor and selection from the state, and stateChanged runs it on every state change. User
 * selection goes back through fireSelectionChanged, which unhooks this listener while it writes so
 * the state's notice does not loop into refresh. While refreshData reloads, m_IgnoreEvents mutes
 * selection events. Per-column renderers built from the column formatter map pick text format,
 * colours and icon from the first matching filter. Popup and menu actions reformat a column, show
 * the selection in other selectable views, and save all or selected rows as CSV, XML or Excel
 * without the discarded columns.
 */
package com.alvator.perspective.view.table;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.discard.DiscardDataSource;
import com.alvator.data2.datasource.filter.Filter;
import com.alvator.data2.output.CSVDataStore;
import com.alvator.data2.output.ExcelDataStore2;
import com.alvator.data2.output.XMLDataStore;
import com.alvator.perspective.I18N;
import com.alvator.perspective.PerspectiveAction;
import com.alvator.perspective.PerspectiveUtil;
import com.alvator.perspective.cube.CellRenderer;
import com.alvator.perspective.cube.cell.FormatDialog;
import com.alvator.perspective.model.BasicTable;
import com.alvator.perspective.model.CellRender;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.IFormatter;
import com.alvator.perspective.model.TableColumn;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.state.ISelectableState;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.state.StateListener;
import com.alvator.perspective.state.TableState;
import com.alvator.perspective.view.ISwingView;
import com.alvator.perspective.view.ShowSelectionAction;
import com.alvator.perspective.view.StateComparator;
import com.alvator.report2.raw.model.FormatUtil;
import com.alvator.ui.JFileChooserEx;
import com.alvator.ui.NimbusScrollPane;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TableUtil;
import com.alvator.ui.ZoomIcon;
import com.alvator.ui.table.ElxTable;
import com.alvator.util.BitSetIterator;
import com.alvator.util.StringUtil;
import com.alvator.util.URLLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.TableUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Serves as the view component, as the listener on its own table's selection model, and as a
 * listener on the current TableState.
 */
public class SwingTableView extends JPanel implements ISwingView, ListSelectionListener, StateListener {
    /**
     * Supplies the drop-target listener and the perspective that FormatAction marks dirty.
     */
    private ViewPanelHolder m_Holder;
    /**
     * Current state; this view stays registered as its listener except briefly inside
     * fireSelectionChanged.
     */
    private TableState m_TableState;
    /**
     * Read from the state given to the constructor; supplies fonts, the discard set, the selection
     * mode and the column formatters.
     */
    private BasicTable m_TableContent;
    private DataTableModel m_TableModel;
    private ElxDataTable m_Table;
    private JScrollPane m_ScrollPane;
    /**
     * True only inside refreshData, so selection changes caused by reloading the model are not
     * written back to the state.
     */
    private boolean m_IgnoreEvents;
    /**
     * Column name to formatter map; rebuildCellRenderers looks up each model column here by its
     * schema name.
     */
    private final Map<String, TableColumn> m_TableColumns;

    /**
     * Registers with the state first, then builds the model, table, selection model and scroll
     * pane, and only then sizes rows and loads data, since refresh needs all of them.
     */
    public SwingTableView(ViewPanelHolder holder, TableState state) {
        setLayout(new BorderLayout());
        setOpaque(false);

        m_Holder = holder;

        m_TableState = state;
        m_TableState.addStateListener(this);
        m_TableContent = (BasicTable)m_TableState.getContent();
        m_TableColumns = m_TableContent.getTableColumnMap();

        m_TableModel = new DataTableModel(m_TableColumns);

        m_Table = new ElxDataTable() {
            public void setUI(TableUI ui) {
                /* Always install a BasicTableUI, whatever UI is requested. */
                super.setUI(new BasicTableUI());
            }
        };

        // Renderers are kept in an array indexed by the column index JTable passes to
        // getCellRenderer, so columns must stay in model order.
        m_Table.getTableHeader().setReorderingAllowed(false);
        m_Table.addMouseListener(new ML());

        // Used for String columns that have no formatter-based renderer.
        m_Table.setDefaultRenderer(String.class, new TextRenderer());
        // Column widths are set by componentResized, so Swing must not stretch them; wide tables
        // scroll sideways instead.
        m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // The listener goes on this model after it is installed, so valueChanged hears the
        // selection the table actually uses.
        ListSelectionModel lsm = new TableSelectionModel(m_TableContent);
        m_Table.setSelectionModel(lsm);
        lsm.addListSelectionListener(this);

        SwingUtil.setupDropTarget(m_Table, holder.getDropTargetListener());

        m_ScrollPane = new NimbusScrollPane(m_Table);
        m_ScrollPane.setOpaque(false);
        m_ScrollPane.getViewport().setOpaque(false);

        // The scroll pane also gets the drop target so drops on the empty viewport below the rows
        // reach the holder too.
        SwingUtil.setupDropTarget(m_ScrollPane, holder.getDropTargetListener());
        add(m_ScrollPane, BorderLayout.CENTER);

        // Every resize of the panel re-fits the column widths.
        addComponentListener(new ComponentHandler());

        /* Set row height from the font. */
        updatePresentation();
        refresh();
    }

    public void updatePresentation() {
        Font f = m_TableContent.getFont().getAWTFont();
        // Rows are sized from the content font so text in that font is not clipped.
        m_Table.setRowHeight(getHeight(f));
    }

    /**
     * Takes the preferred height of a borderless toggle button in font f with the tree expand
     * icon, plus 2 pixels, so a row fits both the text and an icon-sized graphic; a preferred
     * height of 16 gives rows of 18.
     */
    private int getHeight(Font f) {
        /* Measure the row height using a sample toggle button. */
        JToggleButton b = new JToggleButton("Hello World",UIManager.getIcon("Tree.expandedIcon"));
        b.setBorder(null);
        b.setFont(f);

        return b.getPreferredSize().height + 2;
    }

    /**
     * Passing the current state does nothing; otherwise the listener moves from the old state to
     * the new one before refreshing, so only the current state notifies this view.
     */
    public void setState(IState state) {
        if (state != m_TableState) {
            if (m_TableState != null) m_TableState.removeStateListener(this);
            m_TableState = (TableState)state;
            if (m_TableState != null) m_TableState.addStateListener(this);
            refresh();
        }
    }

    public JComponent getComponent() { return this; }

    public Content getContent() { return m_TableState.getContent(); }

    public IState getState() { return m_TableState; }

    /**
     * Keeps the table's minimum width equal to the panel width with its preferred height, then
     * lets TableUtil fit columns using the limits 5 and 500 against that width.
     */
    public void componentResized() {
        Dimension sz = m_Table.getPreferredSize();
        sz.width = getSize().width;

        m_Table.setMinimumSize(sz);
       TableUtil.setBestColumnWidths(m_Table,5,500,sz.width);
    }

    public JMenuItem buildSaveMenu() {
        JMenu save = new JMenu(PerspectiveAction.getName("TitleBar.Save"));
        save.add(new SaveAllAction());
        // SaveSelectedAction decides its enabled state when this menu is built, from the rows
        // selected at that moment.
        save.add(new SaveSelectedAction());

        return save;
    }

    public void addPopupItems(JPopupMenu pm,Point pt) {
        /* Show selection menu. */
        List<DataRecord> recs = m_TableState.getSelectedRecords();
        JMenu showMenu = new JMenu(I18N.PERSPECTIVE.getString("SwingView.SHOW_SELECTION_IN"));
        List<IState> states = m_TableState.getPerspectiveState().getStates(ISelectableState.class);
        // With no selected records or no selectable states the submenu stays but is disabled;
        // otherwise it gets one item per state, in StateComparator order.
        if (recs.size() == 0 || states.size() == 0) {
            showMenu.setEnabled(false);
        }
        else {
            Collections.sort(states,new StateComparator());
            Iterator<IState> it = states.iterator();
            while (it.hasNext()) {
                ISelectableState state = (ISelectableState)it.next();
                JMenuItem mi = new JMenuItem(new ShowSelectionAction(state,recs));
                showMenu.add(mi);
            }
        }
        pm.add(showMenu);

        /* Format */
        Component comp = getComponentAt(pt);
        if (comp instanceof JScrollPane) {
            JScrollPane scroll = (JScrollPane)comp;
            Point ptView = scroll.getViewport().getViewPosition();
            // Adds the viewport's horizontal scroll offset so the column lookup uses table
            // coordinates; with pt.x 40 and the view scrolled 300 pixels, column lookup uses x
            // 340. Only the column matters, so y is not adjusted.
            Point pNew = new Point((int)(pt.getX() + ptView.x),(int)pt.getY());
            int columnIndx = m_Table.columnAtPoint(pNew);

            if (columnIndx >= 0) {
                // Selecting the column is how FormatAction later learns which column to format,
                // through getSelectedColumn.
                m_Table.setColumnSelectionInterval(columnIndx,columnIndx);

                FormatAction fa = new FormatAction();
                pm.add(fa);
            }
        }
    }

    public void refresh() {
        // Data go first so that header, cursor and selection are applied to the reloaded model.
        refreshData();
        refreshHeaders();
  
        Cursor csr = Cursor.getDefaultCursor();
        PerspectiveState ps = m_TableState.getPerspectiveState();
        String content = m_TableState.getContent().getName();
        String view = m_TableState.getName();

        // The hand cursor marks tables whose clicks the perspective treats as actions for this
        // content and view.
        if (PerspectiveUtil.isClickable(ps.getPerspective(),content,view)) {
            csr = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        }
        m_Table.setCursor(csr);

        m_Table.setSelectionMode(m_TableContent.isSingleSelect() ?
            ListSelectionModel.SINGLE_SELECTION :
            ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Selection indices are added outside m_IgnoreEvents, so any resulting selection event
        // reaches fireSelectionChanged, which unhooks this listener while writing, so the state's
        // notice does not re-enter refresh.
        BitSet sel = m_TableState.getSelection();

        ListSelectionModel lsm = m_Table.getSelectionModel();
        BitSetIterator it = new BitSetIterator(sel);
        while (it.hasNext()) {
            int idx  = it.next();
            lsm.addSelectionInterval(idx,idx);
        }
    }

    /**
     * Reloads the model with the discard set as hidden columns, then refreshes header renderers,
     * cell renderers and widths; any failure is reported to the user, and the event flag is reset
     * in finally either way.
     */
    protected void refreshData() {
        m_IgnoreEvents = true;
        try {
            Set<String> discards = m_TableContent.getDiscardSet();       /* unavoidably hiding */
            m_TableModel.setHideColumns(discards);

            m_TableModel.setData(m_TableState.getDataSource());

            // The model is installed on the first refresh; later refreshes keep the same model
            // object.
            if (m_Table.getModel() != m_TableModel) {
                m_Table.setModel(m_TableModel);
            }

            HeaderRenderer tcr = new HeaderRenderer();

            // Header renderers are applied only when the model reports a schema change, and the
            // flag is cleared so later refreshes skip this.
            if (m_TableModel.isSchemaChanged()) {
                TableColumnModel model = m_Table.getColumnModel();
                int count = model.getColumnCount();
                for (int i = 0; i < count; i++) {
                    javax.swing.table.TableColumn col = model.getColumn(i);
                    col.setHeaderRenderer(tcr);
                }
                m_TableModel.setSchemaChanged(false);
            }

            // Runs after setData so the renderer array length matches the new column count, and
            // before the column widths are measured with these renderers.
            m_Table.rebuildCellRenderers();
            componentResized();
        }
        catch (Exception ex) {
            Elixir.error(I18N.PERSPECTIVE.getString("Error.CANT_READ_DATA"),ex);
        }
        finally {
            m_IgnoreEvents = false;
        }
    }

    protected void refreshHeaders() {
        // Acts only when the content's show-types setting differs from the model's; validate then
        // relays out the scroll pane for the changed headers.
        if (m_TableContent.isShowColumnTypes() != m_TableModel.isShowColumnTypes()) {
            m_TableModel.setShowColumnTypes(m_TableContent.isShowColumnTypes());
            m_ScrollPane.validate();
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        if (m_IgnoreEvents == true) return;
        // Events sent while the user is still dragging are skipped, so the state gets one update
        // when the gesture ends.
        if (!e.getValueIsAdjusting()) {
            fireSelectionChanged();
        }
    }

    protected void fireSelectionChanged() {
        // Row indices become bits, so selected rows 2 and 5 give a BitSet with bits 2 and 5 set.
        int[] rows = m_Table.getSelectedRows();
        BitSet sel = new BitSet();
        for (int i = 0; i < rows.length; i++) sel.set(rows[i]);

        // The return value tells whether this view was registered, and it is re-added only in that
        // case; while unhooked, the state's notice cannot call refresh and re-apply the selection
        // mid-change.
        boolean listening = m_TableState.removeStateListener(this);
        m_TableState.setSelection(sel);
        if (listening) m_TableState.addStateListener(this);
    }

    public void stateChanged(IState state) {
        // Every state change, whatever its kind, leads to a full refresh.
        refresh();
    }

    protected void doPopup(MouseEvent ev) {
        JPopupMenu pm = new JPopupMenu();

        // addPopupItems takes a point in this view's coordinates, as the holder passes it.
        addPopupItems(pm,SwingUtilities.convertPoint(m_Table,ev.getPoint(),this));
        // The menu is shown in the coordinates of the component that got the mouse event.
        pm.show(ev.getComponent(),ev.getX(),ev.getY());
    }

    /**
     * Lets the user pick a file and format, then pushes every record of data into a matching
     * store; canceling writes nothing.
     */
    public static void save(Component parent,IDataSource data)
        throws DataException,IOException {
        JFileChooserEx fc = new JFileChooserEx();
        fc.setAcceptAllFileFilterUsed(false);
        fc.addFilter(".csv","Comma Separated Values");
        fc.addFilter(".ds","DataSource");
        fc.addFilter(".xls","Excel");
        fc.addFilter(".xml","XML");

        if (fc.showSaveDialog(parent) == JFileChooserEx.APPROVE_OPTION) {
            String path = fc.getSelectedFile().getAbsolutePath();
            String ext = fc.getFileFilterExtension();
            // Appends the filter's extension when missing, so "report" saved with the CSV filter
            // becomes "report.csv".
            if (!path.endsWith(ext)) {
                path = path + ext;
            }

            DataListener store = null;
            FileWriter w = null;
            FileOutputStream os = null;
            try {
                if (".csv".equals(ext)) {
                    w = new FileWriter(path);
                    store = new CSVDataStore(w);
                }
                else if (".ds".equals(ext) || ".xml".equals(ext)) {
                    w = new FileWriter(path);
                    store = new XMLDataStore(w);
                }
                else if (".xls".equals(ext)) {
                    os = new FileOutputStream(path);
                    store = new ExcelDataStore2(os);
                    ((ExcelDataStore2)store).setFirstRowHeader(true);
                }

                // If the extension matches none of the branches, no store is made and no data are
                // written.
                if (store != null) {
                    DefaultPushContext cxt = new DefaultPushContext();
                    data.pushTo(cxt,store);
                }
            }
            finally {
                // Whichever stream was opened is closed here even if the push fails; an exception
                // from close propagates to the caller.
                if (w != null) w.close();
                if (os != null) os.close();
            }
        }
    }

    /**
     * Wraps src so the save leaves out the columns named in discard.
     */
    private IDataSource discarder(IDataSource src,Set<String> discard) {
        DiscardDataSource ret = new DiscardDataSource("Discard",src);
        ret.setDiscardSet(discard);
        return ret;
    }

    /**
     * Centres header text and takes colours and font from the content's header font, falling back
     * to PeachPuff and Black; the selection flag is not used.
     */
    private class HeaderRenderer extends TCellRenderer {
        public HeaderRenderer() {
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        protected Color getBackground(boolean sel) {
            BasicTable content = m_TableContent;
            String bg = content.getHeaderFont().getBackground();
            return StandardColor.lookup(bg,"PeachPuff");
        }

        protected Color getForeground(boolean sel) {
            BasicTable content = m_TableContent;
            String fg = content.getHeaderFont().getForeground();
            return StandardColor.lookup(fg,"Black");
        }

        protected Font getFont(boolean sel) {
            BasicTable content = m_TableContent;
            return content.getHeaderFont().getAWTFont();
        }
    }

    private class ElxDataTable extends ElxTable {
        /**
         * One renderer per model column, or null where the column has no formatter entry.
         */
        TextCellRenderer[] m_TextCellRenders;

        /**
         * A null entry falls back to JTable's class-based renderers, such as TextRenderer for
         * String columns.
         */
        public TableCellRenderer getCellRenderer(int row,int column) {
            TextCellRenderer tcr = m_TextCellRenders[column];
            if (tcr != null) {
                // The shared renderer is given this row's record before use, so its filters in
                // TextCellRenderer test the row being painted.
                tcr.setRecord(m_TableModel.getRecord(row),false);
                return tcr;
            }
            else {
                return super.getCellRenderer(row,column);
            }
        }

        /**
         * Must run after the model has new data, so the array length matches the current column
         * count.
         */
        public void rebuildCellRenderers() {
            m_TextCellRenders = new TextCellRenderer[m_TableModel.getColumnCount()];
            for (int i = 0; i < m_TextCellRenders.length; i++) {
                String name = m_TableModel.getColumnSchemaName(i);
                IFormatter format = m_TableColumns.get(name);
                if (format != null) {
                    m_TextCellRenders[i] = new TextCellRenderer(
                        format,m_TableState.getDataSource().getSchema(),name);
                }
            }
        }
    }

    /**
     * Renders a formatted column: text from the column's Format or schema date types, then colours
     * and icon from the first filter that accepts the row's record.
     */
    private class TextCellRenderer extends CellRenderer {
        /**
         * These initializers run after CellRenderer's constructor returns, so they read
         * m_DataSchema as that constructor left it.
         */
        private SimpleDateFormat m_DateFormat = new SimpleDateFormat(m_DataSchema.getDateFormat());
        private SimpleDateFormat m_TimeFormat = new SimpleDateFormat(m_DataSchema.getTimeFormat());
        private SimpleDateFormat m_DateTimeFormat =
            new SimpleDateFormat(m_DataSchema.getDateFormat() + " " + m_DataSchema.getTimeFormat());

        public TextCellRenderer(IFormatter formatter,DataSchema schema,String columnName) {
            super(m_TableContent.getFont(),formatter,schema,columnName);
        }

        public Component getTableCellRendererComponent(JTable table,Object value,
            boolean isSelected,boolean hasFocus,int row,int column) {
            /* Get and set font. */
            setFont(m_CubeFont.getAWTFont());

            Format f = null;
            // The java.text.Format is built once and cached on the format object, so later cells
            // reuse it.
            com.alvator.report2.raw.model.Format format = m_Formatter.getFormat();
            if (format != null) {
                f = format.getFormatter();
                if (f == null) {
                    f = FormatUtil.buildFormatter(format, Locale.getDefault());
                    if (f != null) format.setFormatter(f);
                }
            }

            boolean found = false;
            boolean bgSet = false;

            try {
                if (f != null) {
                    setText(f.format(value));
                }
                else if (value != null) {
                    // Dates with no Format are shown by the column's schema type: TIME uses the
                    // time pattern, TIMESTAMP the date and time patterns joined by a space, any
                    // other type the date pattern.
                    if (value instanceof Date) {
                        String name = m_Table.getColumnName(column);
                        int idx = m_DataSchema.getColumnIndex(name);
                        DataType dt = m_DataSchema.getColumnType(idx);
                        if (dt.equals(DataType.TIME)) {
                            setText(m_TimeFormat.format(value));
                        }
                        else if (dt.equals(DataType.TIMESTAMP)) {
                            setText(m_DateTimeFormat.format(value));
                        }
                        else {
                            setText(m_DateFormat.format(value));
                        }
                    }
                    else {
                        setText(String.valueOf(value));
                    }
                }
                else {
                    setText(null);
                }
            }
            catch (Throwable t) {
                if (value != null) {
                    setText(String.valueOf(value));
                }
                else {
                    setText(null);
                }
            }

            // The filter index picks the CellRender of the same index; bgSet is true only when
            // that background differs from the default, so selection will not overwrite a
            // conditional colour.
            if (m_Record != null) {
                try {
                    Filter[] filters = getFilters();
                    for (int i = 0; i < filters.length; i++) {
                        if (filters[i].accept(m_Record)) {
                            CellRender cr = m_Formatter.getCellRender(i);
                            Color bg  = cr.getBackground();
                            setBackground(bg);
                            bgSet = !getDefaultBackground().equals(bg);
                            setForeground(cr.getForeground());
                            Icon icon = cr.getIcon();
                            if (icon == null) {
                                String iconName = cr.getIconName();
                                // An icon named by path is loaded once, scaled to 16 by 16 and
                                // cached on the CellRender for later cells.
                                if (StringUtil.notEmpty(iconName)) {
                                    ImageIcon ii = new ImageIcon(URLLoader.load(iconName));
                                    icon = new ZoomIcon(ii,new Dimension(16,16),Image.SCALE_FAST);
                                    cr.setIcon(icon);
                                }
                            }
                            setIcon(icon);
                            found = true;
                            break;
                        }
                    }
                }
                catch (Throwable t) {
                    // A failing rule is logged, with its stack trace only when debug logging is
                    // on, and the cell then gets default colours.
                    if (m_Log.isDebugEnabled()) {
                        m_Log.warn("Error choosing renderer: " + t,t);
                    }
                    else {
                        m_Log.warn("Error choosing renderer: " + t);
                    }
                }
            }

            if (!found) {
                setBackground(getDefaultBackground());
                setForeground(getDefaultForeground());
                setIcon(null);
            }

            // A rule with the default background but red text, when selected, gets the selection
            // background yet keeps its red text, because the foreground is replaced only when no
            // rule matched.
            if (isSelected) {
                String bg = m_CubeFont.getSelectionBackground();
                String fg = m_CubeFont.getSelectionForeground();

                if (!bgSet) {
                    setBackground(StandardColor.lookup(bg,"rgb(184,207,229)"));
                }
                if (!found) {
                    setForeground(StandardColor.lookup(fg,"Black"));
                }
            }

            // Applied last so the formatter's show flags win over any text or icon set above.
            if (!m_Formatter.isShowText()) setText(null);
            if (!m_Formatter.isShowIcon()) setIcon(null);

            // Any value other than Left or Center, null included, right-aligns the text.
            if ("Left".equals(m_Formatter.getTextAlignment())) {
                setHorizontalAlignment(SwingConstants.LEFT);
            }
            else if ("Center".equals(m_Formatter.getTextAlignment())) {
                setHorizontalAlignment(SwingConstants.CENTER);
            }
            else {
                setHorizontalAlignment(SwingConstants.RIGHT);
            }

            // Left icon alignment puts the text to the right of the icon; anything else puts the
            // text on its left.
            if ("Left".equals(m_Formatter.getIconAlignment())) {
                setHorizontalTextPosition(SwingConstants.RIGHT);
            }
            else {
                setHorizontalTextPosition(SwingConstants.LEFT);
            }
            return this;
        }
    }

    /**
     * Plain renderer whose colours come from the content font, using its selection colours for
     * selected cells, with fallbacks of White or light blue for background and Black for text.
     */
    private class TextRenderer extends TCellRenderer {
        public Component getTableCellRendererComponent(JTable table,Object value,
            boolean isSelected,boolean hasFocus,int row,int column) {
            JLabel ret = this;
            if (value instanceof JLabel) ret = (JLabel)value;
            ret.setBackground(getBackground(isSelected));
            ret.setForeground(getForeground(isSelected));
            ret.setFont(getFont(isSelected));
            ret.setText(String.valueOf(value));
            return ret;
        }

        protected Color getBackground(boolean sel) {
            BasicTable content = m_TableContent;
            if (sel) {
                String bg = content.getFont().getSelectionBackground();
                return StandardColor.lookup(bg,"rgb(184,207,229)");
            }
            else {
                String bg = content.getFont().getBackground();
                return StandardColor.lookup(bg,"White");
            }
        }

        protected Color getForeground(boolean sel) {
            BasicTable content = m_TableContent;
            if (sel) {
                String fg = content.getFont().getSelectionForeground();
                return StandardColor.lookup(fg,"Black");
            }
            else {
                String fg = content.getFont().getForeground();
                return StandardColor.lookup(fg,"Black");
            }
        }

        protected Font getFont(boolean sel) {
            BasicTable content = m_TableContent;
            return content.getFont().getAWTFont();
        }
    }

    /**
     * The popup is checked on both press and release because platforms differ on which event is
     * the popup trigger.
     */
    public class ML extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger()) {
                doPopup(e);
            }
        }

        public void mouseClicked(MouseEvent e) {
            int row = m_Table.rowAtPoint(e.getPoint());
            if (row >= 0) {
                // A double click also delivers a click with count 1 first, so click runs before
                // doubleClick; clicks outside any row are ignored.
                if (e.getClickCount() == 1) {
                    m_TableState.click();
                }
                else if (e.getClickCount() == 2) {
                    m_TableState.doubleClick();
                }
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                doPopup(e);
            }
        }
    }

    /**
     * Opens the format dialog for the selected column and, on OK, prunes stale formatters and
     * rebuilds the renderers.
     */
    public class FormatAction extends PerspectiveAction {
        public FormatAction() {
            super("Menu.Format");
        }

        public void actionPerformed(ActionEvent e) {
            int i = m_Table.getSelectedColumn();
            if (i < 0) return;

            /* We need to determine the absolute index of the selected index. */
            DataSchema schema = m_TableState.getDataSource().getSchema();
            // The model may hide discarded columns, so the view index is mapped to the schema's
            // absolute index before the name is read.
            int absoluteIdx = m_TableModel.getAbsoluteColumn(i);
            String name = schema.getColumnName(absoluteIdx);
            Map<String,TableColumn> tcm = m_TableContent.getTableColumnMap();
            TableColumn colm = tcm.get(name);
            // Columns with no formatter yet get a new entry, so the dialog always edits an entry
            // held in the map.
            if (colm == null) {
                colm = new TableColumn(name);
                tcm.put(name,colm);
            }

            ElixirFrame f = Elixir.get(ElixirFrame.class);
            FormatDialog fd = new FormatDialog(f.getFrame(),colm);
            fd.setLocationRelativeTo(SwingTableView.this);
            // Modal, so isOk is read only after the user closes the dialog.
            fd.setModal(true);
            fd.setVisible(true);

            if (fd.isOk()) {
                /* Remove any unused columns. */
                ArrayList<String> columnNames = new ArrayList<String>();
                int sz = schema.getColumnCount();
                for (int c = 0; c < sz; c++) {
                    columnNames.add(schema.getColumnName(c));
                }

                // Keys are copied first so removing entries does not disturb the iteration;
                // entries whose names are not schema columns are dropped.
                Set<String> keys = new HashSet<String>(tcm.keySet());
                for (String key : keys) {
                    if (columnNames.contains(key)) continue;
                    tcm.remove(key);
                }

                m_Holder.getPerspective().setDirty(true);
                // Marking the schema changed makes refreshData reapply header renderers along with
                // the rebuilt cell renderers.
                m_TableModel.setSchemaChanged(true);
                refreshData();
                m_ScrollPane.repaint();
            }
        }
    }

    public class SaveAllAction extends PerspectiveAction {
        public SaveAllAction() {
            super("Menu.SaveAll");
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // Saves every row of the state's data source, without the discarded columns.
                IDataSource ds = discarder(m_TableState.getDataSource(),m_TableContent.getDiscardSet());
                save(SwingTableView.this,ds);
            }
            catch (Exception ex) {
                Elixir.error(I18N.PERSPECTIVE.getString("Error.CANT_SAVE"),ex);
            }
        }
    }

    public class SaveSelectedAction extends PerspectiveAction {
        public SaveSelectedAction() {
            super("Menu.SaveSelected");
            setEnabled(m_Table.getSelectedRowCount() > 0);
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // Saves only the state's selected rows, without the discarded columns.
                IDataSource ds = discarder(m_TableState.getSelectedDataSource(),m_TableContent.getDiscardSet());
                save(SwingTableView.this,ds);
            }
            catch (Exception ex) {
                Elixir.error(I18N.PERSPECTIVE.getString("Error.CANT_SAVE"),ex);
            }
        }
    }

    private class ComponentHandler extends ComponentAdapter {
        public void componentResized(ComponentEvent e) {
            SwingTableView.this.componentResized();
        }
    }
}

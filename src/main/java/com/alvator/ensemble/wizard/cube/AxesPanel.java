/*
 * Lets the user assign cube dimensions to a column axis and a row axis: the left list offers every
 * schema column plus each hierarchy named on the wizard's "Dimension" page, and two Axis panels on
 * the right hold the chosen entries as LevelChoice objects. Each setVisible(true) rebuilds that
 * offer and the name-to-Choice map, and the first one also loads the cube's saved rows and
 * columns, dropping any name not in the map. Reading an axis through getDimensions first prunes
 * entries whose names are no longer offered. For a read-only cube the axes and the offer list are
 * disabled.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IRenderable2;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ensemble.wizard.sort.SortDialog;
import com.alvator.icons.EnsembleIcons;
import com.alvator.icons.StandardIcons;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class AxesPanel extends JPanel {

    public AxesPanel(IWizard wiz, ICubeWrapper cube) {

        m_Wizard = wiz;
        m_ICube = cube;

        m_Dimensions = SwingFactory.newList();
        m_Dimensions.setCellRenderer(new LCellRenderer());

        // Left half holds the available list, right half stacks columns over rows; m_Rows and
        // m_Columns already exist here because field initializers run before the constructor body.
        setLayout(new GridLayout(1, 2));

        JPanel x = new JPanel(new BorderLayout());
        x.add(new JScrollPane(m_Dimensions), BorderLayout.CENTER);

        add(x);

        x = new JPanel(new GridLayout(2, 1));
        x.add(m_Columns);
        x.add(m_Rows);

        add(x);

        if(cube.isReadOnly()) {

            m_Columns.setEnabled(false);
            m_Rows.setEnabled(false);
            m_Dimensions.setEnabled(false);
        }
    }

    public void setRowDimensions(SortNode[] rows) {

        // Only names present in m_AvailableMap are loaded, so getDimensionModel must have run
        // first; each entry takes its icon from the matching Choice.
        for(int i = 0; i < rows.length; i++) {

            Choice  choice = m_AvailableMap.get(rows[i].getName());
            if(choice != null) {

                LevelChoice lc = new LevelChoice(rows[i], choice.getRenderableIcon());
                m_Rows.m_Model.addElement(lc);
            }
        }
    }

    public void setColumnDimensions(SortNode[] cols) {

        for(int i = 0; i < cols.length; i++) {

            Choice  choice = m_AvailableMap.get(cols[i].getName());
            if(choice != null) {

                LevelChoice lc = new LevelChoice(cols[i], choice.getRenderableIcon());
                m_Columns.m_Model.addElement(lc);
            }
        }
    }

    public void setVisible(boolean b) {

        if(b) {

            // Rebuilt on every show so the offer follows the current schema and hierarchy page.
            m_Dimensions.setModel(getDimensionModel());

            // Saved axes are loaded only once; later shows keep the user's edits.
            if(!m_Initialized) {

                setRowDimensions(m_ICube.getCubeRows());
                setColumnDimensions(m_ICube.getCubeColumns());
                m_Initialized = true;
            }
            updateButtons();
        }

    }

    public boolean isInitialized() {

        return m_Initialized;
    }

    protected int getRowCount() {

        return m_Rows.getCount();
    }

    protected int getColumnCount() {

        return m_Columns.getCount();
    }

    protected SortNode[] getRowDimensions() {

        return m_Rows.getDimensions();
    }

    protected SortNode[] getColumnDimensions() {

        return m_Columns.getDimensions();
    }

    protected ListModel getDimensionModel() {

        DefaultListModel model = new DefaultListModel();

        // Both collections are refilled from scratch on each call.
        m_AvailableDimensions.clear();
        m_AvailableMap.clear();

        DataSchema schema = m_ICube.getDataSchema();

        if(schema != null) {

            int count = schema.getColumnCount();
            for(int i = 0; i < count; i++) {

                String name = schema.getColumnName(i);
                // Schema columns get the FIELD icon, hierarchies the HIERARCHY icon; a null schema
                // leaves only hierarchies.
                Choice choice = new Choice(name, FIELD);

                m_AvailableDimensions.add(choice);
                m_AvailableMap.put(name, choice);
            }

        }

        // Assumes the wizard's "Dimension" page is a HierarchyPage.
        HierarchyPage hierarchyPage = (HierarchyPage)m_Wizard.getPage("Dimension");
        String[] hierarchies = hierarchyPage.getHierarchyNames();

        for(int i = 0; i < hierarchies.length; i++) {

            // Choice compares by name only, so a hierarchy named like a column is not added to the
            // sorted set again, while its map entry replaces the column's.
            Choice choice = new Choice(hierarchies[i], HIERARCHY);

            m_AvailableDimensions.add(choice);
            m_AvailableMap.put(hierarchies[i], choice);
        }

        // The TreeSet yields choices in name order, which becomes the list order.
        Iterator<Choice> it = m_AvailableDimensions.iterator();
        while(it.hasNext()) {

            model.addElement(it.next());
        }

        return model;
    }

    protected void updateButtons() {

        IWizardContainer c = m_Wizard.getContainer();
        if(c != null) {

            c.updateButtons();
        }
    }

    /**
     * One axis: its own list model of LevelChoice entries, with buttons to add the selected
     * offers, remove, move and edit entries; its field initializers create the list, model and
     * buttons before the constructor body wires them.
     */
    public class Axis extends JPanel {

        public Axis(String name) {

            setLayout(new BorderLayout());

            setBorder(new TitledBorder(new JLabel(name)));
            m_List.setCellRenderer(new LCellRenderer());
            m_List.setModel(m_Model);
            // Selection changes rerun this Axis's updateButtons.
            m_List.addListSelectionListener(new CodeBlock(this, "updateButtons"));

            Box west = Box.createVerticalBox();
            west.add(m_In);
            west.add(m_Out);
            add(west, BorderLayout.WEST);

            add(new JScrollPane(m_List));

            JPanel y = new JPanel(new GridLayout(3, 1));
            y.add(m_Up);
            y.add(m_Down);
            y.add(m_Dots);
            add(y, BorderLayout.EAST);

            m_In.addActionListener(new CodeBlock(this, "in"));
            m_Out.addActionListener(new CodeBlock(this, "out"));
            m_Up.addActionListener(new CodeBlock(this, "up"));
            m_Down.addActionListener(new CodeBlock(this, "down"));
            m_Dots.addActionListener(new CodeBlock(this, "edit"));

            updateButtons();
        }

        public int getCount() {

            return m_Model.getSize();
        }

        public void updateAvailable() {

            // Collects first and removes afterwards so the indexed loop is not disturbed by a
            // shrinking model.
            List<SortNode> dead = new ArrayList<SortNode>();

            int sz = m_Model.getSize();
            for(int i = 0; i < sz; i++) {

                SortNode e = (SortNode)m_Model.elementAt(i);
                // An entry survives only if its name is still in m_AvailableMap, e.g. a hierarchy
                // removed on the Dimension page drops out.
                if(!m_AvailableMap.containsKey(e.getName())) {

                    dead.add(e);
                }
            }

            Iterator<SortNode> it = dead.iterator();
            while(it.hasNext()) {

                m_Model.removeElement(it.next());
            }
        }

        public SortNode[] getDimensions() {

            // Prunes before copying, so the returned array lists only names still on offer, in
            // list order.
            updateAvailable();

            SortNode[] ret = new SortNode[m_Model.getSize()];
            for(int i = 0; i < ret.length; i++) {

                ret[i] = (SortNode)m_Model.elementAt(i);
            }
            return ret;
        }

        public void in() {

            Object[] values = m_Dimensions.getSelectedValues();
            for(int i = 0; i < values.length; i++) {

                // Each selected offer becomes a new entry even if it is already on the axis; the
                // selection moves to each new row in turn, leaving the last one selected.
                LevelChoice lc = new LevelChoice((Choice)values[i]);
                int pos = m_Model.size();
                m_Model.addElement(lc);
                m_List.setSelectedIndex(pos);
            }

            // Unqualified, this is Axis.updateButtons, not the panel's.
            updateButtons();
        }

        public void out() {

            Object[] values = m_List.getSelectedValues();
            for(int i = 0; i < values.length; i++) {

                m_Model.removeElement(values[i]);
            }

            updateButtons();
        }

        public void up() {

            int[] idx = m_List.getSelectedIndices();
            if(idx.length > 0) {

                // Sorted ascending so the top-most row moves first into the slot above it; if that
                // row is already at 0 nothing moves. Example: rows {1,2} move to {0,1} and stay
                // selected.
                Arrays.sort(idx);
                if(idx[0] > 0) {

                    for(int i = 0; i < idx.length; i++) {

                        Object obj = m_Model.remove(idx[i]);
                        idx[i]--;
                        m_Model.add(idx[i], obj);
                    }

                    m_List.setSelectedIndices(idx);
                }
            }
        }

        public void down() {

            int[] idx = m_List.getSelectedIndices();
            if(idx.length > 0) {

                Arrays.sort(idx);
                // Mirrors up(): the bottom-most row must not be last, and rows move from the
                // bottom up, so {3,4} in six rows become {4,5}.
                if(idx[idx.length - 1] < m_Model.size() - 1) {

                    for(int i = idx.length - 1; i >= 0; i--) {

                        Object obj = m_Model.remove(idx[i]);
                        idx[i]++;
                        m_Model.add(idx[i], obj);
                    }

                    m_List.setSelectedIndices(idx);
                }
            }
        }

        public void edit() {

            int[] idx = m_List.getSelectedIndices();
            // Only a single selected entry is edited, in a modal LevelDialog; repaint shows the
            // changed entry afterwards.
            if(idx.length == 1) {

                Object obj = m_Model.elementAt(idx[0]);

                ElixirFrame f = Elixir.get(ElixirFrame.class);
                SortDialog dlg = new LevelDialog(f.getFrame(), m_ICube.getDataSchema(), (LevelChoice)obj, m_ICube.isShowUITitles());
                f.showModal(dlg);
                repaint();
            }
        }

        public void setEnabled(boolean b) {

            // Remembered so updateButtons keeps the move and edit buttons off while disabled.
            m_Enabled = b;

            m_In.setEnabled(b);
            m_Out.setEnabled(b);
            m_Up.setEnabled(b);
            m_Down.setEnabled(b);
            m_List.setEnabled(b);
        }

        public void updateButtons() {

            int[] idx = m_List.getSelectedIndices();
            boolean hasSel = idx.length > 0;
            boolean multiSel = idx.length > 1;
            // The edit button is offered only for one selected non-hierarchy entry; up and down
            // are enabled for any selection, even at an edge, where up() and down() do nothing.
            boolean isHierarchy = hasSel && !multiSel && ((LevelChoice)m_List.getSelectedValue()).isHierarchy();

            m_Up.setEnabled(m_Enabled && hasSel);
            m_Down.setEnabled(m_Enabled && hasSel);
            m_Dots.setEnabled(m_Enabled && hasSel && !isHierarchy);
        }

        private JButton button(Icon icon) {

            JButton b = new JButton(icon);
            b.setMargin(new Insets(0, 0, 0, 0));
            return b;

        }

        private boolean m_Enabled = true;
        private JButton m_In = button(StandardIcons.RIGHT), m_Out = button(StandardIcons.LEFT), m_Up = button(StandardIcons.UP), m_Down = button(StandardIcons.DOWN),
                m_Dots = SwingFactory.newDotsButton();

        private JList m_List = SwingFactory.newList();
        DefaultListModel m_Model = new DefaultListModel();
    }

    private static final Icon FIELD = EnsembleIcons.FIELD;
    private static final Icon HIERARCHY = EnsembleIcons.HIERARCHY;

    class Choice implements IRenderable2, Comparable<Choice> {

        public Choice(String s, Icon icon) {

            m_Name = s;
            m_Icon = icon;
        }

        public String getRenderableName() {

            return m_Name;
        }

        public Icon getRenderableIcon() {

            return m_Icon;
        }

        public int compareTo(Choice other) {

            return m_Name.compareTo(other.m_Name);
        }

        private String m_Name;
        private Icon m_Icon;
    }

    private Axis m_Rows = new Axis(I18N.ENSEMBLE.getString("AxesPanel.ROW_DIMENSIONS"));
    private Axis m_Columns = new Axis(I18N.ENSEMBLE.getString("AxesPanel.COL_DIMENSIONS"));
    JList m_Dimensions;
    /**
     * Sorted by name; filled together with m_AvailableMap in getDimensionModel.
     */
    Set<Choice> m_AvailableDimensions = new TreeSet<Choice>();
    /**
     * Name lookup shared by setRowDimensions, setColumnDimensions and Axis.updateAvailable.
     */
    private Map<String, Choice> m_AvailableMap = new HashMap<String, Choice>();

    private IWizard m_Wizard;
    private ICubeWrapper m_ICube;
    /**
     * Set on the first setVisible(true); AxisPage writes axes back only when it is true.
     */
    private boolean m_Initialized;
}

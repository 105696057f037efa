/*
 * Edits the sub-plots of a composite chart taken from the previous wizard page. A table lists each
 * sub-plot, radio buttons choose domain or range, and a gap field is shown for Combo charts.
 * setWizard must run first, because it stores the report provider and builds every component that
 * setVisible and doFinish use. Each setVisible reloads the chart from the previous page, refills
 * the controls when the category changes, and switches the editor of column 1 between a numeric
 * field for Combo weights and an axis-location combo box. The inner model reads and writes
 * sub-plots directly on that chart, the inner table's commands change its sub-plot list, and
 * doFinish writes the domain/range choice and the gap back.
 */
package com.alvator.chart2.composite.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.chart2.I18N;
import com.alvator.chart2.composite.plot.ui.SubPlotWizard;
import com.alvator.chart2.model.CompositeChart;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.SubPlot;
import com.alvator.chart2.ui.IChartProvider;
import com.alvator.chart2.ui.Messages;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.ui.NumberDocument;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;
import com.alvator.wizard.chart.CompositeChartWizard;
import com.alvator.wizard.chart.IReportInfoProvider;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

public class SubPlotPage extends WizardPage implements IFinishPage, IChartProvider
{
    public static final String NAME = "SubChartPlot";

    /**
     * Parallel to AXIS_18N_LOCATIONS: entry i here is paired with resource key i there when the
     * combo model is built. These plain names are what a sub-plot stores as its axis location.
     */
    public static String[] AXIS_LOCATIONS =
    { "top_or_left", "top_or_right", "bottom_or_left", "bottom_or_right" };

    public static String[] AXIS_18N_LOCATIONS =
    { "MultiAxis.TOP_LEFT", "MultiAxis.TOP_RIGHT", "MultiAxis.BOTTOM_LEFT", "MultiAxis.BOTTOM_RIGHT" };

    public SubPlotPage(String next)
    {
        super(NAME, next);
        this.setTitle(Messages.getString("SubPlotPage.TITLE"));
        this.setMessage(Messages.getString("SubPlotPage.MESSAGE"));
    }

    private void buildUI()
    {
        // The page's component must be a JPanel, or this cast throws.
        this.m_Panel = (JPanel) this.getComponent();
        this.m_Panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 2, 5));
        this.m_Panel.setLayout(new BorderLayout());

        // The model must exist before the table, because the table's constructor hands
        // m_ChartModel to its superclass and would otherwise pass null.
        this.m_ChartModel = new SubChartPlotModel();
        this.m_Table = new SubChartPlotTable();
        this.m_Panel.add(BorderLayout.CENTER, this.m_Table);

        this.m_Domain = new JRadioButton(I18N.CHART_UI.getString("CompositeAxis.DOMAIN"));
        this.m_Range = new JRadioButton(I18N.CHART_UI.getString("CompositeAxis.RANGE"));

        JLabel labelGap = SwingFactory.newLabel("gap");
        labelGap.setText(I18N.CHART_UI.getString("SubPlotPage.GAP"));
        this.m_Gap = new JTextField(5);
        this.m_Gap.setDocument(new NumberDocument());

        this.m_GapPanel = new JPanel();
        this.m_GapPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.m_GapPanel.add(labelGap);
        this.m_GapPanel.add(this.m_Gap);

        // Grouping makes Domain and Range mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        bg.add(this.m_Domain);
        bg.add(this.m_Range);

        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.CENTER));
        bottom.add(this.m_Domain);
        bottom.add(this.m_Range);
        bottom.add(this.m_GapPanel);

        this.m_Panel.add(BorderLayout.SOUTH, bottom);

        // Each built item keeps its plain location name. The map from that name back to the item
        // lets getValueAt turn a stored axis location into the matching combo entry.
        this.m_Names = I18NComboBox.buildModel(AXIS_LOCATIONS, I18N.CHART_UI, AXIS_18N_LOCATIONS);
        for (int i = 0; i < this.m_Names.length; i++)
        {
            this.m_MapNames.put(this.m_Names[i].getName(), this.m_Names[i]);
        }
        this.m_AxisChoice = new I18NComboBox(this.m_Names);
    }

    @Override
    public void setWizard(IWizard newWizard)
    {
        super.setWizard(newWizard);
        // The wizard must be a CompositeChartWizard, or this cast throws. The UI is built here
        // rather than in the constructor, after the page is attached to its wizard.
        CompositeChartWizard wiz = (CompositeChartWizard) newWizard;
        this.m_Report = wiz.getReportProvider();
        buildUI();
    }

    @Override
    public void setVisible(boolean visible)
    {
        // The chart is read again from the previous page on every show. The radio buttons and gap
        // field are filled on the first show and whenever the chart's category changed, so later
        // visits to the same category keep what the user entered.
        ChooseCompositeChartPage chooseMultiChart = (ChooseCompositeChartPage) this.getPreviousPage();
        // Captured before the field is overwritten, and null on the first show, so the category
        // comparison below can detect a change.
        String previousCategory = this.m_ChartCategory;
        this.m_CompositeChart = (CompositeChart) chooseMultiChart.getChart();
        this.m_ChartCategory = this.m_CompositeChart.getCategory();

        if (!this.m_Init || !this.m_ChartCategory.equals(previousCategory))
        {
            // Any value other than "Range", including null, selects Domain.
            if ("Range".equals(this.m_CompositeChart.getDomainRangeType()))
                this.m_Range.setSelected(true);
            else
                this.m_Domain.setSelected(true);

            if (this.m_ChartCategory.equals("Combo"))
            {
                Double gap = this.m_CompositeChart.getSubPlotGap();
                // A missing or negative gap leaves the field empty.
                if (gap != null && gap.doubleValue() >= 0)
                {
                    this.m_Gap.setText(gap.toString());
                }
                else
                {
                    this.m_Gap.setText("");
                }
                this.m_GapPanel.setVisible(true);
            }
            else
            {
                this.m_GapPanel.setVisible(false);
            }
        }

        // Column 1 holds the weight for Combo charts and the axis location otherwise. Its editor
        // is replaced on every show because the category may have changed since the last one.
        TableColumn axisColumn = this.m_Table.getTable().getColumnModel().getColumn(1);
        if (this.m_ChartCategory.equals("Combo"))
        {
            JTextField jf = new JTextField();
            jf.setDocument(new NumberDocument());
            axisColumn.setCellEditor(new DefaultCellEditor(jf));
        }
        else
        {
            axisColumn.setCellEditor(new DefaultCellEditor(this.m_AxisChoice));
        }

        this.m_Table.invalidate();
        this.m_Init = true;
    }

    @Override
    public IChart getChart()
    {
        return this.m_CompositeChart;
    }

    @Override
    public void doFinish()
    {
        // If the page was never shown, no chart is loaded and nothing is written.
        if (this.m_CompositeChart != null)
        {
            if (this.m_Range.isSelected())
            {
                this.m_CompositeChart.setDomainRangeType("Range");
            }
            else
            {
                this.m_CompositeChart.setDomainRangeType("Domain");
            }

            if (this.m_ChartCategory.equals("Combo"))
            {
                String gap = this.m_Gap.getText();
                // An empty field clears the gap to null. A parsable value is stored only when it
                // is above zero, so "0", "-2" or "abc" leave the chart's previous gap as it was,
                // while "7.5" stores 7.5.
                if (StringUtil.isEmpty(gap) == false)
                {
                    try
                    {
                        Double gapVal = Double.valueOf(gap);
                        if (gapVal > 0)
                        {
                            this.m_CompositeChart.setSubPlotGap(gapVal);
                        }
                    }
                    catch (NumberFormatException ex)
                    {
                        // ignore
                    }
                }
                else
                {
                    this.m_CompositeChart.setSubPlotGap(null);
                }
            }
        }
    }

    /**
     * Returns the four column header keys in the order the model uses for columns 0 to 3, whatever
     * the category.
     */
    private String[] getResources(String category)
    {
        String[] resources = new String[4];

        resources[0] = "SubPlotPage.CHART";
        resources[1] = "SubPlotPage.WEIGHT_LOC";
        resources[2] = "SubPlotPage.ENABLED";
        resources[3] = "SubPlotPage.NAME";

        return resources;
    }

    /**
     * Maps each axis-location name to its combo item. It is filled in buildUI.
     */
    private HashMap<String, I18NName> m_MapNames = new HashMap<String, I18NName>();
    private I18NName[] m_Names;
    private I18NComboBox m_AxisChoice;
    /**
     * Stays false until the first setVisible finishes.
     */
    private boolean m_Init;
    private JPanel m_Panel;
    private String m_ChartCategory;
    private CompositeChart m_CompositeChart;
    private SubChartPlotTable m_Table;
    private SubChartPlotModel m_ChartModel;
    private IReportInfoProvider m_Report;
    private JRadioButton m_Domain;
    private JRadioButton m_Range;
    private JTextField m_Gap;
    private JPanel m_GapPanel;

    /**
     * A table whose toolbar commands act directly on the enclosing page's chart and then refresh
     * the shared model.
     */
    class SubChartPlotTable extends OrderedEditableTable
    {

        public SubChartPlotTable()
        {
            super(m_ChartModel, true, true);
            this.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        }

        /**
         * Command strings that match none of the branches are ignored.
         */
        public void actionPerformed(ActionEvent e)
        {
            String cmd = e.getActionCommand();
            if ("plus".equals(cmd))
            {
                this.addPlot();
            }
            else if ("minus".equals(cmd))
            {
                this.removePlot();
            }
            else if ("copy".equals(cmd))
            {
                this.copyPlot();
            }
            else if ("edit".equals(cmd))
            {
                this.editPlot();
            }
            else if ("paste".equals(cmd))
            {
                this.pastePlot();
            }
            else if ("up".equals(cmd))
            {
                this.moveUp();
            }
            else if ("down".equals(cmd))
            {
                this.moveDown();
            }
        }

        /**
         * Needs a selected row above the first. For example, row 2 is removed and reinserted at
         * index 1, then row 1 is selected so the selection follows the moved sub-plot.
         */
        private void moveUp()
        {
            int row = getSelectedRow();
            SubPlot sp = m_CompositeChart.getSubPlotList().remove(row);
            m_CompositeChart.getSubPlotList().add(--row, sp);
            m_ChartModel.fireTableDataChanged();
            select(row);
        }

        /**
         * Needs a selected row above the last. For example, row 1 moves to index 2 and stays
         * selected.
         */
        private void moveDown()
        {
            int row = getSelectedRow();
            SubPlot sp = m_CompositeChart.getSubPlotList().remove(row);
            m_CompositeChart.getSubPlotList().add(++row, sp);
            m_ChartModel.fireTableDataChanged();
            select(row);
        }

        /**
         * Appends a deep copy, so repeated pastes give independent sub-plots rather than shared
         * references. Nothing is added when no copy has been made.
         */
        private void pastePlot()
        {
            if (this.m_CopySubPlot != null)
                m_CompositeChart.addSubPlot(this.m_CopySubPlot.deepCopy());
            m_ChartModel.fireTableDataChanged();
        }

        /**
         * Keeps a reference to the sub-plot, not a copy, so edits made to it after copying appear
         * in later pastes.
         */
        private void copyPlot()
        {
            int i = this.getSelectedRow();
            m_CopySubPlot = m_CompositeChart.getSubPlotList().get(i);
            m_ChartModel.fireTableDataChanged();
        }

        /**
         * With no selection getSelectedRow gives -1, and the removal is skipped.
         */
        private void removePlot()
        {
            int i = this.getSelectedRow();
            if (i >= 0)
            {
                m_CompositeChart.getSubPlotList().remove(i);
            }
            m_ChartModel.fireTableDataChanged();
        }

        /**
         * The wizard edits the sub-plot in place, so the table is refreshed afterwards whether or
         * not it finished.
         */
        private void editPlot()
        {
            int selectRow = this.getSelectedRow();
            SubPlot subPlot = m_CompositeChart.getSubPlot(selectRow);
            this.showWiz(subPlot);
            m_ChartModel.fireTableDataChanged();
        }

        /**
         * The new sub-plot joins the chart only when its wizard reports finished. Otherwise it is
         * discarded.
         */
        private void addPlot()
        {
            SubPlot subPlot = new SubPlot();
            SubPlotWizard scw = this.showWiz(subPlot);
            if (scw.isFinished())
            {
                m_CompositeChart.addSubPlot(subPlot);
            }
            m_ChartModel.fireTableDataChanged();
        }

        /**
         * Links the sub-plot to the chart before the wizard is built, and brackets the wizard with
         * a wait cursor and an arrow cursor.
         */
        private SubPlotWizard showWiz(SubPlot subPlot)
        {
            ElixirFrame frame = Elixir.get(ElixirFrame.class);
            frame.setWaitCursor();

            subPlot.setCompositeChart(m_CompositeChart);
            SubPlotWizard scw = new SubPlotWizard(m_Report, subPlot, m_CompositeChart.getType(), false);
            frame.showWizard(scw);

            frame.setArrowCursor();
            return scw;
        }

        /**
         * The last copied sub-plot for this table, or null before any copy.
         */
        private SubPlot m_CopySubPlot;
    };

    /**
     * Rows are the chart's sub-plots. Column 0 is the type, 1 the weight or axis location, 2 the
     * enabled flag and 3 the name.
     */
    class SubChartPlotModel extends ElxTableModel
    {
        public SubChartPlotModel()
        {
            // m_ChartCategory is still null when this runs, which has no effect because
            // getResources ignores its argument.
            super(Messages.RESOURCE_BUNDLE, getResources(m_ChartCategory));
        }

        @Override
        public int getRowCount()
        {
            // Before the first setVisible no chart is loaded, so the table is empty.
            if (m_CompositeChart == null)
                return 0;

            return m_CompositeChart.getSubPlotCount();
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Column 0 shows the sub-plot type and cannot be edited.
            if (columnIndex == 0)
                return false;

            return true;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            // Declaring Boolean lets JTable render and edit this column as a checkbox.
            if (columnIndex == 2)
                return Boolean.class;

            return String.class;
        }

        @Override
        public void setValueAt(Object val, int rowIndex, int columnIndex)
        {
            SubPlot sp = m_CompositeChart.getSubPlot(rowIndex);
            if (columnIndex == 1)
            {
                if ("Combo".equals(m_ChartCategory))
                {
                    // The weight defaults to 1 and is never below 1. For example, "4" gives 4, "0"
                    // or "-3" gives 1, and "2.5" fails to parse as an integer and gives 1.
                    int ratio = 1;
                    try
                    {
                        ratio = Integer.valueOf(val.toString());
                        if (ratio < 1)
                            ratio = 1;
                    }
                    catch (NumberFormatException ex)
                    {
                    }
                    sp.setWeight(ratio);
                }
                else
                {
                    // Outside Combo the editor is the axis combo box, so the value is an I18NName
                    // whose plain name is stored.
                    sp.setAxisLocation(((I18NName) val).getName());
                }
            }
            else if (columnIndex == 2)
            {
                Boolean bool = (Boolean) val;
                sp.setEnabled(bool);
            }
            else if (columnIndex == 3)
            {
                // A null value leaves the name unchanged.
                if (val != null)
                    sp.setName(val.toString());
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            SubPlot sp = m_CompositeChart.getSubPlot(rowIndex);
            if (columnIndex == 0)
            {
                String name = sp.getType();
                // The type is looked up as a key in the chart resource bundle, so the cell shows
                // its localized text.
                return I18N.CHART.getString(name);
            }
            else if (columnIndex == 1)
            {
                if ("Combo".equals(m_ChartCategory))
                {
                    return sp.getWeight().toString();
                }
                // Converts the stored name back to its combo item. A location missing from the map
                // yields null, and the cell shows nothing.
                return m_MapNames.get(sp.getAxisLocation());
            }
            else if (columnIndex == 2)
            {
                return sp.isEnabled();
            }
            else if (columnIndex == 3)
            {
                return sp.getName();
            }
            return null;
        }
    };
}

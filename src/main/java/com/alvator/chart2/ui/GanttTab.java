/*
 * Data tab of the Gantt page, mapping schema columns to the five task roles group, task, start,
 * end and percent through combo boxes. updatePanels fills each combo from the wizard's schema by
 * column type, init selects the fields stored in the chart's GanttTaskType, and exited writes the
 * current choices back as Field control sources. The page calls updatePanels before init, so
 * stored fields are already in the lists when init selects them.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.IChartData;
import com.alvator.chart2.model.GanttTaskType;
import com.alvator.chart2.model.IChart;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

class GanttTab
        extends TabComponent
{
    private static final String GROUP = "group";
    private static final String TASK = "task";
    private static final String START = "start";
    private static final String END = "end";
    private static final String PERCENT = "percent";

    private IChartProvider m_Page;
    private JComboBox m_Group;
    private JComboBox m_Task;
    private JComboBox m_Start;
    private JComboBox m_End;
    private JComboBox m_Percent;

    public GanttTab(IChartProvider page) {
        m_Page = page;
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        ArchLayout layout = new ArchLayout();
        setLayout(layout);
        m_Group = layout.addCombo(this, GROUP, new JLabel(Messages.getString("GanttTab.GROUP")));
        m_Task = layout.addCombo(this, TASK, new JLabel(Messages.getString("GanttTab.TASK")));
        m_Start = layout.addCombo(this, START, new JLabel(Messages.getString("GanttTab.START")));
        m_End = layout.addCombo(this, END, new JLabel(Messages.getString("GanttTab.END")));
        m_Percent = layout.addCombo(this, PERCENT, new JLabel(Messages.getString("GanttTab.PERCENT")));
        layout.stickTop(GROUP);
        // All five combos start 10 pixels right of the listed labels, and each later combo is
        // aligned below the one before it.
        layout.putRight(GROUP, "group-label,task-label,start-label,end-label,percent-label", 10);
        layout.alignBelow(TASK, GROUP);
        layout.alignBelow(START, TASK);
        layout.alignBelow(END, START);
        layout.alignBelow(PERCENT, END);
    }

    public void updatePanels(IWizard wiz) {
        DataSchema schema = ((IChartData)wiz).getSchema();
        // Without a schema the combos and their enabled state are left untouched.
        if (schema == null)
            return;
        int count = schema.getColumnCount();
        List<String> groupStrings = new ArrayList<String>();
        List<String> taskStrings = new ArrayList<String>();
        List<String> dates = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        // Only group and percent get a leading blank entry, so those two roles can be left unset;
        // task, start and end offer columns only.
        groupStrings.add("");
        values.add("");
        // Each column lands in at most one list, checked in the order string, time-based, numeric.
        // For example, columns dept and job (string), begin and finish (time-based) and done
        // (numeric) give group ["", dept, job], task [dept, job], start and end [begin, finish]
        // and percent ["", done].
        for (int i = 0; i < count; ++i) {
            DataType dt = schema.getColumnType(i);
            // String columns
            if (dt.getTypeId() == 2) {
                groupStrings.add(schema.getColumnName(i));
                taskStrings.add(schema.getColumnName(i));
            }
            else if (isTimeBased(dt))
                dates.add(schema.getColumnName(i));
            else if (dt.isNumeric())
                values.add(schema.getColumnName(i));
        }
        String[] groupStringStrings = new String[groupStrings.size()];
        String[] taskStringStrings = new String[taskStrings.size()];
        String[] dateStrings = new String[dates.size()];
        String[] valueStrings = new String[values.size()];
        groupStrings.toArray(groupStringStrings);
        taskStrings.toArray(taskStringStrings);
        dates.toArray(dateStrings);
        values.toArray(valueStrings);

        setModel(m_Group, groupStringStrings);
        setModel(m_Task, taskStringStrings);
        setModel(m_Start, dateStrings);
        // Start and end share the same list of time-based columns.
        setModel(m_End, dateStrings);
        setModel(m_Percent, valueStrings);

        boolean enabled = !wiz.isReadOnly();
        m_Group.setEnabled(enabled);
        m_Task.setEnabled(enabled);
        m_Start.setEnabled(enabled);
        m_End.setEnabled(enabled);
        m_Percent.setEnabled(enabled);
    }

    protected void init(IChart chart) {
        GanttTaskType type = (GanttTaskType)chart.getChartType();
        setCombo(m_Group, type.getGroup());
        setCombo(m_Task, type.getTask());
        setCombo(m_Start, type.getStart());
        setCombo(m_End, type.getEnd());
        setCombo(m_Percent, type.getPercent());
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        SwingUtil.setEnabled(this, enabled);
    }

    //+ TabComponent support

    public void exited() {
        IChart chart = m_Page.getChart();
        GanttTaskType type = (GanttTaskType)chart.getChartType();
        // A blank group or percent choice is stored as a Field source with an empty name; an empty
        // combo stores a null field.
        type.setGroup(getControlSource(m_Group));
        type.setTask(getControlSource(m_Task));
        type.setStart(getControlSource(m_Start));
        type.setEnd(getControlSource(m_End));
        type.setPercent(getControlSource(m_Percent));
    }

    public String getName() {
        return Messages.getString("GanttTab.DATA");
    }

    public String getMessage() {
        return Messages.getString("GanttTab.CHOOSE_DATA_FIELDS");
    }

    public void performFinish() {
        // Do nothing
    }

    private void setCombo(JComboBox cb, ControlSource src) {
        // A null source leaves the combo's current selection unchanged.
        if (src == null)
            return;
        cb.setSelectedItem(src.getField());
    }

    private ControlSource getControlSource(JComboBox cb) {
        ControlSource src = new ControlSource();
        src.setType("Field");
        src.setField((String)cb.getSelectedItem());
        return src;
    }

    private void setModel(JComboBox cb, String[] items) {
        // The previous choice is reapplied after the model swap; on a non-editable JComboBox,
        // Swing ignores a value missing from the new list, leaving the new model's first entry
        // selected.
        Object sel = cb.getSelectedItem();
        cb.setModel(new DefaultComboBoxModel<String>(items));
        cb.setSelectedItem(sel);
    }

    private boolean isTimeBased(DataType dt) {
        int id = dt.getTypeId();
        // Same three time-based type ids that FieldPanel.filter checks.
        return id == 4 || id == 12 || id == 13;
    }
}

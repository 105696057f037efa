/*
 * Lets the user pick one result column from the wizard's schema, optionally limited to numeric or
 * time-based columns, and reports the choice as a Field control source. Selection changes in the
 * schema list are re-broadcast as change events, and update(IWizard) reloads the list while
 * keeping the chosen column name.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.IChartData;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.SchemaBuilder;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A Panel controlling field selection. This includes a ResultSchemaPanel,
 * optionally filtered to numeric and/or date columns.
 *
 *
 * @see ResultSchemaPanel
 */

public class FieldPanel extends JPanel implements IDataPanel, ListSelectionListener
{
    /**
     * Both flags are read only in update, through filter, so changing them shows nothing until the
     * next update call.
     */
    private boolean m_ShowNumeric;
    private boolean m_ShowDate;

    private ResultSchemaPanel m_SchemaPanel;

    public FieldPanel() {
        setLayout(new BorderLayout());
        JPanel south = new JPanel(new BorderLayout());
        south.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        m_SchemaPanel = new ResultSchemaPanel(true);
        m_SchemaPanel.addListSelectionListener(this);
        add(m_SchemaPanel, BorderLayout.CENTER);
    }

    public void setShowDate(boolean show) {
        m_ShowDate = show;
    }

    public void setShowNumeric(boolean show) {
        m_ShowNumeric = show;
    }

    public void setControlSource(ControlSource src) {
        String field = src.getField();
        m_SchemaPanel.setSelectedName(field);
    }

    public void update(IWizard wiz) {
        // The cast requires the wizard to implement IChartData; a null schema leaves the list as
        // it is, though enabling still follows the read-only flag.
        DataSchema schema = ((IChartData)wiz).getSchema();
        if (schema != null) {
            // The chosen name is saved before the schema is replaced and reapplied afterwards.
            String field = m_SchemaPanel.getSelectedName();
            Set<String> discardSet = new HashSet<String>();
            // With neither flag set the full schema is shown unfiltered.
            if (m_ShowNumeric | m_ShowDate) {
                schema = filter(schema);
            }
            m_SchemaPanel.setSchema(schema, discardSet);
            m_SchemaPanel.setSelectedName(field);
        }
        m_SchemaPanel.setEnabled(!wiz.isReadOnly());
    }

    /**
     * Builds a fresh source on each call, always typed Field.
     */
    public ControlSource getControlSource() {
        ControlSource src = new ControlSource();
        src.setType("Field");
        String field = m_SchemaPanel.getSelectedName();
        src.setField(field);

        return src;
    }

    public void addDoubleClickListener(DoubleClickListener dcl) {
        m_SchemaPanel.addDoubleClickListener(dcl);
    }

    public void removeDoubleClickListener(DoubleClickListener dcl) {
        m_SchemaPanel.removeDoubleClickListener(dcl);
    }

    public boolean isOk() {
        boolean ok = false;
        // A negative selection index means no column is chosen.
        int sel = m_SchemaPanel.getSelection();
        if (sel >= 0)
            ok = true;
        return ok;
    }

    public void valueChanged(ListSelectionEvent e) {
        fireChanged();
    }

    //+ Events

    public void addChangeListener(ChangeListener pcl) {
        m_Listeners.add(pcl);
    }

    public void removeChangeListener(ChangeListener pcl) {
        m_Listeners.remove(pcl);
    }

    /**
     * Keeps a column when it is numeric and numeric columns are shown, or when it has one of the
     * time-based type ids and dates are shown, copying name, type and attributes in schema order.
     * For example, with only numeric shown, columns name (string), amount (numeric) and when
     * (time-based) reduce to just amount.
     */
    public DataSchema filter(DataSchema schema) {
        SchemaBuilder sb = new SchemaBuilder(schema.isCaseSensitive());
        int cols = schema.getColumnCount();
        boolean isTS;
        for (int i = 0; i < cols; ++i) {
            DataType type = schema.getColumnType(i);
            if (type.isNumeric() && m_ShowNumeric) {
                sb.add(schema.getColumnName(i), type, schema.getAttributes(i));
            }
            // Time-based type ids
            isTS = (type.getTypeId() == 4)    |
                    (type.getTypeId() == 12)  |
                    (type.getTypeId() == 13);
            if (isTS && m_ShowDate) {
                sb.add(schema.getColumnName(i), type, schema.getAttributes(i));
            }
        }
        return sb.getSchema();
    }

    private void fireChanged() {
        ChangeEvent ev = new ChangeEvent(this);
        for (ChangeListener listener : m_Listeners)
            listener.stateChanged(ev);
    }

    private List<ChangeListener> m_Listeners = new ArrayList<ChangeListener>();

    //- Events
}

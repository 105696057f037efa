/*
 * A panel for choosing one schema field and one function name, which it turns into an "Operation"
 * ControlSource. setControlSource loads a source into the field list and the function combo box,
 * and getControlSource reads both back with the range fixed to "All". update reloads the schema
 * from the wizard, keeps the field that was selected, and enables both widgets only when the
 * wizard is not read-only. A selection change in either widget is passed on to the registered
 * ChangeListeners as a ChangeEvent whose source is this panel.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.Elixir;
import com.alvator.chart2.IChartData;
import com.alvator.data2.DataSchema;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.FunctionFactory;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class OperationPanel extends JPanel implements IDataPanel,
        ItemListener, ListSelectionListener {

    public OperationPanel() {
        setLayout(new BorderLayout());
        JPanel south = new JPanel(new BorderLayout());
        south.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        m_SchemaPanel = new ResultSchemaPanel(true);
        add(m_SchemaPanel, BorderLayout.CENTER);
        // The field list reports its selection changes here, so picking a field fires the same
        // change event as picking a function.
        m_SchemaPanel.addListSelectionListener(this);
        south.add(new JLabel(Messages.getString("OperationPanel.OPERATION")),
                BorderLayout.WEST);
        m_Operation = new JComboBox<Object>(getOperations());
        m_Operation.setRenderer(new FunctionFactory.FunctionLCR());
        // Selecting index 0 before adding the item listener means this first selection fires no
        // change event. setSelectedIndex(0) needs the function factory to return at least one
        // function, because JComboBox rejects an index past the end of an empty model.
        m_Operation.setSelectedIndex(0);
        m_Operation.addItemListener(this);
        south.add(m_Operation, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
    }

    public void setControlSource(ControlSource src) {
        m_SchemaPanel.setSelectedName(src.getField());
        m_Operation.setSelectedItem(src.getOperation());
        // A null operation, or a name not in the list, can leave the combo with no selection
        // (index -1). Falling back to the first function keeps an operation chosen for
        // getControlSource.
        if (m_Operation.getSelectedIndex() < 0) {
            m_Operation.setSelectedIndex(0);
        }
    }

    /**
     * Builds the combo model from the names of the functions that the IFunctionFactory, looked up
     * through Elixir, returns from getAll. The names keep that order, and their count sets how
     * many choices the combo offers.
     */
    protected ComboBoxModel getOperations() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        IFunctionFactory ff = Elixir
                .get(IFunctionFactory.class);
        Function[] fns = ff.getAll();
        for (int i = 0; i < fns.length; ++i) {
            model.addElement(fns[i].getName());
        }
        return model;
    }

    /**
     * Each call builds a fresh ControlSource, so callers can keep or change the result without it
     * tracking later edits in the panel.
     */
    public ControlSource getControlSource() {
        ControlSource src = new ControlSource();
        src.setType("Operation");
        src.setField(m_SchemaPanel.getSelectedName());
        src.setOperation((String) m_Operation.getSelectedItem());
        src.setRange("All");
        return src;
    }

    @Override
    public void addDoubleClickListener(DoubleClickListener dcl) {
        m_SchemaPanel.addDoubleClickListener(dcl);
    }

    public void update(IWizard wiz) {
        // The wizard must also implement IChartData, or this cast throws ClassCastException. When
        // the schema is null the field list is left as it was, but the enabled state below is
        // still updated.
        DataSchema schema = ((IChartData) wiz).getSchema();
        if (schema != null) {
            Set<String> discardSet = new HashSet<String>();
            // The field name is read before setSchema and selected again afterwards, so the user's
            // choice survives a schema reload if that name still exists.
            String field = m_SchemaPanel.getSelectedName();
            m_SchemaPanel.setSchema(schema, discardSet);
            m_SchemaPanel.setSelectedName(field);
        }
        boolean enabled = !wiz.isReadOnly();
        m_SchemaPanel.setEnabled(enabled);
        m_Operation.setEnabled(enabled);
    }

    @Override
    public boolean isOk() {
        // Only the field selection is checked. The operation is not part of this test.
        return m_SchemaPanel.getSelection() >= 0;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        fireChanged();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        fireChanged();
    }

    public void addChangeListener(ChangeListener pcl) {
        m_Listeners.add(pcl);
    }

    public void removeChangeListener(ChangeListener pcl) {
        m_Listeners.remove(pcl);
    }

    /**
     * Listeners run in the order they were added. A listener added twice is notified twice,
     * because the list keeps duplicates.
     */
    private void fireChanged() {
        ChangeEvent ev = new ChangeEvent(this);
        for (ChangeListener cl : m_Listeners) {
            cl.stateChanged(ev);
        }
    }

    private ResultSchemaPanel m_SchemaPanel;
    private JComboBox m_Operation;
    private List<ChangeListener> m_Listeners = new ArrayList<ChangeListener>();
}

/*
 * Lets the user pick a contiguous run of the filter column's distinct values and writes it to the
 * inherited value field as "from~to". buildCenter fills a single-interval list from the data
 * holder's unique values. It then attaches LSL, which rewrites the value field on every selection
 * change, and after that restores an earlier "from~to" condition as a selection. The parsing in
 * setInitialSelection and the formatting in LSL share the '~' separator, so the two must change
 * together.
 */
package com.alvator.perspective.cube.config.filter;

import com.alvator.perspective.model.Filter;
import com.alvator.ui.SwingFactory;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RangeDialog extends FilterValueDialog {
    // constructor
    public RangeDialog(JFrame f, IDataHolder holder, Filter filter) {
        super(f, holder, filter);
        buildUI();
    }

    // build center panel
    protected JPanel buildCenter() {
        JPanel panel = new JPanel(new BorderLayout());

        // build list
        JList list = SwingFactory.newList(buildListModel());
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        list.setVisibleRowCount(10);
        // This selects a row only if some value equals the whole condition text. The listener is
        // not attached yet, so this step leaves the value field untouched.
        list.setSelectedValue(m_Filter.getCondition(), true);

        panel.add(new JScrollPane(list), BorderLayout.CENTER);

        // listener
        list.addListSelectionListener(new LSL());

        // set initial selection from range condition
        setInitialSelection(list);

        return panel;
    }

    // build list model
    protected ListModel buildListModel() {
        DefaultListModel model = new DefaultListModel();
        String name = m_Filter.getName();
        List<String> list = m_DataHolder.getUniqueValues(name);

        for (String s : list) {
            model.addElement(s);
        }

        return model;
    }

    // set initial selection from range condition
    private void setInitialSelection(JList list) {
        String condition = m_Filter.getCondition();
        if (StringUtil.isEmpty(condition)) {
            return;
        }

        // Only the first '~' splits the text. For "A~B~C", from is "A" and to is "B~C", and "B~C"
        // must itself be a listed value for the range to be restored.
        int idx = condition.indexOf('~');
        if (idx >= 0) {
            String from = condition.substring(0, idx).trim();
            String to = condition.substring(idx + 1).trim();
            ListModel model = list.getModel();
            int fromIdx = getIndex(model, from);
            int toIdx = getIndex(model, to);
            // The range is restored only when both ends are listed and from does not come after
            // to. Equal ends such as "A~A" select that single row.
            if (fromIdx >= 0 && toIdx >= 0 && fromIdx <= toIdx) {
                list.setSelectionInterval(fromIdx, toIdx);
            }
        }
    }

    /**
     * Scans the rows in order with equals and returns the first matching row, or -1 when nothing
     * matches. A value that appears twice therefore resolves to its earlier row.
     */
    private static int getIndex(ListModel model, Object obj) {
        int count = model.getSize();
        for (int i = 0; i < count; i++) {
            if (obj.equals(model.getElementAt(i))) {
                return i;
            }
        }
        return -1;
    }

    // list selection listener
    private class LSL implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            JList list = (JList) e.getSource();

            // The list allows a single interval only, so the first and last selected indices are
            // the two ends. For example, rows 2 to 5 selected give "value2~value5". An empty
            // selection clears the field.
            int[] idx = list.getSelectedIndices();
            if (idx.length == 0) {
                m_ValueField.setText("");
                return;
            }

            ListModel model = list.getModel();
            String from = (String) model.getElementAt(idx[0]);
            String to = (String) model.getElementAt(idx[idx.length - 1]);
            m_ValueField.setText(from + "~" + to);
        }
    }
}

/*
 * Edits one filter inside the filter bar: a label that can delete it, a combo of When kinds, and a
 * condition field with a button that opens the matching value dialog. Combo changes write the
 * filter's type at once, and typing reaches the condition through a DocListener. A dialog that is
 * accepted writes the condition itself and then calls doUpdate, which reloads the field without
 * echoing back through the listener. As the dialogs' callback, the row passes requests for
 * perspective and distinct values on to its FilterPanel.
 */
package com.alvator.perspective.cube.config.filter;

import com.alvator.data2.datasource.filter.When;
import com.alvator.ensemble.wizard.filter.WhenRenderer;
import com.alvator.icons.PerspectiveIcons;
import com.alvator.perspective.I18N;
import com.alvator.perspective.PerspectiveUtil;
import com.alvator.perspective.cube.config.ThinCombo;
import com.alvator.perspective.model.Filter;
import com.alvator.perspective.model.Perspective;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.Document;

class FilterCriteria extends Box
        implements ItemListener, ActionListener, FilterUtil.Callback {

    private final FilterPanel m_FilterPanel;
    private final Filter m_Filter;
    private final JComboBox m_Combo;
	private final JTextField m_Field;
    private final JButton m_Dots;
	private final FilterLabel m_Label;
    
    /**
     * Attached only while the field shows the filter's own text, so programmatic updates never
     * flow back into the filter.
     */
    private final DocListener m_DocListener;

    public FilterCriteria(FilterPanel filterPanel, Filter f) {
		super(BoxLayout.Y_AXIS);

        m_FilterPanel = filterPanel;
		m_Filter = f;

		m_Label = new FilterLabel(m_FilterPanel, f);
		m_Label.setBackground(Color.white);

        m_Combo = new ThinCombo(When.getAll());
        m_Combo.setRenderer(new WhenRenderer());

        JPanel fieldDots = new JPanel(new BorderLayout());
        m_Field = new JTextField(12);
        m_Field.setFont(UIManager.getFont("Table.font"));
        m_Dots = new JButton();
        m_Dots.setIcon(PerspectiveIcons.SMALL_DOTS);
        m_Dots.setMargin(new Insets(0, 2, 0, 2));
        m_Dots.addActionListener(this);
        fieldDots.add(m_Field, BorderLayout.CENTER);
        fieldDots.add(m_Dots, BorderLayout.EAST);

        add(m_Label);
        add(m_Combo);
        add(fieldDots);

		When when = When.getInstance(m_Filter.getType());
        // The stored kind is selected before the item listener is added, so building the row
        // neither rewrites the type nor marks the perspective dirty.
        m_Combo.setSelectedItem(when);
        m_Combo.addItemListener(this);
        
        Perspective p = m_FilterPanel.getPerspective();
        // The listener must exist before updateFieldText, which detaches it, sets the text and
        // attaches it again.
        m_DocListener = new DocListener(p, m_Field, m_Filter);
        updateFieldText();
        m_Dots.setEnabled(enableDots(when));
    }

    public void itemStateChanged(ItemEvent e) {
        // The combo holds only When values, so the cast holds, and the kind's name becomes the
        // filter's type string.
        When when = (When) m_Combo.getSelectedItem();
        m_Filter.setType(when.getName());
        if (!PerspectiveUtil.isReadOnly(m_FilterPanel.m_Perspective)) {
            m_FilterPanel.m_Perspective.setDirty(true);
        }
        m_Dots.setEnabled(enableDots(when));
    }

    /**
     * The button is off for NONE, NULL and NOT_NULL and on for every other kind; FilterUtil opens
     * a dialog only for the kinds it lists, so an enabled button can still open nothing.
     */
    private boolean enableDots(When when) {
        if (When.NONE == when) {
            return false;
        } else if (When.NULL == when) {
            return false;
        } else if (When.NOT_NULL == when) {
            return false;
        }
        return true;
    }

    public void actionPerformed(ActionEvent ev) {
        // This row is passed as both the dialog's owner and its callback.
        FilterUtil.showConditionBuilder(this, this, m_Filter);
    }

    public Perspective getPerspective() {
        return m_FilterPanel.getPerspective();
    }

    public List<String> getUniqueValues(String name) {
        return m_FilterPanel.getUniqueValues(name);
    }

    /**
     * Called only after an accepted dialog has already set the condition, so just the field and
     * the dirty flag need updating.
     */
    public void doUpdate() {
        updateFieldText();
        if (!PerspectiveUtil.isReadOnly(m_FilterPanel.m_Perspective)) {
            m_FilterPanel.m_Perspective.setDirty(true);
        }
    }

    private void updateFieldText() {
        Document doc = m_Field.getDocument();
        // Without this, setText would fire the DocListener, write the multiline placeholder into
        // the condition and mark the perspective dirty.
        doc.removeDocumentListener(m_DocListener);
        String text = m_Filter.getCondition();
        // Multiline conditions cannot be edited in the single-line field.
        if (text.trim().indexOf('\n') >= 0) {
            m_Field.setText(I18N.PERSPECTIVE.getString("FilterCriteria.Multiline"));
            m_Field.setEnabled(false);
        } else {
            m_Field.setText(text);
            m_Field.setEnabled(true);
        }
        doc.addDocumentListener(m_DocListener);
    }
}

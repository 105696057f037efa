/*
 * Copies a text field's full text into a filter's condition on every document event and marks the
 * perspective dirty unless it is read-only. All three callbacks act the same way, because they
 * re-read the whole field instead of using the event's offset or length.
 */
package com.alvator.perspective.cube.config.filter;

import com.alvator.perspective.PerspectiveUtil;
import com.alvator.perspective.model.Filter;
import com.alvator.perspective.model.Perspective;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocListener implements DocumentListener {

    private final Perspective m_Perspective;
    private final JTextField m_Field;
    private final Filter m_Filter;

    public DocListener(Perspective p, JTextField field, Filter filter) {
        m_Perspective = p;
        m_Field = field;
        m_Filter = filter;
    }

    public void insertUpdate(DocumentEvent e) {
        // Reading the whole text keeps the condition equal to the field after any insert, however
        // large.
        m_Filter.setCondition(m_Field.getText());
        if (!PerspectiveUtil.isReadOnly(m_Perspective)) {
            m_Perspective.setDirty(true);
        }
    }

    public void removeUpdate(DocumentEvent e) {
        m_Filter.setCondition(m_Field.getText());
        if (!PerspectiveUtil.isReadOnly(m_Perspective)) {
            m_Perspective.setDirty(true);
        }
    }

    /**
     * Swing calls this for attribute changes, so the condition is rewritten with the same text but
     * the perspective is still marked dirty.
     */
    public void changedUpdate(DocumentEvent e) {
        m_Filter.setCondition(m_Field.getText());
        if (!PerspectiveUtil.isReadOnly(m_Perspective)) {
            m_Perspective.setDirty(true);
        }
    }
}

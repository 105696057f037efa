/*
 * Edits the filter condition as script text in a ScriptEditor instead of the value field. buildUI
 * replaces the inherited layout with the editor in the center and the south panel below it. ok
 * copies the editor text back into the filter and closes the dialog.
 */
package com.alvator.perspective.cube.config.filter;

import com.alvator.arch.js.ScriptEditor;
import com.alvator.perspective.model.Filter;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class ScriptDialog extends FilterValueDialog {

    public ScriptDialog(JFrame f, IDataHolder holder, Filter filter) {
        super(f, holder, filter);
        buildUI();
    }

    // build UI
    public void buildUI() {
        JComponent container = (JComponent) getContentPane();
        container.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        container.add(buildCenter(), BorderLayout.CENTER);
        container.add(buildSouth(), BorderLayout.SOUTH);

        pack();

        // Setting the size after pack replaces the packed size with a fixed 500 by 450.
        setSize(new Dimension(500, 450));
    }

    // build center panel
    protected JComponent buildCenter() {
        // ok reads m_ScriptEditor, so buildCenter must run first. The constructor's buildUI call
        // makes sure of that.
        m_ScriptEditor = new ScriptEditor();
        m_ScriptEditor.getEditor().setText(m_Filter.getCondition());

        return m_ScriptEditor.getComponent();
    }

    // update the filter
    public void ok() {
        m_Filter.setCondition(m_ScriptEditor.getEditor().getText());

        // Marks the dialog as accepted before it closes.
        m_Ok = true;
        dispose();
    }

    private ScriptEditor m_ScriptEditor;
}

/*
 * Edits free text in a scrollable text pane and returns it unchanged as the text of a "Literal"
 * ControlSource.
 */
package com.alvator.wizard.data;

import com.alvator.report2.raw.model.ControlSource;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class LiteralPanel
    extends JPanel
    implements IDataPanel
{
    private JTextPane m_Editor;

    public LiteralPanel(ControlSource src) {
        m_Editor = new JTextPane();
        setLayout(new BorderLayout());
        add(new JScrollPane(m_Editor));
        String literal = src.getText();
        setText(literal);
    }

    @Override
    public ControlSource getControlSource() {
        ControlSource src = new ControlSource();
        src.setType("Literal");
        String literal = m_Editor.getText();
        src.setText(literal);
        return src;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling a Swing container does not disable its children, so the editor is disabled
        // explicitly.
        super.setEnabled(enabled);
        m_Editor.setEnabled(enabled);
    }

    public void setText(String s) {
        m_Editor.setText(s);
        // Scrolls back to the top after the text is replaced, so long text opens at its start.
        m_Editor.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
    }
}

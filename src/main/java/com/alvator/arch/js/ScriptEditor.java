package com.alvator.arch.js;

import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * A JavaScript editor: a highlighting JEditor in a scroll pane. Put getComponent() in the UI and
 * work on the text through getEditor().
 */
public class ScriptEditor
{
    public ScriptEditor()
    {
        m_Editor = new JEditor("", new REJavaScriptTypes.Kit());
        m_ScrollPane = new JScrollPane(m_Editor);
    }

    public JEditor getEditor()
    {
        return m_Editor;
    }

    public JComponent getComponent()
    {
        return m_ScrollPane;
    }

    /**
     * Lays out and repaints the editor, e.g. after its text was replaced while hidden.
     */
    public void refresh()
    {
        m_ScrollPane.revalidate();
        m_Editor.revalidate();
        m_Editor.repaint();
    }

    public void setEnabled(boolean enabled)
    {
        m_Editor.setEnabled(enabled);
        m_ScrollPane.setEnabled(enabled);
    }

    private final JEditor m_Editor;
    private final JScrollPane m_ScrollPane;
}

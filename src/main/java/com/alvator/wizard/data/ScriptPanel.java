/*
 * Edits a script control in a JavaScript-aware editor and returns it as a "Script" ControlSource.
 * The stored leading "=" is stripped for display and added back on save.
 */
package com.alvator.wizard.data;

import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.report2.raw.model.ControlSource;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.StyledEditorKit;

public class ScriptPanel
    extends JPanel
    implements IDataPanel
{
    protected JEditor m_Editor;

    public ScriptPanel(ControlSource src) {
        m_Editor = new JEditor("", new REJavaScriptTypes.Kit());
        setLayout(new BorderLayout());
        add(new JScrollPane(m_Editor));

        // Text is trimmed and one leading "=" dropped, so "=a+b" is shown as "a+b".
        String script = src.getText().trim();
        if ( script.startsWith("=") )
            script = script.substring(1);

        try {
            m_Editor.setText(script);
        } catch (Throwable ex) {
            m_Editor.setEditorKit(new StyledEditorKit());
            m_Editor.setText(script);
        }
    }

    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        m_Editor.setEnabled(enabled);
    }

    
    @Override
    public ControlSource getControlSource() {
        ControlSource src = new ControlSource();
        src.setType("Script");
        String script = m_Editor.getText().trim();
        // Adds "=" only when it is missing: " a+b " is saved as "=a+b", and "=a+b" stays as it is.
        if ( !script.startsWith("=") )
            script = "=" + script;
        src.setText(script);
        return src;
    }
}

/*
 * Edits the script attached to a map element in a JavaScript-highlighting editor and writes it
 * back on finish. The constructor loads the map's current script text into the editor, or an empty
 * string when the map has none. performFinish later copies the editor text into the map's Script.
 * A label sits in the north of a border layout and the scrolled editor fills the center.
 */
package com.alvator.wizard.map;

import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.report2.raw.model.Script;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.StyledEditorKit;

public class JavaScriptGraphicsTab extends TabComponent
{
    private MapElement m_Map;
    private JEditor    m_ScriptEditor;

    public JavaScriptGraphicsTab(MapElement map)
    {
        m_Map = map;
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());

        JLabel lblScript = SwingFactory.newLabel("script");

        StyledEditorKit kit = new REJavaScriptTypes.Kit();
        String scriptText = "";
        Script script = map.getScript();
        // A map without a script opens with an empty editor instead of failing on a null script.
        if (script != null) scriptText = script.getText();
        m_ScriptEditor = new JEditor(scriptText, kit);

        JPanel pnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        pnl.add(lblScript);
        add(BorderLayout.NORTH, pnl);

        JScrollPane jsp = null;
        add(BorderLayout.CENTER, jsp = new JScrollPane(m_ScriptEditor));
        jsp.setBorder(BorderFactory.createEtchedBorder());

        I18N.ERD_MAP.injectComponents("JavaScriptGraphicsTab.", this);

        // javascript tooltip
        m_ScriptEditor.setToolTipText(
                "<html>g : java.awt.Graphics2D<br>" +
                        "rc : java.awt.Rectangle<br>" +
                        "plotrc : java.awt.Rectangle</html>");
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        // The editor is switched together with the tab, so a read-only or disabled tab cannot be
        // typed into.
        m_ScriptEditor.setEnabled(b);
    }

    public String getMessage() {
        return I18N.ERD.getString("JavaScriptGraphicsTab.message");
    }

    public String getName() {
        return I18N.ERD.getString("JavaScriptGraphicsTab.name");
    }

    public void performFinish()
    {
        Script script = m_Map.getScript();
        // When the map has no script, a new Script is created and attached first. After finishing,
        // the map therefore always holds a Script, even if its text is empty.
        if (script == null) m_Map.setScript(script = new Script());
        script.setText(m_ScriptEditor.getText());
    }
}

/*
 * Lets the user edit the script text stored on an image, in a scrolling editor with a
 * JavaScript-highlighting kit below a label. The text is loaded once in the constructor and
 * written back to the image only in performFinish.
 */
package com.alvator.wizard.image;

import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Image;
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

public class JavaScriptGraphicsTab extends TabComponent {

    public JavaScriptGraphicsTab(Image im) {
        m_Image = im;

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());

        JLabel lblScript = SwingFactory.newLabel("script");

        StyledEditorKit kit = new REJavaScriptTypes.Kit();

        // An image without a script opens with an empty editor.
        String scriptText = "";
        Script script = im.getScript();
        if (script != null)
            scriptText = script.getText();

        m_ScriptEditor = new JEditor(scriptText, kit);

        JPanel pnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        pnl.add(lblScript);
        add("North", pnl);

        JScrollPane jsp = null;

        add("Center", jsp = new JScrollPane(m_ScriptEditor));
        jsp.setBorder(BorderFactory.createEtchedBorder());

        I18N.ERD_MAP.injectComponents("JavaScriptGraphicsTab.", this);
    }

    /**
     * The editor is switched too, along with the tab's own enabled state.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        m_ScriptEditor.setEnabled(b);
    }

    public String getMessage() {
        return I18N.ERD.getString("JavaScriptGraphicsTab.message");
    }

    public String getName() {
        return I18N.ERD.getString("JavaScriptGraphicsTab.name");
    }

    /**
     * A missing Script is created here, so after finish the image always has one, even when its
     * text is empty.
     */
    public void performFinish() {
        Script script = m_Image.getScript();
        if (script == null)
            m_Image.setScript(script = new Script());
        script.setText(m_ScriptEditor.getText());
    }

    private Image m_Image;
    private JEditor m_ScriptEditor;

}

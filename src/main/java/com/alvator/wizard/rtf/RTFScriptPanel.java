/*
 * Adds a button to the script editor that loads a chosen file and turns it into a script
 * expression of concatenated string literals. Each non-blank line, trimmed, becomes one
 * double-quoted literal, and the literals are joined by a plus and a newline. The result replaces
 * the editor text; load errors go to the error handler.
 */
package com.alvator.wizard.rtf;

import com.alvator.arch.Elixir;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.JFileChooserEx;
import com.alvator.ui.SwingFactory;
import com.alvator.util.FileUtil;
import com.alvator.util.StrBuffer;
import com.alvator.wizard.data.ScriptPanel;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;

public class RTFScriptPanel extends ScriptPanel {

    public RTFScriptPanel(ControlSource src) {
        super(src);

        Box buttons = new Box(BoxLayout.Y_AXIS);
        JButton dots = SwingFactory.newDotsButton("dots", new OpenAction());
        dots.setMargin(new Insets(0, 0, 0, 0));
        dots.setToolTipText(I18N.ERD.getString("Rtf.LoadAsScript.Tip"));
        buttons.add(dots);

        add(buttons, BorderLayout.WEST);

        I18N.ERD_MAP.injectComponents("RTFScriptPanel.", this);
    }

    private class OpenAction extends ERDAction {

        public OpenAction() {
            super("Open");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JFileChooserEx fc;
            int ret;
            File file;

            fc = new JFileChooserEx();
            fc.addFilter(".rtf", I18N.ERD.getString("Rtf.RichTextFormatFiles"));

            ret = fc.showOpenDialog(RTFScriptPanel.this);
            if (ret == JFileChooser.APPROVE_OPTION) {
                file = fc.getSelectedFile();
                try {
                    String s = FileUtil.load(file);
                    StringReader sr = new StringReader(s);
                    BufferedReader br = new BufferedReader(sr);

                    StrBuffer sb = new StrBuffer();
                    for (; ;) {
                        String line = br.readLine();
                        if (line == null) {
                            break;
                        }
                        line = line.trim();
                        // Blank lines are dropped, and no newline is added inside the literals, so
                        // the file's line breaks are not kept in the resulting string.
                        if (line.length() == 0) {
                            continue;
                        }

                        // The separator goes before every literal except the first, so there is no
                        // trailing plus: lines a and b give "a"+ then a newline and "b".
                        if (sb.length() > 0) {
                            sb.append("+\n");
                        }
                        sb.append('"');
                        // Backslashes are doubled before quotes are escaped, otherwise the
                        // backslash added for each quote would be doubled too; say "hi" c:\x
                        // becomes say \"hi\" c:\\x.
                        sb.append(line.replace("\\", "\\\\").replace("\"", "\\\""));
                        sb.append('"');
                    }
                    // An empty or all-blank file leaves the editor empty.
                    m_Editor.setText(sb.toString());

                } catch (IOException ex) {
                    Elixir.error(I18N.ERD.getString("Error.error-load-rtf") + ex, ex);
                }
            }
        }
    }
}

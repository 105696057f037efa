/*
 * Adds an open button to the literal editor that loads a chosen file into the literal text. The
 * chooser is filtered to .rtf files; on approval the whole file, trimmed of leading and trailing
 * whitespace, replaces the text, and a load failure is reported through the error handler with the
 * exception appended to the message. Cancelling the dialog changes nothing.
 */
package com.alvator.wizard.rtf;

import com.alvator.arch.Elixir;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.JFileChooserEx;
import com.alvator.ui.SwingFactory;
import com.alvator.util.FileUtil;
import com.alvator.wizard.data.LiteralPanel;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;

public class RTFLiteralPanel extends LiteralPanel {

    public RTFLiteralPanel(ControlSource src) {
        super(src);

        Box buttons = new Box(BoxLayout.Y_AXIS);
        JButton button = SwingFactory.newButton("open", new OpenAction());
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setToolTipText(I18N.ERD.getString("Rtf.LoadAsLiteral.Tip"));
        buttons.add(button);

        add(buttons, BorderLayout.WEST);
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
            ret = fc.showOpenDialog(RTFLiteralPanel.this);
            if (ret == JFileChooser.APPROVE_OPTION) {
                file = fc.getSelectedFile();
                try {
                    // The content goes in as plain text, without the quoting that the script panel
                    // applies.
                    RTFLiteralPanel.this.setText(FileUtil.load(file).trim());
                } catch (IOException ex) {
                    Elixir.error(I18N.ERD.getString("Error.error-load-rtf") + ex, ex);
                }
            }
        }
    }
}

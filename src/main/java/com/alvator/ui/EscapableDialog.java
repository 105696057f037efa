package com.alvator.ui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * A dialog that the Escape key closes: Escape calls {@link #cancel()}, which disposes the dialog.
 * Subclasses override cancel to undo or forget their changes.
 */
@SuppressWarnings("serial")
public class EscapableDialog extends JDialog
{
    private static final String ESCAPE = "EscapableDialog.escape";

    public EscapableDialog(Frame owner)
    {
        super(owner);
    }

    public EscapableDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
    }

    public EscapableDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    public EscapableDialog(Dialog owner)
    {
        super(owner);
    }

    public EscapableDialog(Dialog owner, boolean modal)
    {
        super(owner, modal);
    }

    public EscapableDialog(Dialog owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    /**
     * Binds Escape, anywhere in the dialog, to cancel().
     */
    protected JRootPane createRootPane()
    {
        JRootPane rp = super.createRootPane();
        rp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE);
        rp.getActionMap().put(ESCAPE, new AbstractAction() {
            public void actionPerformed(ActionEvent ev)
            {
                cancel();
            }
        });
        return rp;
    }

    /**
     * Closes the dialog.
     */
    public void cancel()
    {
        dispose();
    }
}

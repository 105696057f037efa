package com.alvator.arch;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardDialog;

/**
 * Base of the application's main window service. It owns the main frame, which dialogs and
 * wizards use as their parent, and the displayer for progress messages.
 */
public class ElixirFrame
{
    public ElixirFrame()
    {
        m_ScalaFrame = new scala.swing.Frame(null);
        m_Frame = m_ScalaFrame.peer();
    }

    public JFrame getFrame()
    {
        return m_Frame;
    }

    /**
     * The frame for Scala Swing code; its peer is getFrame().
     */
    public scala.swing.Frame getScalaFrame()
    {
        return m_ScalaFrame;
    }

    public void setWaitCursor()
    {
        m_Frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setArrowCursor()
    {
        m_Frame.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Shows the dialog centred on the frame. For a modal dialog this returns once it is closed.
     */
    public void showModal(JDialog dialog)
    {
        dialog.setLocationRelativeTo(m_Frame);
        m_ModalCount++;
        try
        {
            dialog.setVisible(true);
        }
        finally
        {
            m_ModalCount--;
        }
    }

    /**
     * True while a dialog shown by showModal or showWizard is open.
     */
    public boolean isModalShowing()
    {
        return m_ModalCount > 0;
    }

    /**
     * Shows a wizard modally over the frame and returns when it is closed. A wizard model
     * (IWizard) is shown in a WizardDialog; a wizard that is a window is shown as it is, and any
     * other component in a plain modal dialog.
     *
     * @throws IllegalArgumentException when the wizard is none of these
     */
    public void showWizard(Object wizard)
    {
        if (wizard instanceof IWizard)
        {
            showModal(new WizardDialog(m_Frame, (IWizard) wizard));
        }
        else if (wizard instanceof JDialog)
        {
            showModal((JDialog) wizard);
        }
        else if (wizard instanceof Window)
        {
            Window w = (Window) wizard;
            w.setLocationRelativeTo(m_Frame);
            m_ModalCount++;
            try
            {
                w.setVisible(true);
            }
            finally
            {
                m_ModalCount--;
            }
        }
        else if (wizard instanceof Component)
        {
            Component c = (Component) wizard;
            JDialog dlg = new JDialog(m_Frame, c.getName(), true);
            dlg.getContentPane().add(c, BorderLayout.CENTER);
            dlg.pack();
            showModal(dlg);
        }
        else
        {
            throw new IllegalArgumentException("Cannot show wizard " + wizard);
        }
    }

    /**
     * Sets where progress messages go; null for nowhere.
     */
    public void setProgressDisplayer(IProgressDisplayer displayer)
    {
        m_ProgressDisplayer = displayer;
    }

    public IProgressDisplayer getProgressDisplayer()
    {
        return m_ProgressDisplayer;
    }

    private final scala.swing.Frame m_ScalaFrame;
    private final JFrame m_Frame;
    private IProgressDisplayer m_ProgressDisplayer;
    private int m_ModalCount;
}

package com.alvator.arch;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows errors, warnings and information in message dialogs over the application frame, and
 * progress through the frame's progress displayer. Dialogs are shown on the Swing event thread;
 * calls from other threads do not wait for them.
 */
public class DesignerFrameErrorHandler implements IErrorHandler
{
    @Override
    public void error(String msg)
    {
        show(msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows the message with the exception's stack trace below it.
     */
    @Override
    public void error(final String msg, final Throwable t)
    {
        if (t == null)
        {
            error(msg);
            return;
        }
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        final String trace = sw.toString();
        runOnEDT(new Runnable()
        {
            @Override
            public void run()
            {
                JTextArea ta = new JTextArea(trace, 12, 60);
                ta.setEditable(false);
                ta.setCaretPosition(0);
                Object[] content = new Object[] { msg, new JScrollPane(ta) };
                JOptionPane.showMessageDialog(getParent(), content, "Error", JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    @Override
    public void userError(String msg)
    {
        show(msg, "Error", JOptionPane.WARNING_MESSAGE);
    }

    @Override
    public void warn(String msg)
    {
        show(msg, "Warning", JOptionPane.WARNING_MESSAGE);
    }

    @Override
    public void info(String msg)
    {
        show(msg, "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public void setProgress(final String msg)
    {
        runOnEDT(new Runnable()
        {
            @Override
            public void run()
            {
                ElixirFrame f = Elixir.get(ElixirFrame.class);
                IProgressDisplayer pd = f != null ? f.getProgressDisplayer() : null;
                if (pd != null)
                {
                    pd.setProgress(msg);
                }
            }
        });
    }

    private void show(final String msg, final String title, final int type)
    {
        runOnEDT(new Runnable()
        {
            @Override
            public void run()
            {
                JOptionPane.showMessageDialog(getParent(), msg, title, type);
            }
        });
    }

    private static Component getParent()
    {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        return f != null ? f.getFrame() : null;
    }

    private static void runOnEDT(Runnable r)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            r.run();
        }
        else
        {
            SwingUtilities.invokeLater(r);
        }
    }
}

package com.alvator.arch;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Collects the application's log output from creation on and shows it in a console window. The
 * console keeps the last MAX_CHARS characters.
 */
public class DefaultConsoleManager implements IConsoleManager
{
    public static final int MAX_CHARS = 200000;

    public DefaultConsoleManager()
    {
        m_Text = new JTextArea(25, 100);
        m_Text.setEditable(false);
        m_Text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        ConsoleAppender appender = new ConsoleAppender();
        appender.setLayout(new PatternLayout("%d{HH:mm:ss} %-5p %c{1} - %m%n"));
        Logger.getRootLogger().addAppender(appender);
    }

    /**
     * Shows the console window (on the Swing event thread).
     */
    @Override
    public void show()
    {
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                if (m_Frame == null)
                {
                    m_Frame = new JFrame("Console");
                    JButton clear = new JButton("Clear");
                    clear.addActionListener(e -> m_Text.setText(""));
                    JPanel buttons = new JPanel();
                    buttons.add(clear);
                    m_Frame.getContentPane().add(new JScrollPane(m_Text), BorderLayout.CENTER);
                    m_Frame.getContentPane().add(buttons, BorderLayout.SOUTH);
                    m_Frame.pack();
                    ElixirFrame f = Elixir.get(ElixirFrame.class);
                    m_Frame.setLocationRelativeTo(f != null ? f.getFrame() : null);
                }
                m_Frame.setVisible(true);
                m_Frame.toFront();
            }
        };
        if (SwingUtilities.isEventDispatchThread())
        {
            r.run();
        }
        else
        {
            SwingUtilities.invokeLater(r);
        }
    }

    private void append(final String s)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                Document doc = m_Text.getDocument();
                try
                {
                    doc.insertString(doc.getLength(), s, null);
                    int excess = doc.getLength() - MAX_CHARS;
                    if (excess > 0)
                    {
                        doc.remove(0, excess);
                    }
                }
                catch (BadLocationException ex)
                {
                    // cannot happen: offsets come from the document itself
                }
            }
        });
    }

    /**
     * Passes formatted log events to the console.
     */
    private class ConsoleAppender extends AppenderSkeleton
    {
        @Override
        protected void append(LoggingEvent event)
        {
            Layout l = getLayout();
            StringBuilder sb = new StringBuilder(l.format(event));
            if (l.ignoresThrowable())
            {
                String[] lines = event.getThrowableStrRep();
                if (lines != null)
                {
                    for (String line : lines)
                    {
                        sb.append(line).append('\n');
                    }
                }
            }
            DefaultConsoleManager.this.append(sb.toString());
        }

        @Override
        public boolean requiresLayout()
        {
            return true;
        }

        @Override
        public void close()
        {
            closed = true;
        }
    }

    private final JTextArea m_Text;
    private JFrame m_Frame;
}

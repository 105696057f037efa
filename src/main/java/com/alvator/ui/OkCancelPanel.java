package com.alvator.ui;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import com.alvator.util.CodeBlock;

/**
 * A row of OK and Cancel buttons, right aligned, that call the target's public no-argument
 * methods <code>ok()</code> and <code>cancel()</code>. Once the panel is in a window, OK is that
 * window's default button.
 */
@SuppressWarnings("serial")
public class OkCancelPanel extends JPanel
{
    public OkCancelPanel(Object target)
    {
        super(new FlowLayout(FlowLayout.RIGHT));
        m_Ok = SwingFactory.newOkButton(new CodeBlock(target, "ok"));
        add(m_Ok);
        add(SwingFactory.newCancelButton(new CodeBlock(target, "cancel")));
    }

    public void addNotify()
    {
        super.addNotify();
        JRootPane rp = SwingUtilities.getRootPane(this);
        if (rp != null && rp.getDefaultButton() == null) {
            rp.setDefaultButton(m_Ok);
        }
    }

    private final JButton m_Ok;
}

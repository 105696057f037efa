/*
 * Modal dialog that wraps a DataTab for editing a single ControlSource, with OK and Cancel
 * buttons. The OK button follows the tab's isOk state through change events. OK or a double-click
 * in the tab records acceptance before closing. Callers check isOk and then read the result with
 * getControlSource.
 */
package com.alvator.chart2.ui;

import com.alvator.i18n.Bundle;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ControlSourceDialog extends EscapableDialog
                implements ActionListener, DoubleClickListener, ChangeListener
{
    private DataTab m_DataTab;
    private JButton m_Ok;
    private JButton m_Cancel;

    private boolean m_IsOk;

    public ControlSourceDialog(IWizard wiz, JFrame f, String title, ControlSource src, int typeMask, boolean showDisplayName)
    {
        super(f, title, true);

        m_DataTab = new DataTab(title, typeMask, showDisplayName);
        getContentPane().add(m_DataTab);
        // Sets the tab's read-only state from the wizard before the source is loaded into it.
        m_DataTab.updatePanels(wiz);

        m_DataTab.setControlSource(src);
        m_DataTab.addDoubleClickListener(this);
        m_DataTab.addChangeListener(this);

        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        m_Ok = SwingFactory.newOkButton(this);
        m_Cancel = SwingFactory.newCancelButton(this);
        south.add(m_Ok);
        south.add(m_Cancel);
        Bundle.ARCH_MAP.injectComponents("ControlSourceDialog.", south); //$NON-NLS-1$
        getContentPane().add(south, BorderLayout.SOUTH);

        setSize(500, 400);
        setLocationRelativeTo(f);
        // Sets the initial OK state, since the change listener only reports later changes.
        checkEnabled();
    }

    /**
     * Reads the current choice from the tab; it is meaningful as a result only when isOk is true.
     */
    public ControlSource getControlSource()
    {
        return m_DataTab.getControlSource();
    }

    public void actionPerformed(ActionEvent ev)
    {
        // Any source other than OK, such as Cancel, closes without accepting.
        if (ev.getSource() == m_Ok)
        {
            m_IsOk = true;
        }
        dispose();
    }

    public boolean isOk()
    {
        return m_IsOk;
    }

    public void doubleClick(MouseEvent ev)
    {
        // A double-click accepts and closes the dialog, as OK does.
        m_IsOk = true;
        dispose();
    }

    public void stateChanged(ChangeEvent e)
    {
        checkEnabled();
    }

    private void checkEnabled()
    {
        m_Ok.setEnabled(m_DataTab.isOk());
    }
}

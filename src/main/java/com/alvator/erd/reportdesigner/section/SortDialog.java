/*
 * Modal dialog that wraps a SortPanel editing one Group against a data schema, with OK and Cancel
 * buttons. OK copies the panel's values into the group and records success before disposing the
 * dialog. Cancel only disposes it and leaves the group untouched, so callers check isOk after the
 * modal call returns.
 */
package com.alvator.erd.reportdesigner.section;

import com.alvator.data2.DataSchema;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Group;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class SortDialog extends EscapableDialog {
  private SortPanel  m_SortPanel;
  private boolean    m_IsOk;
  private JButton    m_Ok;
  private JButton    m_Cancel;

  public SortDialog(JFrame f, String title, DataSchema schema, Group node) {
    super(f, true);
    setTitle(title);

    m_SortPanel = new SortPanel(schema, node);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    getContentPane().add(m_SortPanel, BorderLayout.CENTER);

    JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buildButtons(p);
    getContentPane().add(p, BorderLayout.SOUTH);

    I18N.ERD_MAP.injectComponents("SortDialog.", this);
    pack();
    setLocationRelativeTo(f);
  }

  public void ok() {
    // The panel writes its values into the group before the success flag is set and the window is
    // disposed.
    m_SortPanel.onOk();
    m_IsOk = true;
    dispose();
  }

  public void cancel() {
    dispose();
  }

  public boolean isOk() {
    return m_IsOk;
  }

  protected void buildButtons(JPanel p) {
    // Each button is bound to this dialog's ok or cancel method, given by name.
    m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
    // As the root pane's default button, OK also fires when Enter is pressed.
    getRootPane().setDefaultButton(m_Ok);
    p.add(m_Ok);

    m_Cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
    p.add(m_Cancel);
  }
}

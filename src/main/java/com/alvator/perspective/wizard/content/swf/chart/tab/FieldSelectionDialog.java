/*
 * Modal dialog listing a schema's columns so the user can pick field names. Edit mode allows one
 * row and add mode allows several. OK, or a double-click on a row, sets m_Ok and disposes the
 * dialog. Cancel or Escape only disposes it. Callers read isOk and getSelectedNames after
 * setVisible returns.
 */
package com.alvator.perspective.wizard.content.swf.chart.tab;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.perspective.I18N;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.util.HashSet;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class FieldSelectionDialog extends EscapableDialog
{
  public FieldSelectionDialog(JFrame parent, DataSchema ds, boolean edit)
  {
    // Modal, so setVisible(true) in the caller blocks until ok or cancel disposes the dialog.
    super(parent, true);
    setDefaultCloseOperation(EscapableDialog.DISPOSE_ON_CLOSE);
    setLayout(new BorderLayout());

    m_SchemaPanel = new ResultSchemaPanel(true);
    // Shows every column of the schema; the empty set excludes none.
    m_SchemaPanel.setSchema(ds, new HashSet<String>());
    m_SchemaPanel.setRowSelectionAllowed(true);

    if (edit) {
      m_SchemaPanel.setRowSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      setTitle(I18N.SWF_CHART.getString("Select_Field"));
    } else {
      m_SchemaPanel.setRowSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      setTitle(I18N.SWF_CHART.getString("Add_Field"));
    }

    JPanel south = new JPanel(new FlowLayout(FlowLayout.CENTER));
    south.add(SwingFactory.newOkButton(new CodeBlock(this, "ok")));
    south.add(SwingFactory.newCancelButton(new CodeBlock(this, "cancel")));

    add("Center", m_SchemaPanel);
    add("South", south);

    // Double-clicking a row acts like OK, so the selection at that moment is accepted.
    m_SchemaPanel.addDoubleClickListener(new SelectionListener());

    pack();
    // Keeps the packed width and fixes the height at 350 pixels.
    setSize(new Dimension(getSize().width, 350));
  }

  /**
   * Only ok sets m_Ok, so a dialog closed any other way reports false from isOk.
   */
  public void ok()  {    m_Ok = true;    dispose(); }
  public void cancel()  { dispose(); }
  
  public boolean isOk() { return m_Ok; }

  public String[] getSelectedNames() { return m_SchemaPanel.getSelectedNames(); }
  public void setSelectedNames(String[] names)
  {
    m_SchemaPanel.setSelectedNames(names);
  }

  private ResultSchemaPanel m_SchemaPanel;
  private boolean m_Ok;

  class SelectionListener implements DoubleClickListener
  {
    public void doubleClick(MouseEvent ev)
    {
      FieldSelectionDialog.this.ok();
    }
  }
}

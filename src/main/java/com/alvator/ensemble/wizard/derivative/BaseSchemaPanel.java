/*
 * Shows the base schema's columns in a table that allows any mix of selected rows, with a
 * right-click menu. The menu's MakeDerivativeAction passes each selected column to the owning
 * DerivativePage, which adds it to the derived tab.
 */
package com.alvator.ensemble.wizard.derivative;

import com.alvator.ensemble.EnsembleAction;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;

public class BaseSchemaPanel extends ResultSchemaPanel
{
  public BaseSchemaPanel(DerivativePage dp)
  { super();
    m_DerivativePage = dp;
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
  }

  protected class MakeDerivativeAction extends EnsembleAction
  {
    public MakeDerivativeAction()
    { super("BaseSchemaPanel.MakeDerivative");
      // The enabled state is fixed when the action is built, and doPopup builds a new one each
      // time, so it reflects the selection at popup time.
      setEnabled(m_ColumnTable.getSelectedRowCount() > 0);
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    { int[] list = m_ColumnTable.getSelectedRows();
      // Columns already on the derived tab are skipped by addDerivativeFrom, so repeating this
      // adds no duplicates.
      for (int i = 0; i < list.length; i++)
      { addDerivative(list[i]);
      }
    }

    private void addDerivative(int idx)
    { SchemaColumn col = m_ColumnModel.getColumn(idx);
      m_DerivativePage.addDerivativeFrom(col);
    }
  }

  protected class SelectAllAction extends EnsembleAction
  {
    public SelectAllAction()
    { super("BaseSchemaPanel.SelectAll");
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    { m_ColumnTable.selectAll();
    }
  }

  protected DerivativePage m_DerivativePage;

  @Override
  public void doPopup(MouseEvent e)
  { JPopupMenu m = new JPopupMenu();
    m.add(new DiscardAllAction());
    m.add(new DiscardNoneAction());
    m.add(new SelectAllAction());
    m.add(new ClearSelectionAction());
    m.add(new MakeDerivativeAction());
    m.show(m_ColumnTable, e.getX(), e.getY());
  }
}

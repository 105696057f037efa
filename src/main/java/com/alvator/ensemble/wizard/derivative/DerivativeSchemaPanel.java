/*
 * Holds the derived columns, adding a value column and opening DerivativeColumnDialog for edits,
 * with the base schema from setBaseSchema so the dialog can list base fields. newColumn supplies
 * DerivedSchemaColumn rows, which the cast in newColumnDialog relies on.
 */
package com.alvator.ensemble.wizard.derivative;

import com.alvator.data2.DataSchema;
import com.alvator.wizard.datasource.DataSchemaPanel;

import javax.swing.JFrame;

class DerivativeSchemaPanel extends DataSchemaPanel
{
  @Override
  public SchemaColumn newColumn()
  { return new DerivedSchemaColumn();
  }

  public void addColumn(DerivedSchemaColumn col)
  { m_ColumnModel.addColumn(col);
  }

  public void setBaseSchema(DataSchema schema)
  { m_BaseSchema = schema;
  }

  @Override
  protected IColumnDialog newColumnDialog(JFrame f, String title, SchemaColumn group)
  { return new DerivativeColumnDialog(f, title, (DerivedSchemaColumn)group, m_BaseSchema);
  }

  @Override
  protected String[] getColumnNames()
  { return COLUMNS;
  }

  DataSchema m_BaseSchema;

  public static class DerivedSchemaColumn extends SchemaColumn
  {
    @Override
    public Object getData(int colIdx)
    { Object data;
      switch (colIdx)
      { case 3:
              data = value;
          break;
        default:
          data = super.getData(colIdx);
      }
      return data;
    }

    @Override
    public boolean isEditable(int colIdx)
    { return super.isEditable(colIdx);
    }

    public String value = "";
  }

  private static final String[] COLUMNS =
      { "TableModel.Column", "TableModel.Name", "TableModel.Type", "TableModel.Value"};
}

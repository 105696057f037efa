/*
 * Extends the inherited column editor with a value field and a list of the base schema's column
 * names, for editing one derived column. Double-clicking a listed name pastes it into the value
 * field. ok copies the value text into the edited column before the inherited ok runs.
 */
package com.alvator.ensemble.wizard.derivative;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ui.ClipboardUtil;
import com.alvator.ui.SwingFactory;
import com.alvator.util.StringUtil;
import com.alvator.wizard.datasource.ColumnDialog;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DerivativeColumnDialog extends ColumnDialog<DerivativeSchemaPanel.DerivedSchemaColumn>
{
  public DerivativeColumnDialog(JFrame f, String title,
                                DerivativeSchemaPanel.DerivedSchemaColumn group, DataSchema schema)
  { super(f, title, group);
    // m_BaseSchema is assigned only after super returns, so buildUI runs without it and the list
    // model is filled here instead; this needs buildUI to have created m_AvailableFields by now.
    m_BaseSchema = schema;
    m_AvailableFields.setModel(getAvailableFields());
  }

  @Override
  protected JPanel buildUI()
  { JPanel c = super.buildUI();
    c.add(SwingFactory.newLabel("value-label"));
    m_Value = SwingFactory.newTextField("value", 32);
    c.add(m_Value);
    c.add(SwingFactory.newLabel("fields-label"));
    m_AvailableFields = SwingFactory.newList();
    m_AvailableFields.addMouseListener(new ML());
    m_AvailableFields.setToolTipText(I18N.ENSEMBLE.getString("DerivativeColumnDialog.TIP"));
    c.add(SwingFactory.newScrollPane("fields", m_AvailableFields));
    DerivativeSchemaPanel.DerivedSchemaColumn col = m_Group;
    // Shows the column's current value, so m_Group must already be set when buildUI runs.
    m_Value.setText(col.value);
    I18N.ENSEMBLE_MAP.injectComponents("DerivativeColumnDialog.", c);
    c.setPreferredSize(new Dimension(200, 200));
    return c;
  }

  @Override
  protected void setupConstraints()
  { m_Layout.stickLeft("name-label");
    m_Layout.vCenter("name-label", "name");
    m_Layout.stickLeft("data-type-label");
    m_Layout.vCenter("data-type-label", "data-type");
    m_Layout.stickLeft("value-label");
    m_Layout.vCenter("value-label", "value");
    // The name field starts 10 to the right of all four labels, and the fields below align to it.
    m_Layout.putRight("name", "name-label,data-type-label,value-label,fields-label", 10);
    m_Layout.stickRight("name");
    m_Layout.stickTop("name");
    m_Layout.alignBelow("data-type", "name", 5);
    m_Layout.stickRight("data-type");
    m_Layout.alignBelow("value", "data-type", 5);
    m_Layout.stickRight("value");
    m_Layout.stickLeft("fields-label");
    m_Layout.alignBelow("fields", "value", 5);
    m_Layout.vCenter("fields-label", "fields");
    m_Layout.stickRight("fields");
    m_Layout.stickBottom("fields");
  }

  @Override
  public void ok()
  { m_Group.value = m_Value.getText();
    super.ok();
  }

  /**
   * Builds one entry per non-empty base column name, written so it can be used in a value. A name
   * that cannot start an identifier gets a "_" prefix. If the result is still not a valid name,
   * the original is quoted as this["name"]. For example, "2nd" becomes "_2nd", while "unit price"
   * becomes this["unit price"]. Empty names are skipped, and a null schema gives an empty list.
   */
  private DefaultListModel getAvailableFields()
  { DefaultListModel model = new DefaultListModel();
    if (m_BaseSchema != null)
    { int count = m_BaseSchema.getColumnCount();
      for (int i=0; i<count; i++)
      { String name = m_BaseSchema.getColumnName(i);
        if (StringUtil.notEmpty(name))
        { char ch = name.charAt(0);
          String base = name;
          if (!Character.isJavaIdentifierStart(ch))
          { name = "_" + name;
          }
          if (!isValidJavaName(name))
          { name = "this[\"" + base + "\"]";
          }
          model.addElement(name);
        }
      }
    }
    return model;
  }

  /**
   * Callers must pass a non-empty string, since charAt(0) is read unchecked.
   */
  private static boolean isValidJavaName(String s)
  { if (! Character.isJavaIdentifierStart(s.charAt(0)))
    { return false;
    }
    for (int i=1; i<s.length(); i++)
    { if (! Character.isJavaIdentifierPart(s.charAt(i)))
      { return false;
      }
    }
    return true;
  }

  private class ML extends MouseAdapter
  {
    @Override
    public void mouseClicked(MouseEvent e)
    { if (e.getClickCount() == 2)
      { String name = (String)m_AvailableFields.getSelectedValue();
        if (StringUtil.notEmpty(name))
        { ClipboardUtil.setText(name);
          m_Value.paste();
          m_Value.requestFocus();
        }
      }
    }
  }

  DataSchema m_BaseSchema;
  JTextField m_Value;
  JList m_AvailableFields;
}

/*
 * Edits a script-type ControlSource in a JavaScript editor, optionally with a combo of function
 * names as its operation. The stored text carries a leading "=" that setControlSource strips for
 * editing and getControlSource restores. So a text "=a+b" shows as "a+b" and is saved back as
 * "=a+b". The operation combo exists only when showOperation is true, and each method checks that
 * flag before touching it.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataType;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.FunctionFactory;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ScriptPanel extends JPanel implements IDataPanel {
  /**
   * Marks stored text as a script; it is never shown in the editor.
   */
  private final static String SCRIPT_PREFIX = "=";

  private JEditor m_Editor;
  private JComboBox m_Operation;
  private boolean m_ShowOperation;

  public ScriptPanel(boolean showOperation) {
    m_ShowOperation = showOperation;

    m_Editor = new JEditor("", new REJavaScriptTypes.Kit());
    setLayout(new BorderLayout());
    add(new JScrollPane(m_Editor));
    
    if(m_ShowOperation) {
      JPanel south = new JPanel(new BorderLayout());
      south.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
      south.add(new JLabel(Messages.getString("ScriptPanel.OPERATION")), BorderLayout.WEST);
      // Filled with the name of each function from the IFunctionFactory, in the order getAll
      // returns them.
      m_Operation = new JComboBox<String>(getOperations());
      m_Operation.setRenderer(new FunctionFactory.FunctionLCR());
      south.add(m_Operation, BorderLayout.CENTER);
      add(south, BorderLayout.SOUTH);
    }
  }

  /**
   * Always valid; any text, even empty text, is accepted.
   */
  public boolean isOk() {
    return true;
  }
  
  public void setControlSource(ControlSource src) {
    String script = src.getText().trim();
    // Only one leading "=" is removed; the text is trimmed first, so spaces before it do not stop
    // the match.
    if(script.startsWith(SCRIPT_PREFIX)) {
      script = script.substring(SCRIPT_PREFIX.length());
    }
    m_Editor.setText(script);
    
    if(m_ShowOperation) {
      m_Operation.setSelectedItem(src.getOperation());
      // When the stored operation did not end up selected, falls back to the name of the DOUBLE
      // "First" function.
      if(m_Operation.getSelectedIndex() < 0) {
        IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
        m_Operation.setSelectedItem(ff.getFunction(DataType.DOUBLE, "First").getName());
      }
    }
  }

  /**
   * Double clicks are not reported by this panel.
   */
  public void addDoubleClickListener(DoubleClickListener dcl) {
  }

  public void update(IWizard wiz) {
    boolean enabled = !wiz.isReadOnly();
    m_Editor.setEnabled(enabled);
    if(m_ShowOperation) {
      m_Operation.setEnabled(enabled);
    }
  }

  public ControlSource getControlSource() {
    ControlSource src = new ControlSource();
    src.setType("Script");
    String script = m_Editor.getText().trim();
    // Text that already starts with "=" is kept as it is, so it is never prefixed twice; empty
    // text is saved as "=".
    if(! script.startsWith(SCRIPT_PREFIX)) {
      script = SCRIPT_PREFIX + script;
    }
    src.setText(script);
    if(m_ShowOperation) {
      src.setOperation((String)m_Operation.getSelectedItem());
    } else {
      // Without the combo, the operation is cleared rather than kept from the source.
      src.setOperation(null);
    }
    
    return src;
  }

  protected ComboBoxModel getOperations() {
    DefaultComboBoxModel model = new DefaultComboBoxModel<String>();
    IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
    Function[] fns = ff.getAll();
    for(int i = 0; i < fns.length; i++) {
      model.addElement(fns[i].getName());
    }
    return model;
  }
}

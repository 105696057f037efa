/*
 * Edits a Script property in a property table, using a text field for one-line scripts and a dots
 * button that opens a larger editor. Each render or edit call caches the node's Script and either
 * shows its text or, for multi-line text, disables the field behind a placeholder. getCellValue
 * uses that enabled state to choose between the cached Script and a new one built from the typed
 * text. The dots button stops the edit and opens the first selected holder's property, either in
 * the report's function view or, while a modal window is up, in ScriptDialog, which writes a new
 * Script back on OK.
 */
package com.alvator.erd.reportdesigner.property;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IViewModel;
import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.erd.reportdesigner.ReportTab;
import com.alvator.property.Property;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyNode;
import com.alvator.report2.raw.model.Script;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.property.IPropertyRenderer;
import com.alvator.ui.property.PropertyTableEditor;
import com.alvator.ui.property.PropertyTableRenderer;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * JTable cell renderer and editor for Script properties. Single-line scripts
 * can be edited in place; multi-line scripts are shown as "&lt;multiline&gt;"
 * and are edited in the report's function view or in a modal dialog.
 */
@SuppressWarnings("serial")
public class ScriptRenderer extends JTextField implements IPropertyRenderer,
    ActionListener {

  private PropertyTableEditor m_Editor;

  private PropertyNode m_Node;

  private JPanel m_Panel;

  private JButton m_Dots;

  private Script m_CurrentScript;

  public ScriptRenderer() {
    // JTextField normally turns newlines into spaces; switching that document filter off keeps
    // them when text is set, so no line breaks are lost if multi-line text reaches the field.
    getDocument().putProperty("filterNewlines", Boolean.FALSE);
    m_Panel = new JPanel(new BorderLayout());
    m_Panel.add(this);
    m_Dots = SwingFactory.newDotsButton(this);
    m_Dots.setBorder(null);
    m_Dots.setBackground(UIManager.getColor("TextField.background"));
    m_Panel.add(m_Dots, BorderLayout.EAST);
  }

  public void init(PropertyTableEditor ed, PropertyNode node) {
    m_Editor = ed;
    m_Node = node;
    if (m_Node.getType().getTypeId() != 202) {
      throw new IllegalArgumentException("Expected a Script property");
    }

    setBorder(null);
    addActionListener(this);
  }

  public Component getTableCellRendererComponent(JTable table, Object object,
      boolean isSelected, boolean hasFocus, int row, int column)
  {
    if (column == 0) {
      TableCellRenderer r = PropertyTableRenderer.getNodeRenderer();
      return r.getTableCellRendererComponent(table, object, isSelected,
          hasFocus, row, column);
    }

    // Stored for getCellValue, which returns it unchanged while the field is disabled; every later
    // render or edit call overwrites it, so the value comes from the most recent such call.
    m_CurrentScript = (Script) m_Node.getValue();
    if (m_CurrentScript == null) {
      setEnabled(true);
      setText("");
    } else {
      String text = m_CurrentScript.getText();
      if (isMultiline(text)) {
        setEnabled(false);
        setText("<multiline>");
      } else {
        setEnabled(true);
        setText(text);
      }
    }
    // Checked again on every call because the selection can change between renders.
    m_Dots.setEnabled(m_Editor.getPropertyHolders().size() == 1);
    return m_Panel;
  }

  public Component getTableCellEditorComponent(JTable table, Object object,
      boolean isSelected, int row, int column)
  {
    m_CurrentScript = (Script) m_Node.getValue();
    if (m_CurrentScript == null) {
      setEnabled(true);
      setText("");
    } else {
      String text = m_CurrentScript.getText();
      if (isMultiline(text)) {
        setEnabled(false);
        setText("<multiline>");
      } else {
        setEnabled(true);
        setText(text);
      }
    }

    m_Dots.setEnabled(m_Editor.getPropertyHolders().size() == 1);
    return m_Panel;
  }

  public Object getCellValue() {
    // A disabled field holds the "<multiline>" placeholder, so keep the script
    if (!isEnabled()) {
      return m_CurrentScript;
    } else {
      // Any editable text, even an empty field, becomes a new javascript Script, so an empty field
      // commits a Script with empty text rather than null.
      return new Script("javascript", getText());
    }

  }

  public void actionPerformed(ActionEvent ev) {

    if (ev.getSource() == m_Dots) {
      // Stop the edit before opening the script editor
      m_Editor.fireEditingStopped();
      List holders = m_Editor.getPropertyHolders();
      if (holders.size() > 0) {
        // Only the first selected holder is edited
        PropertyHolder ph = (PropertyHolder) holders.get(0);
        Property p = ph.getProperty(m_Node.getName());
        // A modal window that is already showing rules out the function view, so the script opens
        // in its own modal dialog instead.
        if (canShowFunction()) {
          showFunction(ph, p);
        } else {
          showPopup(ph, p);
        }
      }
    } else {
      m_Editor.fireEditingStopped();
    }
  }

  protected boolean isMultiline(String s) {
    // Trimming first means leading or trailing newlines do not count: "a\n" trims to "a" and is
    // single-line, while "a\nb" keeps its newline and is multi-line.
    return (s.trim().indexOf("\n") >= 0);
  }

  protected boolean canShowFunction() {
    ElixirFrame f = Elixir.get(ElixirFrame.class);
    return !f.isModalShowing();
  }

  protected void showFunction(PropertyHolder ph, Property p) {
    IViewModel model = Elixir.get(IViewModel.class);
    // Requires the current view to be a ReportTab; any other view makes this cast throw
    // ClassCastException.
    ReportTab tab = (ReportTab) model.getCurrentView();
    tab.showFunction(ph, p);
  }

  protected void showPopup(PropertyHolder ph, Property p) {
    ElixirFrame f = Elixir.get(ElixirFrame.class);
      // The dialog writes to the Property itself rather than through the table editor, whose edit
      // was already stopped.
      JDialog dlg = new ScriptDialog(f.getFrame(), p);
    f.showModal(dlg);
  }

  public static class ScriptDialog extends JDialog {

    private Property m_Property;

    private JEditor m_Editor;

    public ScriptDialog(JFrame parent, Property p) {
      super(parent, p.getShortLabel(), true);
      m_Property = p;
      // Closing the window disposes it without writing anything, just as Cancel does.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      JComponent c = (JComponent) getContentPane();
      c.setLayout(new BorderLayout());
      c.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      Script s = (Script) m_Property.getValue();
      // A property with no Script opens an empty editor.
      String text = (s != null) ? s.getText() : "";

      m_Editor = new JEditor(text, new REJavaScriptTypes.Kit());

      c.add(new JScrollPane(m_Editor), BorderLayout.CENTER);

      JPanel south = new JPanel();
      JButton ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
      JButton cancel = SwingFactory.newCancelButton(new CodeBlock(this,
          "cancel"));
      south.add(ok);
      south.add(cancel);

      c.add(south, BorderLayout.SOUTH);
      // pack then sizes the dialog around a 500 by 300 content pane, which includes the 5-pixel
      // empty border.
      c.setPreferredSize(new Dimension(500, 300));
      pack();
      setLocationRelativeTo(parent);
    }

    public void ok() {
      // OK always writes a new javascript Script, even when the text did not change.
      m_Property.setValue(new Script("javascript", m_Editor.getText()));
      dispose();
    }

    public void cancel() {
      dispose();
    }
  }

}

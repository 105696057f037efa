/*
 * A modal dialog that either adds a new print attribute to an AttributeModel or edits one already
 * in it. The combo box at the top lists the candidates, and fillCenter shows the selected
 * candidate's editor in the middle. When ok is pressed, it copies the editor's values into the
 * attribute, then adds it to the model or reports it as changed. If applying the values throws,
 * the message is shown to the user and the dialog stays open.
 */
package com.alvator.wizard.renderer.print;

import com.alvator.arch.Elixir;
import com.alvator.report2.print.PrintAttribute;
import com.alvator.report2.print.PrintChromacity;
import com.alvator.report2.print.PrintCopies;
import com.alvator.report2.print.PrintJobName;
import com.alvator.report2.print.PrintMediaTray;
import com.alvator.report2.print.PrintNumberUp;
import com.alvator.report2.print.PrintPageRange;
import com.alvator.report2.print.PrintPrintQuality;
import com.alvator.report2.print.PrintPrinterResolution;
import com.alvator.report2.print.PrintSheetCollate;
import com.alvator.report2.print.PrintSides;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PrintAttributeDialog extends EscapableDialog {

  public PrintAttributeDialog(JDialog dlg, AttributeModel attrModel, PrintAttribute choice) {
    super(dlg);
    setName("PrintAttributeDialog");
    setModal(true);
    assert attrModel != null : "AttributeModel is null";
    m_Model = attrModel;
    m_Choice = choice;

    Container c = getContentPane();
    c.setLayout(new BorderLayout());

    JPanel north = new JPanel();
    north.add(SwingFactory.newLabel("PrintAttributeDialog-Attribute"));

    // When editing, the combo holds only the attribute being edited. When adding, it holds each
    // candidate whose name the model does not have yet, so the same attribute cannot be added
    // twice.
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    if (m_Choice != null) {
      model.addElement(m_Choice);
    }
    else {
      for (int i = 0; i < CHOICES.length; i++) {
        if (!m_Model.containsKey(CHOICES[i].getName())) {
          model.addElement(CHOICES[i]);
        }
      }
    }
    m_Choices.setModel(model);
    m_Choices.setRenderer(new LCellRenderer());
    // The first entry is selected before fillCenter runs so that an editor shows when the dialog
    // opens. If every candidate is already in the model, the combo is empty and the center stays
    // blank.
    if (model.getSize() > 0) {
      m_Choices.setSelectedIndex(0);
    }
    m_Choices.addItemListener(new CodeBlock(this, "choiceMade"));
    north.add(m_Choices);
    c.add(north, BorderLayout.NORTH);

    m_Center.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 5));
    c.add(m_Center, BorderLayout.CENTER);
    fillCenter();

    JPanel south = new JPanel();
    m_Ok.addActionListener(new CodeBlock(this, "ok"));
    south.add(m_Ok);
    m_Cancel.addActionListener(new CodeBlock(this, "cancel"));
    south.add(m_Cancel);
    c.add(south, BorderLayout.SOUTH);

    I18N.REPORT_UI_MAP.injectComponents(null, this);
  }

  public void choiceMade() {
    fillCenter();
  }

  public void ok() {
    try {
      if (m_Choice != null) {
        // The attribute being edited is already in the model, so only a change event is fired, not
        // another add.
        m_Choice.setFromEditor(m_CurrentEditor);
        m_Model.attributeChanged(m_Choice);
      }
      else {
        PrintAttribute choice
            = (PrintAttribute) m_Choices.getSelectedItem();
        // With nothing selected, ok just closes the dialog and leaves the model untouched.
        if (choice != null) {
          choice.setFromEditor(m_CurrentEditor);
          m_Model.addAttribute(choice);
        }
      }
      dispose();
    }
    catch (Throwable t) {
      Elixir.userError(t.getMessage());
    }
  }

  public void cancel() {
    dispose();
  }

  /**
   * Matches the ten attributes built by buildChoices.
   */
  public static int getTotalChoices() {
    return NO_CHOICES;
  }

  protected void fillCenter() {
    // Clears the previous label and editor so that only the current attribute's pair is shown. The
    // label text is looked up under "Print." followed by the attribute name, and validate then
    // lays out the new components.
    m_Center.removeAll();
    PrintAttribute attr
        = (PrintAttribute) m_Choices.getSelectedItem();
    if (attr != null) {
      m_Center.add(new JLabel(com.alvator.report2.I18N.ERD.getString("Print." + attr.getName()) + ":"), BorderLayout.WEST);
      m_CurrentEditor = attr.getEditor();
      m_Center.add(m_CurrentEditor, BorderLayout.CENTER);
      m_Center.invalidate();
      m_Center.validate();
    }
  }

  /**
   * Built once per dialog instance, so each dialog offers fresh attribute objects and the one
   * added to the model is not shared with later dialogs.
   */
  private PrintAttribute[] CHOICES = buildChoices();
  private AttributeModel m_Model;
  private PrintAttribute m_Choice;

  private static PrintAttribute[] buildChoices() {
    PrintAttribute[] ret = {
        new PrintChromacity(),
        new PrintCopies(),
        new PrintJobName(),
        new PrintMediaTray(),
        new PrintNumberUp(),
        new PrintPageRange(),
        new PrintPrinterResolution(),
        new PrintPrintQuality(),
        new PrintSides(),
        new PrintSheetCollate()
    };
    return ret;
  }

  private static final int NO_CHOICES = 10;

  private JComboBox m_Choices = new JComboBox();
  private JPanel m_Center = new JPanel(new BorderLayout());
  private JComponent m_CurrentEditor;
  private JButton m_Ok = SwingFactory.newOkButton();
  private JButton m_Cancel = SwingFactory.newCancelButton();

}

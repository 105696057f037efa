/*
 * Shows a report's parameters in an editable table inside the content wizard. It reads them from
 * the report file chosen on the "Report" page. Each time the page is shown it reloads the list.
 * The table model is built on the first show and rebuilt only when a different report file has
 * been picked. The value column gets a cell editor whose "..." button opens a dialog; that dialog
 * builds a `${view:...}` reference from a chosen view field and writes it back into the cell. On
 * finish, the model's `performFinish` writes the edited values.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.ReportContent;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.ElxTable;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class ReportParametersPage extends RelativeLayoutWizardPage implements IFinishPage
{
  public ReportParametersPage()
  {
    super (NAME, "ReportConfig");
  }
  
  public void setWizard (IWizard wiz)
  {
    super.setWizard(wiz);

    // The page assumes its wizard is a ContentWizard whose content is a ReportContent; any other
    // type fails with a ClassCastException here or below.
    ContentWizard contentWiz = (ContentWizard) m_Wizard;
    m_Perspective = contentWiz.getPerspective();

    m_Table = new ElxTable();
    m_Table.setRowHeight(m_Table.getRowHeight() + 4);
    ReportContent rc = (ReportContent) contentWiz.getContent();
    // This empty model is a placeholder. The real parameter list is loaded from the report when
    // the page is shown.
    m_Table.setModel(new ReportParameterModel(new ArrayList<Parameter>(), rc));
    
    // The scroll pane is registered under the name "params" and stuck to all four edges, so the
    // table fills the page.
    m_Component.add(SwingFactory.newScrollPane("params", m_Table));
    stickLeft("params");
    stickTop("params");
    stickRight("params");
    stickBottom("params");

    I18N.PERSPECTIVE_MAP.injectObject(null, this, "ReportParametersPage");
    I18N.PERSPECTIVE_MAP.injectComponents("ReportParametersPage.", m_Component);
  }

  @Override
  public void setVisible (boolean b)
  {
    if (b)
    {
      // In a read-only wizard the table is disabled, so parameter values can be viewed but not
      // edited.
      m_Table.setEnabled(!m_Wizard.isReadOnly());

      ReportContentPage page = (ReportContentPage) m_Wizard.getPage("Report");
      FileObject fo = page.getReportFO();

      // The list stays null only when reading the report throws. With no report chosen, or with a
      // folder, it is an empty list and the table shows no rows.
      List<Parameter> list = null;
      if (fo != null && fo.isData())
      {
        try {
          list = ReportLoader.getParameters(fo);
        }
        catch (IOException e)
        {
          Elixir.error(I18N.PERSPECTIVE.getString("ReportConfigPage.CANT_READ_FROM_REPORT"), e);
        }
      }
      else
        list = new ArrayList<Parameter>();

      // The parameters are read on every show. The model is built on the first show and rebuilt
      // when a different report has been chosen since.
      if (!m_Init || (fo != m_ReportFO && list != null))
      {
        // The report file is compared by reference, so a changed report is detected only when the
        // Report page hands back a different object. After a failed read a changed report keeps
        // the previous model.
        m_ReportFO = fo;
        ContentWizard contentWiz = (ContentWizard) m_Wizard;
        ReportContent rc = (ReportContent) contentWiz.getContent();
        m_Model = new ReportParameterModel(list, rc);
        m_Table.setModel(m_Model);

        // The editor is attached after the new model is installed, so it applies to the column set
        // of that model; column index 1 is the one edited through the view-field dialog.
        TableColumn tc = m_Table.getColumnModel().getColumn(1);
        tc.setCellEditor(new ValueCellEditor());

        m_Init = true;
      }
    }
  }

  public void doFinish()
  {
    // The model is null until the page has been shown once, so finishing without visiting this
    // page writes no parameter values.
    if (m_Model != null) m_Model.performFinish();
  }
  
  /**
   * Edits a cell with a text field plus a "..." button in one panel; the value handed back to the
   * table is whatever text the field holds when editing stops.
   */
  public final class ValueCellEditor extends AbstractCellEditor implements TableCellEditor
  {
    public ValueCellEditor ()
    {
      m_Text.setBorder(null);
      m_Panel.add("Center", m_Text);
      m_Panel.add("East", m_Button);
      
      m_Button.addActionListener(new ActionListener() 
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          ViewFieldChooserDialog vf = new ViewFieldChooserDialog();
          vf.setLocationRelativeTo(m_Panel);
          vf.setURLField(m_Text);
          vf.setVisible(true);
          // stopCellEditing runs after setVisible returns, committing the field's text, whether
          // typed by hand or filled in by the dialog.
          stopCellEditing();
        }
      });
    }

    public Component getTableCellEditorComponent (
      JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex)
    {
      // Cell values are cast to String, so the model must supply strings (or null) for this
      // column.
      m_Text.setText((String) value);
      
      return m_Panel;
    }
    
    public Object getCellEditorValue ()
    {
      return m_Text.getText();
    }

    private JTextField m_Text   = new JTextField();
    private JButton    m_Button = new JButton("...");
    private JPanel     m_Panel  = new JPanel(new BorderLayout(0, 0));
  }
  
  public class ViewFieldChooserDialog extends EscapableDialog
  {
    public ViewFieldChooserDialog()
    {
      super(Elixir.get(ElixirFrame.class).getFrame(), true);
      
      setTitle(I18N.PERSPECTIVE.getString("ReportParametersPage.VIEW_FIELD_DIALOG"));
      
      JComponent container = (JComponent) getContentPane();
      container.setBorder(BorderFactory.createEtchedBorder());
      
      // The chooser is built from the outer page's perspective, which setWizard has to have set
      // before the button is pressed.
      m_ViewFieldChooserTab = new ParameterViewField(m_Perspective);
      container.add("Center", m_ViewFieldChooserTab);

      m_Ok     = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
      m_Cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));

      JPanel panel    = new JPanel(new FlowLayout());
      JPanel btnPanel = new JPanel(new GridLayout(1, 2));
      btnPanel.add(m_Ok);
      btnPanel.add(m_Cancel);
      panel.add(btnPanel);

      container.add("South", panel);

      pack();

      // The fixed 560 by 400 size replaces whatever size pack computed.
      Dimension dim = new Dimension(560, 400);
      setSize(dim);
    }

    public boolean isOk ()
    {
      return m_IsOk;
    }

    /**
     * fieldChanged runs before dispose so the reference is written into the bound text field while
     * the chooser still holds its selection.
     */
    public void ok ()
    {
      m_ViewFieldChooserTab.fieldChanged();
      m_IsOk = true;
      dispose();
    }

    /**
     * Cancel closes the dialog without writing, leaving the cell text unchanged.
     */
    public void cancel ()
    {
      dispose();
    }
    
    /**
     * Must be called before the dialog is shown: it binds the cell's text field and seeds the
     * chooser from the field's current text.
     */
    public void setURLField (JTextField text)
    {
      m_ViewFieldChooserTab.setURLField(text);
      m_ViewFieldChooserTab.setURL(text.getText());
    }

    private boolean  m_IsOk;
    private JButton  m_Ok, m_Cancel;
    private ParameterViewField m_ViewFieldChooserTab;
  }
  
  class ParameterViewField extends ViewFieldChooserTab
  {
    public ParameterViewField (Perspective p)
    {
      super(p);
    }
    
    public void fieldChanged()
    {
      // With no field selected nothing is written, so OK then leaves the text as it was.
      if (!m_Fields.isSelectionEmpty())
      {
        ViewPanel vp = (ViewPanel) m_Views.getSelectedValue();
        String name = vp.getName();
        String ext = "";
        if (m_Selected.isSelected())
          ext = ".selected";
        else if (m_Unselected.isSelected())
          ext = ".unselected";

        // Example: view "Sales" with the Selected option on and field "Region" gives
        // "${view:Sales.selected:Region}"; with neither option on it gives "${view:Sales:Region}".
        updateURL("${view:" + name + ext + ":" + m_Fields.getSelectedValue() + "}");
      }
    }

    public void setURL (String url)
    {
      // strip a surrounding ${...} before handing the reference on
      int idxStart = url.indexOf("${");
      // The first "}" is used. For "${view:Sales:Region}" this yields "view:Sales:Region". Text
      // such as "a}${b}" has its "}" before "${", so it is passed on unchanged.
      int idxEnd   = url.indexOf("}");

      if (idxStart >= 0 && idxEnd > idxStart)
        super.setURL(url.substring(idxStart + 2, idxEnd));
      else
        super.setURL(url);
    }
  }

  public static final String NAME = "Report_Parameters";
  
  private Perspective             m_Perspective;
  /**
   * Set on the first show; afterwards the model is rebuilt only for a changed report.
   */
  private boolean                 m_Init;
  private ElxTable                m_Table;
  private ReportParameterModel    m_Model;
  /**
   * The report file the current model was built from, used to detect a new choice.
   */
  private FileObject              m_ReportFO;
}

/*
 * Lets the user choose how a content's initial selection is made: one of seven modes, plus, for
 * the "Values" mode, a column and a list of values. setWizard builds the controls and lays them
 * out, setVisible copies the content's InitialSelection into them the first time the page is
 * shown, and doFinish writes the user's choice back. Column names, and the distinct formatted
 * values offered in the value dialog, are read from the data source at the content's data URL. The
 * distinct values are cached per column in m_PreLoadedField and m_PreLoadedFieldValues.
 */
package com.alvator.perspective.wizard.initialselection;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataType;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.filter.SetExtractor;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.InitialSelection;
import com.alvator.ui.EditableList;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.ListModel;

public class InitialSelectionPage
  extends RelativeLayoutWizardPage
  implements ActionListener
{
  public static final String NAME = "InitialSelection";

  /**
   * The content whose initial selection is edited; setVisible may attach a new InitialSelection to
   * it.
   */
  private Content m_Content;
  /**
   * Set on the first show; while it is false, doFinish writes nothing, so a page the user never
   * opened leaves the model untouched.
   */
  private boolean m_Initialized;

  private JRadioButton m_None;
  private JRadioButton m_All;
  private JRadioButton m_AllOnRefresh;
  private JRadioButton m_First;
  private JRadioButton m_FirstOnRefresh;
  private JRadioButton m_Last;
  private JRadioButton m_Values;
  private JComboBox    m_ValueField;
  private EditableList    m_ValueList;

  public InitialSelectionPage ( Content content )
  {
    super ( NAME, null );
    m_Content = content;
  }

  /**
   * The super call comes first because checkEnabled, at the end of this method, reads m_Wizard.
   */
  public void setWizard ( IWizard wiz )
  {
    super.setWizard ( wiz );

    // One shared group makes the seven mode buttons mutually exclusive.
    ButtonGroup bg = new ButtonGroup();
    m_None = newRadioButton ( bg, "none" );
    m_All = newRadioButton ( bg, "all" );
    m_AllOnRefresh = newRadioButton ( bg, "allonrefresh" );
    m_First = newRadioButton ( bg, "first" );
    m_FirstOnRefresh = newRadioButton ( bg, "firstonrefresh" );
    m_Last = newRadioButton ( bg, "last" );
    m_Values = newRadioButton ( bg, "values" );

    // The column list is fetched once here; it is empty if the data source cannot be read.
    m_ValueField = SwingFactory.newComboBox ( "field", getFields() );
    m_Component.add ( SwingFactory.newLabel ( "field-label" ) );
    m_Component.add ( m_ValueField );

    // getListModel casts to DefaultListModel, so the list must keep a model of this type.
    ListModel model = new DefaultListModel<>();
    m_ValueList = new EditableList ( model, false );
    m_ValueList.setName ( "list" );
    m_ValueList.addActionListener ( this );
    m_Component.add ( m_ValueList );

    // Layout refers to components by the names given to the factory calls, so it runs only after
    // every component has been added.
    positionComponents();

    I18N.PERSPECTIVE_MAP.injectObject ( null, this, "InitialSelectionPage" );
    I18N.PERSPECTIVE_MAP.injectComponents ( "InitialSelectionPage.", m_Component );

    checkEnabled();
  }

  /**
   * Row one holds the five main modes left to right with 5 px gaps, and row two the two on-refresh
   * modes 10 px below. The field row comes next, and the list stretches to the bottom and to both
   * sides.
   */
  private void positionComponents()
  {
    stickTop ( "none" );
    stickTop ( "all" );
    stickTop ( "first" );
    stickTop ( "last" );
    stickTop ( "values" );
    stickLeft ( "none" );
    putRight ( "all", "none", 5 );
    putRight ( "first", "all", 5 );
    putRight ( "last", "first", 5 );
    putRight ( "values", "last", 5 );

    putBelow ( "allonrefresh", "none,all,first,last,values", 10 );
    stickLeft ( "allonrefresh" );
    putRight ( "firstonrefresh", "allonrefresh", 10 );
    vCenter ( "firstonrefresh", "allonrefresh" );

    putBelow ( "field", "allonrefresh,firstonrefresh", 10 );
    stickLeft ( "field-label" );
    vCenter ( "field-label", "field" );
    putRight ( "field", "field-label", 10 );
    stickRight ( "field" );

    putBelow ( "list", "field", 5 );
    stickLeft ( "list" );
    stickRight ( "list" );
    stickBottom ( "list" );
  }

  /**
   * Handles the list's "plus", "edit" and "minus" commands; any other command is ignored.
   */
  public void actionPerformed ( ActionEvent e )
  {
    String cmd = e.getActionCommand();
    if ( "plus".equals ( cmd ) )
    {
      // Refreshes the cached values for the selected column before the dialog opens, so its
      // choices match that column.
      preload();
      ElixirFrame f = Elixir.get ( ElixirFrame.class );
      ValueDialog dlg = new ValueDialog ( f.getFrame(), m_PreLoadedFieldValues );
      dlg.setLocationRelativeTo ( m_ValueList );
      f.showModal ( dlg );
      // The value is added only on OK; Cancel leaves the list unchanged.
      if ( dlg.isOk() )
        getListModel().addElement ( dlg.getValue() );
    }
    else if ( "edit".equals ( cmd ) )
    {
      preload();
      ElixirFrame f = Elixir.get ( ElixirFrame.class );
      ValueDialog dlg = new ValueDialog ( f.getFrame(), m_PreLoadedFieldValues );
      // The edited value replaces the entry at the same selected index.
      int idx = m_ValueList.getSelectedRow();
      dlg.setValue ( (String) getListModel().elementAt ( idx ) );
      dlg.setLocationRelativeTo ( m_ValueList );
      f.showModal ( dlg );
      if ( dlg.isOk() )
        getListModel().setElementAt ( dlg.getValue(), idx );
    }
    else if ( "minus".equals ( cmd ) )
    {
      int row = m_ValueList.getSelectedRow();
      getListModel().remove ( row );
    }
  }

  /**
   * Returns the column names in schema order; on a DataException the names gathered so far are
   * returned, possibly none.
   */
  private Vector<String> getFields()
  {
    Vector<String> ret = new Vector<>();
    DataSourceManager dsm = Elixir.get ( DataSourceManager.class );
    try
    {
      IDataSource src = dsm.getDataSource ( dsm, m_Content.getDataURL() );
      DataSchema schema = src.getSchema();
      int count = schema.getColumnCount();
      for ( int i=0; i<count; i++ )
        ret.add ( schema.getColumnName ( i ) );
    }
    catch ( DataException e )
    {
    }
    return ret;
  }

  /**
   * The item listener reruns checkEnabled on every selection change, so the field and list follow
   * whichever mode is picked.
   */
  private JRadioButton newRadioButton ( ButtonGroup bg, String name )
  {
    JRadioButton b = SwingFactory.newRadioButton ( name );
    b.addItemListener ( new CodeBlock ( this, "checkEnabled" ) );
    bg .add ( b );
    m_Component .add ( b );
    return b;
  }

  /**
   * Hiding the page does nothing; each show recomputes the enabled state.
   */
  public void setVisible ( boolean b )
  {
    if ( b )
    {
      // Every child follows the read-only flag first; checkEnabled then narrows the field and list
      // to the Values mode.
      boolean enabled = !m_Wizard.isReadOnly();
      for ( Component c : m_Component.getComponents() )
        c.setEnabled ( enabled );

      if ( !m_Initialized )
      {
        InitialSelection sel = m_Content.getInitialSelection();
        // A missing selection is replaced by a new one attached to the content, so doFinish can
        // read it without a null check.
        if ( sel == null )
        {
          sel = new InitialSelection();
          m_Content.setInitialSelection ( sel );
        }
        // A null or unrecognized type leaves no mode button selected.
        String type = sel .getType();
        m_None.setSelected ( "None".equals ( type ) );
        m_All.setSelected ( "All".equals ( type ) );
        m_AllOnRefresh.setSelected ( "AllOnRefresh".equals ( type ) );
        m_First.setSelected ( "First".equals ( type ) );
        m_FirstOnRefresh.setSelected ( "FirstOnRefresh".equals ( type ) );
        m_Last.setSelected ( "Last".equals ( type ) );
        m_Values.setSelected ( "Values".equals ( type ) );
        String field = sel.getValueField();
        // An empty stored field keeps the combo's default selection.
        if ( StringUtil.notEmpty ( field ) )
          m_ValueField.setSelectedItem ( field );
        DefaultListModel model = getListModel();
        model.clear();
        for ( String s : sel.getValuesList() )
          model.addElement ( s );
      }
      // Set after loading, so later shows keep the user's edits instead of reloading the model.
      m_Initialized = true;
      checkEnabled();
    }
  }

  /**
   * Single page: there is no next page, and the page is always complete.
   */
  public boolean canFlipToNextPage() { return false; }
  public IWizardPage getNextPage()   { return null; }
  public boolean isPageComplete()    { return true; }

  public void doFinish()
  {
    if ( m_Initialized )
    {
      // If not initialized, the user didn't actually view this page.
      InitialSelection sel = m_Content.getInitialSelection();
      if ( m_None.isSelected() )
        sel.setType ( "None" );
      if ( m_All.isSelected() )
        sel.setType ( "All" );
      if ( m_AllOnRefresh.isSelected() )
        sel.setType ( "AllOnRefresh" );
      if ( m_First.isSelected() )
        sel.setType ( "First" );
      if ( m_FirstOnRefresh.isSelected() )
        sel.setType ( "FirstOnRefresh" );
      if ( m_Last.isSelected() )
        sel.setType ( "Last" );
      // Field and values are written only for the Values mode; other modes keep whatever field and
      // list were stored before.
      if ( m_Values.isSelected() )
      {
        sel.setType ( "Values" );
        sel.setValueField ( (String) m_ValueField.getSelectedItem() );
        DefaultListModel model = getListModel();
        List<String> values = new ArrayList<>();
        int count = model.getSize();
        for ( int i=0; i<count; i++ )
          values .add ( (String) model.get ( i ) );
        sel.setValuesList ( values );
      }
    }
  }

  /**
   * Called from the radio buttons' listeners and after setup and each show.
   */
  public void checkEnabled()
  {
    boolean isValues = m_Values.isSelected() && !m_Wizard.isReadOnly();
    m_ValueField.setEnabled ( isValues );
    m_ValueList .setEnabled ( isValues );
  }

  private DefaultListModel getListModel()
  {
    return (DefaultListModel) m_ValueList.getList().getModel();
  }

  /**
   * Reloads only when the selected column differs from the cached one. For example, two "plus"
   * clicks on "Region" load once, and switching to "City" reloads. An unknown column leaves the
   * list empty but is still recorded, so it is not retried. On a DataException the field is not
   * recorded, so the next call retries.
   */
  private void preload()
  {
    String field = (String) m_ValueField.getSelectedItem();
    if ( !m_PreLoadedField.equals ( field ) )
    {
      m_PreLoadedFieldValues .clear();
      DataSourceManager dsm = Elixir.get ( DataSourceManager.class );
      try
      {
        IDataSource src = dsm.getDataSource ( dsm, m_Content.getDataURL() );
        DataSchema schema = src.getSchema();
        int idx = schema.getColumnIndex ( field );
        if ( idx >= 0 )
        {
          DataType type = schema.getColumnType ( idx );
          SetExtractor extractor = new SetExtractor ( idx );
          // Pushing every row through the extractor collects the column's distinct values; each is
          // formatted to text by the schema and the list is then sorted.
          src .pushTo ( new DefaultPushContext(), extractor );
          for ( Object obj : extractor.getSet() )
            m_PreLoadedFieldValues.add ( schema .format ( type, obj ) );
          Collections.sort ( m_PreLoadedFieldValues );
        }
        m_PreLoadedField = field;
      }
      catch ( DataException e )
      {
      }
    }
  }

  /**
   * Starts empty, so the first preload for any named column performs a load.
   */
  private String m_PreLoadedField = "";
  private final Vector<String> m_PreLoadedFieldValues = new Vector<>();
}

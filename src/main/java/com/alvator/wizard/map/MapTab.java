/*
 * Edits a map element's map file, data source, data range, key column and fill column in a wizard
 * tab. The constructor builds the widgets and lays them out. The first call to setVisible loads
 * the element's values, because the key and fill lists depend on the schema of the selected data
 * source. Changing the data source runs dsSelection, which resolves the report data source, reads
 * its schema and rebuilds both column lists through fillCombos. performFinish writes the widget
 * values back to the element.
 */
package com.alvator.wizard.map;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.erd.reportdesigner.data.AddDataSourceWizard;
import com.alvator.erd.util.ReportUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.wizard.data.FieldPanel;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

class MapTab extends TabComponent {

  public MapTab(MapElement map) {
    m_Map = map;
    // The element's resource provider is cast to RawReport, so a provider of another type throws
    // ClassCastException here.
    m_RawReport = (RawReport) m_Map.getResourceProvider();
    ArchLayout layout = new ArchLayout();
    setLayout(layout);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    
    // map url
    add(SwingFactory.newLabel("url-label"));
    m_MapFile = SwingFactory.newTextField("url");
    add(m_MapFile);
    add(SwingFactory.newDotsButton("dots", new CodeBlock(this, "chooseMap")));

    // ds selection
    add(SwingFactory.newLabel("DS.label"));
    // getDataSources reads m_RawReport and m_Map, so both must be assigned before this line.
    add(m_DataSources = SwingFactory.newComboBox("ds", getDataSources()));
    // Runs on every selection change, including the programmatic setSelectedItem calls in
    // setVisible and addDataSource.
    m_DataSources.addItemListener(new CodeBlock(this, "dsSelection"));

    // add button
    add(SwingFactory.newButton("ADD.dots", new CodeBlock(this, "addDataSource")));
    
    // data scope
    add(m_OverAll = SwingFactory.newRadioButton("DSGROUP.over-all"));
    add(m_OverGroup = SwingFactory.newRadioButton("DSGROUP.over-group"));
    add(m_OverRecord = SwingFactory.newRadioButton("DSGROUP.over-record"));
    // The button group makes the three scopes exclusive; All is selected until setVisible reads a
    // recognised range.
    ButtonGroup bg = new ButtonGroup();
    bg.add(m_OverGroup);
    bg.add(m_OverAll);
    bg.add(m_OverRecord);
    m_OverAll.setSelected(true);

    // key
    add(SwingFactory.newLabel("key-label"));
    m_DataKey = SwingFactory.newComboBox("key");
    add(m_DataKey);

    // fill
    add(SwingFactory.newLabel("fill-label"));
    m_DataFill = SwingFactory.newComboBox("fill");
    add(m_DataFill);

    // layout
    layout.stickLeft("url-label");
    layout.stickTop("url");
    layout.vCenter("url-label", "url");
    layout.putRight("url", "url-label,key-label,fill-label,DS.label", 10);
    layout.stickRight("dots");
    layout.putLeft("url", "dots");
    layout.stickTop("dots");
    layout.setHeight("dots", "url");
    layout.stickLeft("DS.label");
    layout.alignBelow("ds", "url", 10);
    layout.vCenter("DS.label", "ds");
    layout.putBelow("ADD.dots", "url", 10);
    layout.stickRight("ADD.dots");
    layout.setHeight("ADD.dots", "ds");
    layout.putLeft("ds", "ADD.dots");
    layout.alignBelow("DSGROUP.over-all", "ds", 5);
    layout.putRight("DSGROUP.over-group", "DSGROUP.over-all", 10);
    layout.putRight("DSGROUP.over-record", "DSGROUP.over-group", 10);
    layout.putBelow("DSGROUP.over-group", "ds", 5);
    layout.putBelow("DSGROUP.over-record", "ds", 5);
    layout.stickLeft("key-label");
    layout.alignBelow("key", "DSGROUP.over-all", 10);
    layout.vCenter("key-label", "key");
    layout.stickRight("key");
    layout.stickLeft("fill-label");
    layout.alignBelow("fill", "key", 5);
    layout.vCenter("fill-label", "fill");
    layout.stickRight("fill");
    
    // Text is injected for both key prefixes, the MapTab keys after the DataSourcePage keys.
    I18N.ERD_MAP.injectComponents("DataSourcePage.", this);
    I18N.ERD_MAP.injectComponents("MapTab.", this);
  }

  /**
   * enables/disables tab.
   */
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    SwingUtil.setEnabled(this, b);
  }

  /**
   * defers setting combobox as they require the data source selection.
   */
  public void setVisible(boolean b) {
    super.setVisible(b);

    // Loads the element only on the first show, so later shows keep what the user has edited.
    if (! m_Initialized) {
      m_MapFile.setText(m_Map.getMapFile());
      String ds = m_Map.getDataSource();  
      if (StringUtil.isEmpty(ds)) {
        // An empty source means the section's own source, shown as the placeholder entry; that
        // entry is listed only when the section has a data source.
        ds = FieldPanel.SECTION_DATASOURCE_UI;
      }
      m_DataSources.setSelectedItem(ds);
      String range = m_Map.getDataRange();
      // A null or unrecognised range keeps the default All selection.
      if ("All".equals(range)) {
        m_OverAll.setSelected(true);
      }
      else if ("Group".equals(range)) {
        m_OverGroup.setSelected(true);
      }
      else if ("Record".equals(range)) {
        m_OverRecord.setSelected(true);
      }
      m_Initialized = true;
      // Builds the key and fill lists from the schema before the stored key and fill are selected;
      // a stored column missing from the schema is not selected.
      dsSelection();
      m_DataKey.setSelectedItem(m_Map.getDataKey());
      m_DataFill.setSelectedItem(m_Map.getDataColumn());
    }
  }

  public String getName() {
    return I18N.ERD.getString("MapTab.name");
  }

  public String getMessage() {
    return I18N.ERD.getString("MapTab.message");
  }

  /**
   * Only the map file, data key and data column properties are claimed by this tab; the data
   * source and range are not.
   */
  public boolean containsProperty(String name) {
    if ("MapElement.MapFile".equals(name)) {
      return true;
    }
    if ("MapElement.DataKey".equals(name)) {
      return true;
    }
    if ("MapElement.DataColumn".equals(name)) {
      return true;
    }
    return false;
  }

  /**
   * performs tab actions.
   */
  public void performFinish() {
    m_Map.setMapFile(m_MapFile.getText());

    String ds = (String) m_DataSources.getSelectedItem();

    // Reverses the mapping in setVisible, so the placeholder is stored as an empty string.
    if (FieldPanel.SECTION_DATASOURCE_UI.equals(ds)) { 
      m_Map.setDataSource("");
    }
    else {
      m_Map.setDataSource(ds);
    }

    String range = null;
    
    if (m_OverAll.isSelected()) {
      range = "All";
    }
    else if (m_OverGroup.isSelected()){
      range = "Group";
    }
    else {
      range = "Record";
    }

    m_Map.setDataRange(range);
    // Either value is null when its list is empty, for example with no schema or no numeric
    // column.
    m_Map.setDataKey((String) m_DataKey.getSelectedItem());
    m_Map.setDataColumn((String) m_DataFill.getSelectedItem());
  }

  /**
   * callback to choose map file from repository.
   */
  public void chooseMap() {
    ElixirFrame f = Elixir.get(ElixirFrame.class);
    Repository r = Elixir.get(Repository.class);
    RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
    FileType mapType = re.getFileType("text/x-map");
    RepositoryChooser ch = new RepositoryChooser(f.getFrame(), I18N.ERD.getString("MapTab.ChooserTitle"), mapType);
    FileObject fo = r.getFile(m_MapFile.getText());
    // Preselects the current file only when the typed path resolves in the repository.
    if (fo != null) {
      ch.setSelection(fo);
    }
    ch.setLocationRelativeTo(this);
    f.showModal(ch);
    // Cancelling the chooser leaves the path unchanged.
    if (ch.isOk()) {
      FileObject fo2 = ch.getSelection();
      m_MapFile.setText(fo2.getPath());
    }
  }

  /**
   * callback to add data source to report.
   */
  public void addDataSource() {
    DataSource src = new DataSource();
    // The new source gets the report's next free data source name before the wizard edits it.
    src.setName(ReportUtil.getNextDataSourceName(m_RawReport));
		
    AddDataSourceWizard wiz = new AddDataSourceWizard(m_RawReport, src);
    ElixirFrame f = Elixir.get(ElixirFrame.class);
    f.showWizard(wiz);
		
    if (wiz.isFinished()) {
      // new combo box model
      m_DataSources.setModel(new DefaultComboBoxModel<>(getDataSources()));
      m_DataSources.setSelectedItem(src.getName());
      dsSelection();
    }
  }

  /**
   * updates the combo box with the columns from the selected data schema.
   */
  public void dsSelection() {
    DataSourceManager dsm = Elixir.get(DataSourceManager.class);
    String dsName = (String) m_DataSources.getSelectedItem();

    if (dsName != null) {
      // Clears the schema first, but fillCombos runs only when a source is found, so an unknown
      // name or an error leaves the old column lists in place.
      m_Schema = null;

      // section
      if (FieldPanel.SECTION_DATASOURCE_UI.equals(dsName)) {
        // The placeholder resolves to the name of the section's data source.
        dsName = getSection().getDataSource();
      }

      try {
        DataSource ds = m_RawReport.getDataSource(dsName);        

        if (ds != null) {
          IDataSource src = dsm.getDataSource(dsm, ds.getDataSourceName());
          m_Schema = src.getSchema();
          fillCombos();
        }
      } 
      catch (DataException ex) {
        // The error is only logged; the widgets are not reset.
        m_Log.error(dsName + "error: " + ex.toString(), ex);
      }
    }
  }
	
  /**
   * Rebuilds both column lists from m_Schema and keeps the current selections where the new lists
   * still hold them. For example, columns id (text), region (text) and sales (numeric) give a key
   * list of all three and a fill list with sales only.
   */
  protected void fillCombos() {
    // The selections are read before the models are swapped, so they can be restored afterwards.
    Object key = m_DataKey.getSelectedItem();
    Object fill = m_DataFill.getSelectedItem();
    DefaultComboBoxModel keyModel = new DefaultComboBoxModel<>();
    DefaultComboBoxModel fillModel = new DefaultComboBoxModel<>();
    // A null schema yields two empty lists.
    int count = (m_Schema != null) ? m_Schema.getColumnCount() : 0;

    // parses through the schema, add columns to either list
    for (int i = 0; i < count; i++) {
      String name = m_Schema.getColumnName(i);
      DataType type = m_Schema.getColumnType(i);
      keyModel.addElement(name);

      // only numeric columns are offered as fill
      if (type.isNumeric()) {
        fillModel.addElement(name);
      }
    }

    m_DataKey.setModel(keyModel);
    m_DataFill.setModel(fillModel);
    // Swing ignores an item that is not in the new model, so a column that has disappeared leaves
    // no selection.
    m_DataKey.setSelectedItem(key);
    m_DataFill.setSelectedItem(fill);
  }

  /**
   * Lists the report's data source names in report order, with the section placeholder placed
   * first when the section names a source.
   */
  protected Vector<String> getDataSources() {
    Vector<String> ret = new Vector<>();
    if (m_RawReport != null) {
      int sz = m_RawReport.getDataSourceCount();
      for (int i = 0; i < sz; i++) {
        ret.addElement(m_RawReport.getDataSource(i).getName());
      }
      // getSection dereferences the element's chunk and section, so both must exist once a report
      // is present.
      if (StringUtil.notEmpty(getSection().getDataSource())) {
        ret.add(0, FieldPanel.SECTION_DATASOURCE_UI);
      }
    }
    return ret;
  }

  protected Section getSection() {
    // The section that holds the map element's chunk, whose data source the placeholder stands
    // for.
    return m_Map.getChunk().getSection();
  }
    
  private RawReport m_RawReport;
  private MapElement m_Map;
  private JTextField m_MapFile;
  /**
   * Holds report data source names, plus the section placeholder when it applies.
   */
  private JComboBox m_DataSources;
  private JRadioButton m_OverRecord;
  private JRadioButton m_OverGroup;
  private JRadioButton m_OverAll;
  private JComboBox m_DataKey;
  private JComboBox m_DataFill;
  /**
   * The schema of the resolved source, null until one is found.
   */
  private DataSchema m_Schema;
  /**
   * Set after the first show, so the element's values are loaded only once.
   */
  private boolean m_Initialized;
	
  private final static Logger m_Log = Logger.getLogger(MapTab.class);
}

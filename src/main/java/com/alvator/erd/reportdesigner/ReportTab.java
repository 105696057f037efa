/*
 * Shows one RawReport as a tabbed editor with Report, Layout and Functions pages, opening on the
 * Layout page. The tab registers as the report's dirty listener, so each dirty change refreshes
 * the application view, and it hands save, save-as and dispose to ReportLoader. It also feeds
 * script help. It supplies model package categories when their BeanMap classes load, a Data
 * category built from each data source's schema columns, and a fixed list of global objects.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.arch.Elixir;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.js.help.BasicNode;
import com.alvator.arch.js.help.Bean;
import com.alvator.arch.js.help.Category;
import com.alvator.arch.js.help.Global;
import com.alvator.arch.js.help.ICategorySupplier;
import com.alvator.arch.js.help.INode;
import com.alvator.arch.js.help.JSHelpUtil;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.erd.images.Icons;
import com.alvator.erd.reportdesigner.report.ReportPanel;
import com.alvator.icons.ERDIcons;
import com.alvator.property.Property;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.ElxTabbedPane;
import com.alvator.util.ClassUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ReportTab extends ElxTabbedPane implements IPanelView, IDirtyState.Listener, ICategorySupplier {

  public ReportTab(RawReport report) {
    m_Report = report;
    // Registered before the panels are built, so dirty changes made while they are constructed
    // already reach dirtyStateChanged.
    m_Report.addDirtyListener(this);
    m_ReportPanel = new ReportPanel(m_Report);
    m_Layout = new LayoutTab(m_Report);
    m_Functions = new FunctionsPanel(m_Report);

    setBorder(null);
    addTab(I18N.ERD.getString("ReportTab.Report"), m_ReportPanel,
        ERDIcons.REPORT_TAB);
    addTab(I18N.ERD.getString("ReportTab.Layout"), m_Layout,
        Icons.TEMPLATE);
    addTab(I18N.ERD.getString("ReportTab.Functions"), m_Functions,
        ERDIcons.FUNCTION_TAB);
    // The change listener is attached only after the tabs are added and Layout is selected, so
    // that setup fires no change event to it.
    setSelectedComponent(m_Layout);
    addChangeListener(this);
  }

  public RawReport getReport() {
    return m_Report;
  }

  public ReportPanel getReportPanel() {
    return m_ReportPanel;
  }

  public LayoutTab getLayoutTab() {
    return m_Layout;
  }

  public List<INode> getCategories() {
    List<INode> inodes = new ArrayList<INode>();

    // Each model category is offered only when its BeanMap class loads; a null result skips that
    // package.
    if (ClassUtil.getClassSilent("com.alvator.report2.raw.model.BeanMap") != null) {
      Category raw = new Category("Report-Raw");
      JSHelpUtil.buildPackage(raw, "com.alvator.report2.raw.model");
      inodes.add(raw);
    }
    if (ClassUtil.getClassSilent("com.alvator.report2.logical.model.BeanMap") != null) {
      Category logical = new Category("Report-Logical");
      JSHelpUtil.buildPackage(logical, "com.alvator.report2.logical.model");
      inodes.add(logical);
    }
    
    // Add Data tree
    
    Category data = new Category("Data");    
    DataSourceManager dsm = Elixir.get(DataSourceManager.class);
    // One sub-category per report data source, labelled by its report name but resolved through
    // the manager by its data source name.
    Iterator<DataSource> it = m_Report.getDataSourceIterator();
    
    while(it.hasNext()) {
      DataSource ds = it.next();      
      Category sub = new Category(ds.getName());
      String dsName = ds.getDataSourceName();
      
      try {
        // A DataException from the lookup or the schema fetch skips the rest of the try block, so
        // that source's sub-category is left out and the loop goes on with the next one.
        IDataSource src = dsm.getDataSource(dsm, dsName);
        DataSchema schema = src.getSchema();
        
        // A null schema still adds the sub-category, just with no column nodes.
        if (schema != null) {
          int count = schema.getColumnCount();
          for (int i=0; i<count; i++) {            
            String col = schema.getColumnName(i);            
            // Empty names are skipped, which also keeps charAt(0) below from failing.
            if (StringUtil.notEmpty(col)) {
              String type = schema.getColumnType(i).getTypeName();
              // Each node shows "name : type" and carries the bare column name as its value; a
              // name like "1stQtr" cannot start a script identifier, so a second node "_1stQtr
              // (variable name)" is added with the underscored name.
              sub.add(new BasicNode(col + " : " + type, col));              
              char ch = col.charAt(0);
              if (!Character.isJavaIdentifierStart(ch)) {
                col = "_" + col;
                sub.add(new BasicNode(col + " (variable name)", col));
              }
            }
          }          
        }
        
        data.add(sub);
      } catch (DataException e) {}
    }
 
    inodes.add(data);

    // Callers get a read-only view and cannot add to the list.
    return(Collections.unmodifiableList(inodes));
  }

  public List<INode> getGlobals() {
    List<INode> ret = new ArrayList<INode>();

    // One Global named result plus beans; the last three beans are listed under the explicit
    // script names Paginator, Parameters and Renderer.
    ret.add(new Global("result"));
    ret.add(new Bean("com.alvator.report2.logical.Data"));
    ret.add(new Bean("com.alvator.report2.data.DataCacheManager"));
    ret.add(new Bean("com.alvator.data2.DataSourceManager"));
    ret.add(new Bean("com.alvator.report2.js.Format"));
    ret.add(new Bean("com.alvator.report2.data.function.Function"));
    ret.add(new Bean("com.alvator.report2.data.IDataCache"));
    ret.add(new Bean("Paginator", "com.alvator.report2.logical.IPaginator"));
    ret.add(new Bean("Parameters","com.alvator.report2.js.IProperties"));
    ret.add(new Bean("Renderer", "com.alvator.report2.logical.IRenderer"));

    return(ret);
  }

  /* ====================================================================== */
  
  public void showDesigner() {
    setSelectedComponent(m_Layout);
  }
  
  public void showFunction(PropertyHolder ph, Property p) {
    setSelectedComponent(m_Functions);
    m_Functions.showFunction(ph, p);
  }

  @Override
  public String getName() {
    // The field is final but is still null if this runs from a superclass constructor before it is
    // assigned; a fixed name is returned then.
    if (m_Report != null) {
      return m_Report.getFileObject().getPath();
    }
    return "ReportTab";
  }

  public Object getId() {
    // The view's identity is the report's file object, not the tab instance.
    return m_Report.getFileObject();
  }

  public Icon getIcon() {
    return Icons.TEMPLATE;
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public void dirtyStateChanged(IDirtyState state) {
    // Called on every dirty-state change of the report; the view model is looked up on each call
    // rather than kept.
    IViewModel vm = Elixir.get(IViewModel.class);
    vm.refreshView();
  }

  @Override
  public boolean canSave() {
    FileObject fo = m_Report.getFileObject();
    // A report without a file object cannot be saved in place and needs saveAs.
    return ((fo != null) && m_Report.isDirty());
  }

  @Override
  public boolean canSaveAs() {
    return true;
  }

  @Override
  public void save() throws IOException {
    // Does nothing when there are no unsaved changes.
    if (m_Report.isDirty()) {
      // Both save paths cycle setCurrent off and on before writing.
      setCurrent(false);
      setCurrent(true); 
      FileObject fo = m_Report.getFileObject();
      ReportLoader.writeRML(m_Report, fo);    
    }
  }

  @Override
  public void saveAs(FileObject fo) throws IOException {
    setCurrent(false);
    setCurrent(true);
    // Unlike save, this writes even when the report is not dirty, and it closes the report through
    // ReportLoader before writing to the new file object.
    ReportLoader.close(m_Report);
    ReportLoader.writeRML(m_Report, fo);
  }

  @Override
  public FileObject getFileObject() {
    return m_Report.getFileObject();
  }

  public void dispose() {
    ReportLoader.close(m_Report);
  }

  /* ====================================================================== */

  private void addTab(String name, Component component, Icon icon) {
    // Swing appends the new tab at the end, so getTabCount() - 1 is its index; a TabLabel then
    // replaces the default tab header.
    addTab(name, icon, component);
    setTabComponentAt(getTabCount() - 1, new TabLabel(name, icon));
  }

  /* ====================================================================== */

  private final RawReport m_Report;

  /**
   * The three pages, created in the constructor and shown in the order Report, Layout, Functions.
   */
  private final ReportPanel m_ReportPanel;
  private final LayoutTab m_Layout;
  private final FunctionsPanel m_Functions;
}

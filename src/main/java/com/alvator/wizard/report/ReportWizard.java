/*
 * Builds a new report file in a repository folder, with its pages defined by an XML config loaded
 * from the classpath. The pages store the chosen data source name and report id on the wizard. On
 * finish, createReport builds m_Report and, if the data source page asks for it, copies the data
 * source's parameters into the report. The name is then given an ".rml" suffix, the file is
 * written under m_Parent, and the file is selected in the repository explorer and opened in the
 * designer. setDefaultValues is the method here that assigns m_Report. It must have run before
 * performFinish or propogateParameters use the report.
 */
package com.alvator.wizard.report;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.erd.reportdesigner.ReportTab;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.RMLSAXUtil;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.ImageManager;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.wizard.ConfigWizard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public class ReportWizard extends ConfigWizard
{
  /**
   * Icon folder for any name that does not start with "ds ".
   */
  private static final String BASE = "com/alvator/icons/erWizards/";
  /**
   * Icon folder for names starting with "ds ". The full name, prefix included, is appended, so "ds
   * a.gif" resolves to DSBASE + "ds a.gif".
   */
  private static final String DSBASE = "com/alvator/icons/datasource/";
  
  /**
   * When non-empty, setDefaultValues binds a "Default" report data source to this name, and
   * propogateParameters reads parameters from the data source of this name.
   */
  private String                   m_DataSourceName;
  private String                   m_ReportId;

  /**
   * Stays null until setDefaultValues reads a template.
   */
  private RawReport                m_Report;
  
  /**
   * Folder the new .rml file is created in and where name clashes are checked.
   */
  private FileObject               m_Parent;
  private FileObject               m_Child;

  public ReportWizard(FileObject fo) 
  {
    super (I18N.ERD.getString("ReportWizard.title"));

    m_Parent = fo;
    I18N.ERD_MAP.injectObject(null, this, "ReportWizard");
  }

  protected InputStream getConfigStream()
  {
    return getClass().getClassLoader().getResourceAsStream(
      "com/alvator/wizard/report/resources/report-config.xml");
  }

  public Icon getIconResource(String name) 
  {
    if (name.startsWith("ds ")) {
      return ImageManager.getIconResource(DSBASE + name);
    } else {
      return ImageManager.getIconResource(BASE + name);
    }
  }

  public void setDataSourceName(String name) 
  {
    m_DataSourceName = name;
  }

  public String getDataSourceName() 
  {
    return m_DataSourceName;
  }

  public void setReportId(String id) 
  {
    m_ReportId = id;
  }

  public String getReportId() 
  {
    return m_ReportId;
  }

  /**
   * Only the page currently shown is checked, not the other pages.
   */
  public boolean canFinish()
  {
    return getContainer().getCurrentPage().isPageComplete();
  }
  
  public boolean performCancel()
  {
    if (super.performCancel()) {
      return true;
    }

    return false;
  }

  /**
   * The superclass must accept the finish first. Otherwise nothing is created and the wizard
   * reports failure.
   */
  public boolean performFinish()
  {
    if (super.performFinish()) {
      // The config must register a ReportInfoPage under the id "Report Info".
      ReportInfoPage riPage = (ReportInfoPage)getPage("Report Info");

      try {
        // Must come first, because every later step uses m_Report.
        createReport();

        String name = riPage.getReportName();
        
        // "Sales" becomes "Sales.rml", while "Sales.rml" is left unchanged.
        if (!name.endsWith(".rml"))
          name += ".rml";

        m_Report.setDescription(riPage.getDescription());

        // An IOException from creating or writing the file is reported as a save failure, and
        // false keeps the wizard open.
        FileObject child = m_Parent.createData(name);
        ReportLoader.writeRML(m_Report, child);

        RepositoryExplorer re = 
          Elixir.get(RepositoryExplorer.class);

        re.select(child);

        final IViewModel vm = Elixir.get(IViewModel.class);
        // The callback switches to the designer only if the view now current is a ReportTab.
        vm.openFile(child, new Runnable() {
          public void run() {
            IPanelView pv = vm.getCurrentView();
            if (pv instanceof ReportTab) {
              ((ReportTab)pv).showDesigner();
            }
          }
        });

        return true;
      } catch (IOException ex) {
        Elixir.error("Unable to save report", ex);
        return false;
      } catch (UncheckedIOException ex) {
        Elixir.error("Unable to read report template", ex);
        return false;
      }
    }

    return false;
  }

  public RawReport getReport()
  {
    return m_Report;
  }

  /**
   * Check to determine if a proposed report name is valid, i.e., does not
   * already exist under our parent.  If we are connected to a child, we
   * we allow the name of our child to be used (if that child already exists
   * in the parent folder).
   */
  public boolean isValidNewName(String name)
  {
    // The report's own name is accepted as-is when a child is attached. That comparison happens
    // before the ".rml" suffix is added.
    if ((m_Child != null) && (m_Report.getName().equals(name))) {
      return true;
    }

    if (!name.endsWith(".rml"))
      name += ".rml";

    return (m_Parent.getChild(name) == null);
  }

  protected void createReport()
  {
    ReportFactory.createReport(this);

    ChooseDatasourcePage page = 
      (ChooseDatasourcePage)getPage("Choose DataSource");

    // Parameters are copied only when the page exists and the option is set. The page is disposed
    // either way.
    if (page != null && page.isPropogateParameters()) {
      propogateParameters();
    }

    if (page != null)
      page.dispose();
  }

  void setDefaultValues(String fileName)
  {
    InputStream is = null;
    try {
      is = getTemplateInputStream(fileName);

      // An IOException is passed on unchecked; performFinish shows it and the wizard stays open.
      m_Report = RMLSAXUtil.readRML(is);

      if (m_Child != null) {
        m_Report.setFileObject(m_Child);
      }

      // The "Default" data source is tied to section 0, so the template must contain at least one
      // section.
      if (StringUtil.notEmpty(m_DataSourceName)) {
        DataSource datasource = new DataSource();
        datasource.setName("Default");
        datasource.setDataSourceName(m_DataSourceName);

        m_Report.addDataSource(datasource);
        m_Report.getSection(0).setDataSource(datasource.getName());
      }
    } catch (IOException ex) {
      // Rethrown unchecked and caught in performFinish, which shows the error and returns false.
      throw new UncheckedIOException("Can't read  report " + fileName, ex);
    } finally {
      // A failure to close is only logged, so it cannot replace the report that was already read.
      if (is != null) {
        try {
          is.close();
        } catch (IOException ex) {
          m_Log.warn("Can't close report template " + fileName, ex);
        }
      }
    }
  }

  InputStream getTemplateInputStream(String fileName)
    throws IOException
  {
    // A file in the home templates folder overrides the classpath copy. If neither exists,
    // getResourceAsStream returns null.
    File f = new File(getTemplateDir(), fileName);

    if (f.exists()) {
      return new FileInputStream(f);

    } else {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      return cl.getResourceAsStream("resources/templates/" + fileName);
    }
  }

  protected File getTemplateDir()
  {
    File home = Elixir.getHomeDir();
    // Resolves to <home>/resources/templates.
    return new File(home, "resources" + File.separator + "templates");
  }

  protected void propogateParameters()
  {
    // Uses the "Default" data source that setDefaultValues creates under the same non-empty name
    // check.
    if (StringUtil.notEmpty(m_DataSourceName)) {
      DataSource reportDS = m_Report.getDataSource("Default");

      DataSourceManager dsm = 
        Elixir.get(DataSourceManager.class);

      try {
        IDataSource ds = dsm.getDataSource(dsm, m_DataSourceName);

        List<Parameter> params = ds.getParameters();
        for (Parameter p : params) {
          String key = p.getName();
          // Parameters whose names start with "elixir.report.ds" are not copied.
          if (key.startsWith("elixir.report.ds"))
            continue;

          String type = p.getType();
          String value = p.getDefaultValue();

          // Example: key "region", type "String" and default "East" give "${region#String#East}".
          // When both are empty the result is just "${region}". When only the value is set, as
          // with "5", the type slot stays empty: "${region##5}".
          String combined = "${" + key;
          if ((type.length() > 0) || (value.length() > 0))
            combined += "#" + type + "#" + value;

          combined += "}";

          com.alvator.report2.raw.model.Parameter dsParam = 
            new com.alvator.report2.raw.model.Parameter();

          dsParam.setKey(key);
          // The data source parameter only refers to the report parameter of the same key. The
          // type and default live on the enabled report parameter.
          dsParam.setValue("${" + key + "}");
          reportDS.addParameter(dsParam);

          com.alvator.report2.raw.model.Parameter rParam = 
            new com.alvator.report2.raw.model.Parameter();

          rParam.setKey(key);
          rParam.setValue(combined);
          rParam.setEnabled(Boolean.TRUE);
          m_Report.addParameter(rParam);
        }
      } catch (DataException ex) {
        Elixir.error("Can't propogate parameters: " + ex, ex);
      }
    }
  }

  public FileObject getParent()
  {
    return m_Parent;
  }

  public FileObject getChild()
  {
    return m_Child;
  }

  /**
   * Used only to log template close failures.
   */
  private static final Logger m_Log = Logger.getLogger(ReportWizard.class);
}

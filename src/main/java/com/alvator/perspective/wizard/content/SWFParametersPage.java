/*
 * Edits the SWF file for SWF content and the name/value parameters passed to it, shown through a
 * swappable form. A document listener reinstalls the form whenever the file path text changes. A
 * custom form is used when both the file and a matching ".xml" info file exist in the repository.
 * Otherwise a default form is used, and a load failure installs an error form. setForm carries the
 * current parameter values across each swap. The page is host to its forms and offers them the
 * discard page's schema. doFinish writes the file and parameters only if the page has been shown.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataSchema;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Parameter;
import com.alvator.perspective.model.SWFContent;
import com.alvator.perspective.wizard.content.swf.DefaultSWFParameterForm;
import com.alvator.perspective.wizard.content.swf.ErrorSWFParameterForm;
import com.alvator.perspective.wizard.content.swf.ISWFParameterForm;
import com.alvator.perspective.wizard.content.swf.ISWFParameterHost;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.util.ClassUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

public class SWFParametersPage extends RelativeLayoutWizardPage implements IFinishPage, ISWFParameterHost
{
  public SWFParametersPage()
  {
    super(PAGE_NAME, "Depends");
  }

  @Override
  public void setWizard(IWizard wizard)
  {
    super.setWizard(wizard);

    ContentWizard wiz = (ContentWizard) wizard;
    SWFContent content = (SWFContent) wiz.getContent();

    m_File = SwingFactory.newTextField("file");
    m_File.setText(content.getFile());
    m_File.getDocument().addDocumentListener(new SWFWatcher());
    m_Component.add(SwingFactory.newLabel("file-label"));
    m_Component.add(m_File);

    JButton dots = SwingFactory.newDotsButton("dots", new SWFChooser());
    m_Component.add(dots);

    m_FormHolder = new JPanel(new BorderLayout());
    // A default form is installed first, filled from the content's stored parameters; on the first
    // show installForm may replace it with a custom form, which inherits these values through
    // setForm.
    m_Form = new DefaultSWFParameterForm();
    m_Form.setParameters(getParameters());
    m_Component.add("form", m_FormHolder);
    m_FormHolder.add(m_Form.getComponent());
    
    positionComponents();

    I18N.PERSPECTIVE_MAP.injectObject(null, this, "SWFParametersPage");
    I18N.PERSPECTIVE_MAP.injectComponents("SWFParametersPage.", m_Component);
  }
  
  private void positionComponents()
  {
    stickLeft("file-label");
    vCenter("file-label", "file");
    stickTop("file");
    stickTop("dots");
    setHeight("dots", "file");
    stickRight("dots");
    putLeft("file", "dots");
    putRight("file", "file-label", 10);
    stickLeft("form");
    putBelow("form", "file", 5);
    stickRight("form");
    stickBottom("form");
  }

  private Map<String,String> getParameters()
  {
    ContentWizard wiz = (ContentWizard) m_Wizard;
    SWFContent content = (SWFContent) wiz.getContent();
    
    Map<String,String> map = new HashMap<String,String>();
    
    // Duplicate keys in the stored list collapse to the last value, since later puts overwrite
    // earlier ones.
    for (Parameter p : content.getSWFParameterList())
      map.put(p.getKey(), p.getValue());
    
    return map;
  }

  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    
    // The form is chosen lazily on the first show; after that the file field's listener keeps it
    // in step with the path.
    if (!m_Initialized)
    {
      m_Initialized = true;
      installForm();
    }
    
    m_Form.setFormVisible(visible);
  }
  
  public boolean isPageComplete()
  {
    return canFlipToNextPage();
  }
  
  /**
   * Checks run in order and stop at the first failure: empty path, then a missing file or folder,
   * then the form's own error message. The error is cleared first so a passing check leaves none
   * shown.
   */
  public boolean canFlipToNextPage()
  {
    boolean ok = true;
    setError(null);
    
    String name = m_File.getText();

    if (StringUtil.isEmpty(name))
    {
      setError(I18N.PERSPECTIVE.getString("SWFParametersPage.SWF_REQUIRED"));
      ok = false;
    }

    if (ok)
    {
      Repository r = Elixir.get(Repository.class);
      FileObject fo = r.getFile(name);

      if (fo == null || fo.isFolder())
      {
        setError(I18N.PERSPECTIVE.getString("SWFParametersPage.SWF_NOT_FOUND"));
        // An unresolved path also drops any custom form, so this check has a side effect on the
        // page, not just on the message.
        installDefaultParameterForm();
        ok = false;
      }
    }
    
    if (ok)
    {
      String msg = m_Form.getErrorMessage();
      if (msg != null)
      {
        setError(msg);
        ok = false;
      }
    }
    
    IWizardContainer c = m_Wizard.getContainer();
    if (c != null) c.updateMessage();
    
    return ok;
  }

  public void installForm()
  {
    Repository r = Elixir.get(Repository.class);
    
    String name = m_File.getText();
    FileObject fo = r.getFile(name);

    // a custom form is described by an XML info file next to the SWF
    FileObject info = r.getFile(name + ".xml");
    // Example: for path "charts/map.swf" the custom form needs both "charts/map.swf" and
    // "charts/map.swf.xml" to be files; if either is missing or a folder, the default form is
    // used.
    if (fo == null || fo.isFolder() || info == null || info.isFolder())
      installDefaultParameterForm();
    else
      installCustomParameterForm(info);
  }
  
  public void updateButtons()
  {
    // Called by forms through the host; without a container there is nothing to refresh.
    IWizardContainer c = m_Wizard.getContainer();
    if (c != null) c.updateButtons();
  }

  private void installDefaultParameterForm()
  {
    // Reinstalling the default form when it is already present would be a no-op; clearing
    // m_InfoPath lets a later custom form for the same path load again.
    if (!(m_Form instanceof DefaultSWFParameterForm))
    {
      m_InfoPath = null;
      setForm(new DefaultSWFParameterForm());
    }
  }

  private void installCustomParameterForm(FileObject info)
  {
    // A custom form is loaded once per info path, so repeated text changes that resolve to the
    // same file do not rebuild it.
    if (info.getPath().equals(m_InfoPath)) return;
    
    try
    {
      // The path is recorded before parsing, so a failed load is not retried for the same info
      // file until the path changes; the error form stays until then.
      m_InfoPath = info.getPath();
      
      SAXBuilder sb = new SAXBuilder();
      // The builder is told not to resolve external general or parameter entities while reading
      // the info file.
      sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
      sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      InputStream is = info.getInputStream();
      try
      {
        Document doc = sb.build(is);
        Element root = doc.getRootElement();
        // The root must be named "swf"; its "form-class" attribute names the form class, created
        // reflectively and given this page as host and the root element for its setup.
        if ("swf".equals(root.getName()))
        {
          String clsName = root.getAttributeValue("form-class");
          ISWFParameterForm form = (ISWFParameterForm) ClassUtil.newInstance(clsName);
          form.init(this, root);
          setForm(form);
        }
        else
        {
          m_Log.info(info.getPath() + " is not a valid SWF Info file.");
          installDefaultParameterForm();
        }
      }
      finally
      {
        is.close();
      }
    }
    catch (Throwable t)
    {
      m_Log.error("Error loading custom form: " + t, t);
      setForm(new ErrorSWFParameterForm("Error loading custom form"));
    }
  }

  public DataSchema getDataSchema()
  {
    SWFDiscardPage page = (SWFDiscardPage) m_Wizard.getPage(SWFDiscardPage.PAGE_NAME);
    return page.getSchema();
  }
  
  protected void setForm(ISWFParameterForm form)
  {
    // carry the current parameter values over to the new form
    Map<String,String> map = m_Form.getParameters();
    
    m_FormHolder.removeAll();
    m_Form = form;
    m_Form.setParameters(map);
    m_FormHolder.add(m_Form.getComponent());
    
    // Revalidation is needed because the holder's child was swapped while the panel may already be
    // on screen.
    m_FormHolder.invalidate();
    m_FormHolder.validate();
  }
  
  public void doFinish()
  {
    if (m_Initialized)
    {
      SWFContent content = (SWFContent) ((ContentWizard) m_Wizard).getContent();
      
      String swfFile = m_File.getText();
      // The 11 characters of "repository:" are stripped, so "repository:/a/b.swf" is stored as
      // "/a/b.swf".
      if (swfFile.startsWith("repository:")) swfFile = swfFile.substring(11);
      content.setFile(swfFile);
      
      // The stored list is cleared and rebuilt from the form; entries with an empty name are
      // dropped.
      content.removeAllSWFParameters();
      Map<String,String> map = m_Form.getParameters();
      for (Map.Entry<String, String> entry : map.entrySet())
      {
        String name  = entry.getKey();
        String value = entry.getValue();
        
        if (StringUtil.notEmpty(name))
          content.addSWFParameter(new Parameter(name, value));
      }
    }
  }
  
  private class SWFChooser implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      ElixirFrame f = Elixir.get(ElixirFrame.class);
      RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
      FileType fileType = re.getFileType("application/x-shockwave-flash");
      RepositoryChooser ch = new RepositoryChooser(
        f.getFrame(), I18N.PERSPECTIVE.getString("SWFParametersPage.CHOOSE_SWF"), fileType);
      Repository r = Elixir.get(Repository.class);
      // The chooser opens on the file currently named in the field; choosing OK writes the new
      // path, which fires the watcher and reinstalls the form.
      FileObject fo = r.getFile(m_File.getText());
      ch.setSelection(fo);                              
      ch.setLocationRelativeTo(getComponent());
      f.showModal(ch);
      if (ch.isOk())
        m_File.setText(ch.getSelection().getPath());
    }
  }
  
  private class SWFWatcher implements DocumentListener
  {
    public void changedUpdate(DocumentEvent e)
    {
      update();
    }

    public void insertUpdate(DocumentEvent e)
    {
      update();
    }

    public void removeUpdate(DocumentEvent e)
    {
      update();
    }
    
    /**
     * Every edit to the path text, even a single keystroke, re-runs installForm and refreshes the
     * wizard buttons.
     */
    private void update()
    {
      installForm();
      IWizardContainer c = m_Wizard.getContainer();
      if (c != null) c.updateButtons();
    }
  }

  private static final Logger m_Log = Logger.getLogger(SWFParametersPage.class);
  
  public static final String PAGE_NAME = "SWFParameters";
  private JTextField      m_File;
  private JPanel          m_FormHolder;
  private ISWFParameterForm m_Form;
  /**
   * Info file path of the custom form in place; null when the default form is installed.
   */
  private String          m_InfoPath;
  /**
   * Set on the first show; it gates doFinish, so an unvisited page leaves the content unchanged.
   */
  private boolean         m_Initialized;
}

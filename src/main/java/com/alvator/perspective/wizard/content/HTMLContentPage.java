/*
 * Wizard page that edits an HTML content item: its name, its display mode, and whether the HTML
 * comes from a URL or is embedded. setWizard builds the form, lays it out by component name and
 * loads the wizard's HTMLContent into it. A card panel switches between a URL field with a tree of
 * HTML files and a text area whose button opens a modal rich editor. The "in-frame" mode forces
 * the URL source, and doFinish writes every field back into the content.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.HTMLContent;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.hexidec.ekit.EkitCore;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class HTMLContentPage extends RelativeLayoutWizardPage
  implements IFinishPage, ActionListener
{
  static final String NAME = "HTML";

  private JRadioButton    m_SourceURL;
  private JRadioButton    m_SourceHTML;
  private JPanel          m_SourceDisplay;
  private CardLayout      m_SourceDisplayCard;
  private I18NComboBox    m_Mode;
  private JTextField      m_Name;
  private JTextField      m_URL;
  private JTextArea       m_HTMLText; 
  private RepositoryTree  m_Tree;
  private JButton         m_ShowHTMLEditor;

  public HTMLContentPage()
  {
    super(NAME, null);
  }

  /**
   * Components are built here rather than in the constructor because initComponents reads the
   * wizard's content, which needs m_Wizard set by super.setWizard first.
   */
  public void setWizard(IWizard wizard)
  {
    super.setWizard(wizard);
    m_Name = SwingFactory.newTextField("name");
    m_URL = new JTextField();

    m_HTMLText = new JTextArea();
    m_HTMLText.setWrapStyleWord(true);
    m_HTMLText.setColumns(30);
    JScrollPane panelScrollHTML = new JScrollPane(m_HTMLText);
    m_ShowHTMLEditor = SwingFactory.newButton("htmledit");
    m_ShowHTMLEditor.addActionListener(new ShowEditor());
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(m_ShowHTMLEditor);
    JPanel panelHTML = new JPanel(new BorderLayout());
    panelHTML.add("Center",panelScrollHTML);
    panelHTML.add("South",buttonPanel);

    I18NName[] mlist = I18NComboBox.buildModel(MODES,I18N.PERSPECTIVE,MODE_KEYS);
    m_Mode = SwingFactory.newI18NComboBox("mode",mlist);
    m_Mode.addItemListener(new HTMLItemListener());

    ButtonGroup group = new ButtonGroup();
    m_SourceURL = SwingFactory.newRadioButton("source-url");
    m_SourceHTML = SwingFactory.newRadioButton("source-html");
    m_SourceURL.addActionListener(this);
    m_SourceHTML.addActionListener(this);
    // The group makes the two source radio buttons mutually exclusive.
    group.add(m_SourceHTML);
    group.add(m_SourceURL);

    Repository repository = Elixir.get(Repository.class);
    RepositoryExplorer explorer = Elixir.get(RepositoryExplorer.class);
    FileType[] fileTypes = { explorer.getFileType("text/html") };
    RepositoryTree.MultiTypeFilter filter = new RepositoryTree.MultiTypeFilter(fileTypes);
    m_Tree = new RepositoryTree("HTMLContentPage",repository,filter);
    JPanel urlPanel = new JPanel(new BorderLayout());
    BorderLayout border = new BorderLayout();
    JPanel panelURL = new JPanel(border);
    border.setHgap(5);
    panelURL.add("West",SwingFactory.newLabel("url-label"));
    panelURL.add("Center",m_URL);
    urlPanel.add("North",panelURL);
    urlPanel.add("Center", new JScrollPane(m_Tree));
    
    // "url" and "html" are the card names that initComponents, actionPerformed and selectMode pass
    // to show; the explicit panel name lets positionComponents place it.
    m_SourceDisplay = new JPanel(m_SourceDisplayCard = new CardLayout());
    m_SourceDisplay.setName("source-display");
    m_SourceDisplay.add(urlPanel,"url");
    m_SourceDisplay.add(panelHTML,"html");
    m_SourceDisplay.setBorder(BorderFactory.createEtchedBorder());

    m_Component.add(SwingFactory.newLabel("name-label"));
    m_Component.add(m_Name);
    m_Component.add(SwingFactory.newLabel("mode-label"));
    m_Component.add(m_Mode);
    m_Component.add(m_SourceURL);
    m_Component.add(m_SourceHTML);
    m_Component.add(m_SourceDisplay);

    positionComponents();
    initComponents(repository);
    I18N.PERSPECTIVE_MAP.injectObject(null, this, "HTMLContentPage");
    I18N.PERSPECTIVE_MAP.injectComponents("HTMLContentPage.", m_Component);
  }

  /**
   * Layout rules keyed by component name: labels stick to the left edge, the name and mode fields
   * stretch to the right edge beside their labels, both radio buttons share a row under mode, and
   * the source display fills the rest of the page.
   */
  private void positionComponents()
  {
    stickLeft("name-label");
    vCenter("name-label","name");
    stickTop("name");
    stickRight("name");
    putRight("name","name-label",10);
    stickLeft("mode-label");
    vCenter("mode-label","mode");
    alignBelow("mode","name");
    stickRight("mode");
    alignBelow("source-url","mode",5);
    putBelow("source-html","mode",5);
    vCenter("source-url","source-html");
    putRight("source-html","source-url");
    putBelow("source-display","source-url",5);
    stickLeft("source-display");
    stickRight("source-display");
    stickBottom("source-display");
  }

  /**
   * Values are copied into the controls before any listener is attached, so these initial setText
   * and setSelection calls neither notify the FieldWatcher nor let TSL overwrite the stored URL.
   */
  private void initComponents(Repository repository)
  {
    ContentWizard wizard = (ContentWizard)m_Wizard;
    HTMLContent content = (HTMLContent) wizard.getContent();
    m_Name.setText(wizard.getContentName());
    m_Mode.setSelectedId(content.getMode());
    String url = content.getDataURL();
    if (url != null) {
      m_URL.setText(url);
      if (url.startsWith("repository:")||url.startsWith("/repository")) {
        // both prefixes are 11 characters long
        url = url.substring(11);
        // For example "/repository/docs/a.html" is now "/docs/a.html", the path used to preselect
        // the file in the tree, while the field keeps the full URL.
        FileObject fileObject = repository.getFile(url);
        if (fileObject != null)
          m_Tree.setSelection(fileObject);
      }
    }

    String html = content.getHTML();
    if (html != null) {
      m_HTMLText.setText(html);
    }

    // Only "embedded" selects the HTML source; null or any other value falls back to the URL card.
    String sourceType = content.getSourceType();
    if ("embedded".equals(sourceType)) {
      m_SourceHTML.setSelected(true);
      m_SourceDisplayCard.show(m_SourceDisplay,"html");
    }
    else {
      m_SourceDisplayCard.show(m_SourceDisplay,"url");
      m_SourceURL.setSelected(true);
    }

    FieldWatcher watcher = new FieldWatcher(m_Wizard);
    m_Name.getDocument().addDocumentListener(watcher);
    m_URL.getDocument().addDocumentListener(watcher);
    m_Tree.addTreeSelectionListener(new TSL());
    // Runs last so that an "in-frame" mode overrides the source chosen above.
    selectMode();
  }

  /**
   * Runs on every show, so the read-only state is applied again each time; after the general
   * enable, the HTML radio is disabled again in "in-frame" mode.
   */
  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    if (visible) {
      boolean enable = !m_Wizard.isReadOnly();
      m_Name.setEnabled(enable);
      m_URL.setEnabled(enable);
      m_Tree.setEnabled(enable);
      m_Mode.setEnabled(enable);
      m_SourceURL.setEnabled(enable);
      m_SourceHTML.setEnabled(enable);
      m_HTMLText.setEditable(enable);
      if ("in-frame".equals(m_Mode.getSelectedId()))
        m_SourceHTML.setEnabled(false);
    }
  }

  /**
   * Finishing requires the same name checks as moving on.
   */
  public boolean isPageComplete()
  {
    return canFlipToNextPage();
  }

  /**
   * Clears the previous error, then reports only the first rule that fails: an empty name, a name
   * containing '/' such as "a/b", or a name the wizard rejects as existing. isValidName is
   * consulted only for a nonempty name without a slash. updateMessage refreshes the container so
   * the error, or its removal, shows.
   */
  public boolean canFlipToNextPage()
  {
    ContentWizard wizard = (ContentWizard)m_Wizard;
    boolean status = true;
    setError(null);
    String name = m_Name.getText();
    if (StringUtil.isEmpty(name)) {
      setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"));
      status = false;
    }
    else if (name.indexOf('/') >= 0) {
      setError(Bundle.ARCH.getString("Wizard.NAME_CONTAINS_SLASH"));
      status = false;
    }
    else if (!wizard.isValidName(m_Name.getText())) {
      setError(Bundle.ARCH.getString("Wizard.NAME_EXISTS"));
      status = false;
    }

    m_Wizard.getContainer().updateMessage();
    return status;
  }

  /**
   * Stores both the URL and the HTML text whatever source is chosen; sourceType is "embedded" only
   * when the HTML radio is selected, otherwise "url".
   */
  public void doFinish()
  {
    ContentWizard wizard = (ContentWizard)m_Wizard;
    HTMLContent content = (HTMLContent) wizard.getContent();
    wizard.setContentName(m_Name.getText());
    content.setDataURL(m_URL.getText());
    content.setMode(m_Mode.getSelectedId());
    content.setHTML(m_HTMLText.getText());
    String sourceType = "url";
    if (m_SourceHTML.isSelected())
      sourceType = "embedded";
    content.setSourceType(sourceType);
  }

  /**
   * The tree is null when setWizard never ran, hence the check.
   */
  public void dispose()
  {
    if (m_Tree != null)
      m_Tree.dispose();
    super.dispose();
  }

  /**
   * Shared by both radio buttons; it reads the current selection rather than the event source, so
   * either button shows the matching card.
   */
  public void actionPerformed(ActionEvent event)
  {
    if (m_SourceURL.isSelected())
      m_SourceDisplayCard.show(m_SourceDisplay,"url");
    else
      m_SourceDisplayCard.show(m_SourceDisplay,"html");
  }

  /**
   * setSelected fires no action event, so the URL card is shown here directly rather than through
   * actionPerformed. Any other mode re-enables both radio buttons and keeps the current choice.
   */
  private void selectMode()
  {
    if ("in-frame".equals(m_Mode.getSelectedId())) {
      m_SourceURL.setSelected(true);
      m_SourceHTML.setEnabled(false);
      m_SourceDisplayCard.show(m_SourceDisplay,"url");
    }
    else {
      m_SourceHTML.setEnabled(true);
      m_SourceURL.setEnabled(true);
    }
  }

  /**
   * Mode ids stored in the content; index-aligned with MODE_KEYS, which supplies each id's
   * translated label.
   */
  private static final String[] MODES =
  {
    "in-frame",
    "in-page"
  };

  private static final String[] MODE_KEYS =
  {
    "HTMLContentPage.IN_FRAME",
    "HTMLContentPage.IN_PAGE"
  };

  /**
   * Only data files update the URL field; the "/repository" prefix matches what initComponents
   * strips to find the file again.
   */
  private class TSL implements TreeSelectionListener
  {
    public void valueChanged(TreeSelectionEvent event)
    {
      FileObject fileObject = m_Tree.getSelection();
      if (fileObject.isData()) {
        m_URL.setText("/repository" + fileObject.getPath());
      }
    }
  }

  /**
   * A new dialog is built on each click; being modal, it blocks until closed.
   */
  private class ShowEditor implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      HTMLEditorDialog d = new HTMLEditorDialog();
      d.setVisible(true);
    }
  }

  /**
   * Any change of mode, whether selection or deselection, reruns selectMode.
   */
  private class HTMLItemListener implements ItemListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      selectMode();
    }
  } 

  /**
   * Inner dialog that edits the outer page's text area: the editor starts from the area's current
   * text, and ok copies the edited document back.
   */
  public class HTMLEditorDialog extends JDialog
  {
    private EkitCore m_Editor;

    public HTMLEditorDialog()
    {
      // Modal dialog owned by the application's main frame.
      super(Elixir.get(ElixirFrame.class).getFrame(),
            I18N.PERSPECTIVE.getString("HTMLEditorDialog.TITLE"), true);
      String toolbarFormat =
        "NW|OP|SV|PR|SP|CT|CP|PS|SP|UN|RE|SP|FN|SP|UC|UM|SP|SR|*|" +
        "BL|IT|UD|SP|SK|SU|SB|SP|AL|AC|AR|AJ|SP|UL|OL|SP|LK|*|ST|SP|FO";        
      // The editor receives the JVM's user language and country properties.
      String language = System.getProperty("user.language");
      String country = System.getProperty("user.country");
      m_Editor = new EkitCore(
        m_HTMLText.getText(), null, true, false, true, true,
        language, country, false, false, true, toolbarFormat);
      setJMenuBar(m_Editor.getMenuBar());
      getContentPane().add("North",m_Editor.getToolBarFormat(true));
      getContentPane().add("Center",m_Editor);
      // Closing the window disposes it without copying, the same result as cancel.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      getContentPane().add("South", createButtonPanel());
      setLocationRelativeTo(HTMLContentPage.this.getComponent());
      pack();
    }

    public void ok()
    {
      m_HTMLText.setText(m_Editor.getDocumentText());
      dispose();
    }

    public void cancel()
    {
      dispose();
    }

    /**
     * Binds the OK and Cancel buttons through CodeBlock to this dialog and the method names "ok"
     * and "cancel".
     */
    private JPanel createButtonPanel()
    {
      JPanel panel = new JPanel();
      panel.add(SwingFactory.newOkButton(new CodeBlock(this,"ok")));
      panel.add(SwingFactory.newCancelButton(new CodeBlock(this,"cancel")));
      I18N.PERSPECTIVE_MAP.injectComponents("HTMLEditorDialog.", this);
      return panel;
    }
  }
}

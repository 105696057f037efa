/*
 * Edits the PDF rendering options of a report, using a main page and three nested panels.
 * setWizard takes the report from the RendererWizard and builds two checkboxes plus the format,
 * encryption and permission-flag panels. Each panel loads its own values from the saved
 * "application/pdf" render details in its constructor. doFinish creates those details if absent
 * and has the page, each panel and the separate PDFPage2 page write into the same details. It
 * marks the report dirty if any writer reports a change, and boolean options are stored as "Yes"
 * or "No".
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class PDFPage extends RelativeLayoutWizardPage implements IRenderPage {

  public PDFPage() {
    // The second argument is the same name, "PDF2", that doFinish looks up to reach the PDFPage2
    // page.
    super(NAME, "PDF2");
  }

  @Override
  public String getMimeType() {
    return "application/pdf";
  }

  @Override
  public void setWizard(IWizard wizard) {
    super.setWizard(wizard);
    // The report must be assigned before the panels are built, because their constructors read
    // m_Report through the enclosing instance.
    m_Report = ((RendererWizard) wizard).getReport();
    m_RenderTextAPI = SwingFactory.newCheckBox("glyph");
    m_BlankPageOnEmptyFile = SwingFactory.newCheckBox("blank");
    m_AsImagePanel = new AsImagePanel();
    m_EncryptionPanel = new EncryptionPanel();
    m_FlagsPanel = new FlagsPanel();

    m_Component.add(m_RenderTextAPI);
    m_Component.add(m_BlankPageOnEmptyFile);
    m_Component.add(m_AsImagePanel);
    m_Component.add(m_EncryptionPanel);
    m_Component.add(m_FlagsPanel);
    stickTop("glyph");
    stickLeft("glyph");
    putBelow("blank", "glyph");
    stickLeft("blank");
    putBelow(AS_IMAGE_PANEL, "blank");
    stickLeft(AS_IMAGE_PANEL);
    // Ties the format panel horizontally to the flags panel with an offset of -10, while the flags
    // panel itself is pinned to the top-right corner.
    putLeft(AS_IMAGE_PANEL, FLAGS_PANEL, -10);
    stickTop(FLAGS_PANEL);
    stickRight(FLAGS_PANEL);
    putBelow(ENCRYPTION_PANEL, AS_IMAGE_PANEL, 10);
    stickLeft(ENCRYPTION_PANEL);
    // The encryption panel sits 10 below the format panel and takes its width, so the two
    // left-column panels line up.
    setWidth(ENCRYPTION_PANEL, AS_IMAGE_PANEL);

    RenderDetails rd = m_Report.getRenderDetails("application/pdf");
    // When details exist, isSet decides each checkbox from its saved parameter. Without saved
    // details, the blank-page box keeps its initial state.
    if (rd != null) {
      m_RenderTextAPI.setSelected(rd.isSet(RENDER_TEXT_API));
      m_BlankPageOnEmptyFile.setSelected(rd.isSet(BLANK_PAGE_ON_EMPTY));
    } else {
      // No saved settings: default the text API on if java.util.concurrent is present
      Package p = Package.getPackage("java.util.concurrent");
      if (p != null) {
        m_RenderTextAPI.setSelected(true);
      }
    }
    I18N.REPORT_UI_MAP.injectObject(null, this, "PDFPage");
    I18N.REPORT_UI_MAP.injectComponents("PDFPage.", m_Component);
  }

  @Override
  public boolean isPageComplete() {
    return true;
  }

  @Override
  public void doFinish() {
    // Get current details, else create as needed
    RenderDetails rd = m_Report.getRenderDetails("application/pdf");
    if (rd == null) {
      rd = new RenderDetails();
      rd.setMimeType("application/pdf");
      m_Report.addRenderDetails(rd);
    }
    // Update model
    boolean changed = false;
    changed |= RenderDetailsUtil.setRenderDetails(
        rd,
        RENDER_TEXT_API,
        (m_RenderTextAPI.isSelected() ? "Yes" : "No"));
    changed |= RenderDetailsUtil.setRenderDetails(
        rd,
        BLANK_PAGE_ON_EMPTY,
        (m_BlankPageOnEmptyFile.isSelected() ? "Yes" : "No"));
    // Every writer runs even after a change has been found, because |= evaluates its right side
    // unconditionally; skipping one would leave its options unsaved.
    changed |= m_AsImagePanel.performFinish(rd);
    changed |= m_EncryptionPanel.performFinish(rd);
    changed |= m_FlagsPanel.performFinish(rd);

    // The wizard must hold a PDFPage2 under the name "PDF2", or the cast fails. That page's
    // settings go into the same PDF details as this page's.
    PDFPage2 page2 = (PDFPage2) m_Wizard.getPage("PDF2");
    changed |= page2.performFinish(rd);
    if (changed) {
      m_Report.setDirty(true);
    }
  }

  /**
   * Builds a panel border whose title is a label named by the argument. The label's text is
   * injected under the "PDFPage." prefix, the same prefix setWizard uses for the page's own
   * components.
   */
  protected Border buildTitledBorder(String name) {
    JLabel label = SwingFactory.newLabel(name);
    I18N.REPORT_UI_MAP.injectComponents("PDFPage.", label);
    return new TitledBorder(label);
  }

  /**
   * Groups the render-as-image options: a checkbox, a DPI text field with its label, and a
   * greyscale checkbox that is usable only while rendering as an image is selected.
   */
  public class AsImagePanel extends JPanel {

    public AsImagePanel() {
      setName(AS_IMAGE_PANEL);
      m_MyLayout = new ArchLayout();
      setLayout(m_MyLayout);
      setBorder(PDFPage.this.buildTitledBorder("border-format"));

      m_RenderAsImage = SwingFactory.newCheckBox("as-image");
      // The listener is given checkEnabled only by its name as a string, so that method's name
      // must stay in step with this literal.
      m_RenderAsImage.addItemListener(new CodeBlock(this, "checkEnabled"));
      m_RenderAsImageDPI = SwingFactory.newTextField("dpi", 5);
      m_Greyscale = SwingFactory.newCheckBox("grey");

      add(m_RenderAsImage);
      add(SwingFactory.newLabel("label"));
      add(m_RenderAsImageDPI);
      add(m_Greyscale);
      m_MyLayout.stickTop("as-image");
      m_MyLayout.stickLeft("as-image");
      m_MyLayout.vCenter("label", "dpi");
      m_MyLayout.stickLeft("label");
      m_MyLayout.putBelow("dpi", "as-image");
      m_MyLayout.putRight("dpi", "label", 10);
      m_MyLayout.vCenter("grey", "as-image");
      m_MyLayout.putRight("grey", "as-image", 10);
      RenderDetails rd = m_Report.getRenderDetails("application/pdf");
      if (rd != null) {
        m_RenderAsImage.setSelected(rd.isSet("RenderAsImage"));
        m_RenderAsImageDPI.setText(rd.getParameterValue("RenderAsImageDPI"));
        m_Greyscale.setSelected(rd.isSet("Greyscale"));
      }
      // Called directly because loading a saved value may not fire the item listener, for example
      // when no details exist or the box stays unselected. This keeps greyscale's enabled state
      // matched to the loaded value.
      checkEnabled();
    }

    public void checkEnabled() {
      // Only the greyscale box follows this state; the DPI field stays editable either way.
      boolean image = m_RenderAsImage.isSelected();
      m_Greyscale.setEnabled(image);
    }

    /**
     * Writes all three options into rd and returns true if any write reported a change. The DPI
     * value is stored exactly as the text field holds it.
     */
    protected boolean performFinish(RenderDetails rd) {
      boolean changed = false;

      changed |= RenderDetailsUtil.setRenderDetails(
          rd,
          "RenderAsImage",
          (m_RenderAsImage.isSelected() ? "Yes" : "No"));
      changed |= RenderDetailsUtil.setRenderDetails(
          rd,
          "RenderAsImageDPI",
          m_RenderAsImageDPI.getText());
      changed |= RenderDetailsUtil.setRenderDetails(
          rd,
          "Greyscale",
          (m_Greyscale.isSelected() ? "Yes" : "No"));
      return changed;
    }
    private ArchLayout m_MyLayout;
    private JCheckBox m_RenderAsImage;
    private JTextField m_RenderAsImageDPI;
    private JCheckBox m_Greyscale;
  }

  /**
   * Groups the encryption switch, the owner and user password fields, and a strength combo. The
   * combo's ids are stored in the report, while its display text comes from the
   * com.alvator.report2.I18N.ERD bundle.
   */
  private class EncryptionPanel extends JPanel {

    public EncryptionPanel() {
      setName(ENCRYPTION_PANEL);
      m_MyLayout = new ArchLayout();
      setLayout(m_MyLayout);
      setBorder(PDFPage.this.buildTitledBorder("border-encryption"));
      m_Encryption = SwingFactory.newCheckBox("encryption");
      m_OwnerPassword = SwingFactory.newTextField("owner");
      m_UserPassword = SwingFactory.newTextField("user");
      m_EncryptionStrength = SwingFactory.newI18NComboBox("encrypt",
          I18NComboBox.buildModel(ENCRYPT_IDS, com.alvator.report2.I18N.ERD, ENCRYPT_KEYS));

      add(m_Encryption);
      add(SwingFactory.newLabel("owner-label"));
      add(m_OwnerPassword);
      add(SwingFactory.newLabel("user-label"));
      add(m_UserPassword);
      add(SwingFactory.newLabel("encrypt-label"));
      add(m_EncryptionStrength);

      m_MyLayout.stickLeft("owner-label");
      m_MyLayout.vCenter("owner-label", "owner");
      m_MyLayout.stickLeft("user-label");
      m_MyLayout.vCenter("user-label", "user");
      m_MyLayout.stickLeft("encrypt-label");
      m_MyLayout.vCenter("encrypt-label", "encrypt");
      m_MyLayout.stickTop("encryption");
      m_MyLayout.stickLeft("encryption");
      // The three input fields share a left edge to the right of all three labels at gap 10 and
      // reach the right edge, stacked below the encryption checkbox.
      m_MyLayout.putRight("owner", "owner-label,user-label,encrypt-label", 10);
      m_MyLayout.putBelow("owner", "encryption");
      m_MyLayout.alignBelow("user", "owner");
      m_MyLayout.alignBelow("encrypt", "user");
      m_MyLayout.stickRight("owner");
      m_MyLayout.stickRight("user");
      m_MyLayout.stickRight("encrypt");
      RenderDetails rd = m_Report.getRenderDetails("application/pdf");
      if (rd != null) {
        Parameter enc = rd.getParameter("Encryption");
        if (enc != null) {
          // Unlike the isSet checks elsewhere, only the exact string "Yes" selects this box; a
          // saved "yes" or "true" leaves it cleared.
          m_Encryption.setSelected("Yes".equals(enc.getValue()));
        }
        Parameter own = rd.getParameter("OwnerPassword");
        if (own != null) {
          m_OwnerPassword.setText(own.getValue());
        }
        Parameter use = rd.getParameter("UserPassword");
        if (use != null) {
          m_UserPassword.setText(use.getValue());
        }
        // Each parameter is applied only when present, so a missing one leaves its control in its
        // initial state.
        Parameter encs = rd.getParameter("EncryptionStrength");
        if (encs != null) {
          m_EncryptionStrength.setSelectedId(encs.getValue());
        }
      }
    }

    /**
     * All four values are written on each finish: the passwords as the fields' text and the
     * strength as the selected id, such as "128 bits".
     */
    protected boolean performFinish(RenderDetails rd) {
      boolean changed = false;

      changed |= RenderDetailsUtil.setRenderDetails(
          rd,
          "Encryption",
          m_Encryption.isSelected() ? "Yes" : "No");
      changed |= RenderDetailsUtil.setRenderDetails(
          rd,
          "OwnerPassword",
          m_OwnerPassword.getText());
      changed |= RenderDetailsUtil.setRenderDetails(
          rd,
          "UserPassword",
          m_UserPassword.getText());
      changed |= RenderDetailsUtil.setRenderDetails(
          rd,
          "EncryptionStrength",
          m_EncryptionStrength.getSelectedId());
      return changed;
    }
    private ArchLayout m_MyLayout;
    private JCheckBox m_Encryption;
    private JTextField m_OwnerPassword;
    private JTextField m_UserPassword;
    private I18NComboBox m_EncryptionStrength;
  }

  /**
   * Holds the eight permission checkboxes, one per row of an eight-row, one-column grid, in the
   * order they are added.
   */
  private class FlagsPanel extends JPanel {

    public FlagsPanel() {
      setName(FLAGS_PANEL);
      setLayout(new GridLayout(8, 1));
      setBorder(PDFPage.this.buildTitledBorder("border-flags"));
      m_AllowModifyContents = SwingFactory.newCheckBox("flags-modify-contents");
      m_AllowPrinting = SwingFactory.newCheckBox("flags-printing");
      m_AllowCopy = SwingFactory.newCheckBox("flags-copy");
      m_AllowModifyAnnotations = SwingFactory.newCheckBox("flags-modify-annotations");

      m_AllowFillIn = SwingFactory.newCheckBox("flags-fill-in");
      m_AllowScreenReaders = SwingFactory.newCheckBox("flags-screen-readers");
      m_AllowAssembly = SwingFactory.newCheckBox("flags-assembly");
      m_AllowDegradedPrinting = SwingFactory.newCheckBox("flags-degraded-printing");
      add(m_AllowModifyContents);
      add(m_AllowPrinting);
      add(m_AllowCopy);
      add(m_AllowModifyAnnotations);
      add(m_AllowFillIn);
      add(m_AllowScreenReaders);
      add(m_AllowAssembly);
      add(m_AllowDegradedPrinting);
      RenderDetails rd = m_Report.getRenderDetails("application/pdf");
      if (rd != null) {
        // Each parameter name is paired with one checkbox, and performFinish writes back under the
        // same names, so a name changed in one list must change in the other.
        getParameter(rd, "AllowModifyContents", m_AllowModifyContents);
        getParameter(rd, "AllowPrinting", m_AllowPrinting);
        getParameter(rd, "AllowCopy", m_AllowCopy);
        getParameter(rd, "AllowModifyAnnotations", m_AllowModifyAnnotations);
        getParameter(rd, "AllowFillIn", m_AllowFillIn);
        getParameter(rd, "AllowScreenReaders", m_AllowScreenReaders);
        getParameter(rd, "AllowAssembly", m_AllowAssembly);
        getParameter(rd, "AllowDegradedPrinting", m_AllowDegradedPrinting);
      }
    }

    /**
     * Returns true if any of the eight writes reported a change; every flag is written as "Yes" or
     * "No" on each finish.
     */
    protected boolean performFinish(RenderDetails rd) {
      boolean changed = false;

      changed |= setParameter(rd, "AllowModifyContents",
          m_AllowModifyContents);
      changed |= setParameter(rd, "AllowPrinting",
          m_AllowPrinting);
      changed |= setParameter(rd, "AllowCopy",
          m_AllowCopy);
      changed |= setParameter(rd, "AllowModifyAnnotations",
          m_AllowModifyAnnotations);
      changed |= setParameter(rd, "AllowFillIn",
          m_AllowFillIn);
      changed |= setParameter(rd, "AllowScreenReaders",
          m_AllowScreenReaders);
      changed |= setParameter(rd, "AllowAssembly",
          m_AllowAssembly);
      changed |= setParameter(rd, "AllowDegradedPrinting",
          m_AllowDegradedPrinting);
      return changed;
    }
    private JCheckBox m_AllowModifyContents;
    private JCheckBox m_AllowPrinting;
    private JCheckBox m_AllowCopy;
    private JCheckBox m_AllowModifyAnnotations;
    private JCheckBox m_AllowFillIn;
    private JCheckBox m_AllowScreenReaders;
    private JCheckBox m_AllowAssembly;
    private JCheckBox m_AllowDegradedPrinting;

    /**
     * Selects the box exactly when isSet reports the named parameter as set in rd.
     */
    private void getParameter(RenderDetails rd, String name, JCheckBox cb) {
      cb.setSelected(rd.isSet(name));
    }

    private boolean setParameter(RenderDetails rd, String name, JCheckBox cb) {
      return RenderDetailsUtil.setRenderDetails(rd, name, (cb.isSelected() ? "Yes" : "No"));
    }
  }

  private static final String RENDER_TEXT_API = "RenderTextAPI";
  private static final String BLANK_PAGE_ON_EMPTY = "BlankPageOnEmptyFile";
  /**
   * The layout calls in setWizard refer to the panels by these strings, which the panels also pass
   * to setName, so each pair must match.
   */
  private static final String AS_IMAGE_PANEL = "as-image-panel";
  private static final String ENCRYPTION_PANEL = "encryption-panel";
  private static final String FLAGS_PANEL = "flags-panel";
  public static final String NAME = "PDF";
  private RawReport m_Report;
  private JCheckBox m_RenderTextAPI;
  private JCheckBox m_BlankPageOnEmptyFile;
  private AsImagePanel m_AsImagePanel;
  private EncryptionPanel m_EncryptionPanel;
  private FlagsPanel m_FlagsPanel;
  /**
   * ENCRYPT_KEYS and ENCRYPT_IDS are parallel arrays: the id at index i, such as "128 bits", is
   * what gets stored, and the key at that index gives its display text.
   */
  private static final String[] ENCRYPT_KEYS = {
      "Encrypt.128",
      "Encrypt.40"
  };
  private static final String[] ENCRYPT_IDS = {
      "128 bits",
      "40 bits"
  };
}

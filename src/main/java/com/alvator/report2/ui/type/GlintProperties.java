/*
 * Builds a one-page wizard that shows a Glint file's properties as an HTML summary in a label. The
 * page reads the file with EyeReader when it is attached to the wizard and lists the name, size
 * and page count, then a table with the byte length of each resource and each page. If reading
 * fails, the error is shown on the page and the label is left empty.
 */
package com.alvator.report2.ui.type;

import com.alvator.glint.EyeReader;
import com.alvator.glint.IEye;
import com.alvator.i18n.I18NBypass;
import com.alvator.report2.I18N;
import com.alvator.ui.ImageManager;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StrBuffer;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Wizard showing the properties of a Glint file.
 */
public class GlintProperties extends Wizard {

  //** Access **

  public GlintProperties(FileObject fo) {
    super(I18N.ERD.getString("GlintProperties.title"));
    // The file must be set before buildPages, because building the page runs setWizard, which
    // reads the file through getHTML.
    m_GlintFile = fo;
    buildPages();
  }

  protected void buildPages() {
    m_Pages.add(new GlintPage());
  }

  //** Internal routines **

  protected String getHTML() throws IOException {
    // Reads the whole file through EyeReader and closes the stream whether or not parsing
    // succeeds. Any read error propagates to the caller.
    StrBuffer sb = new StrBuffer();
    sb.append("<html>");
    sb.append("<h3>" + m_GlintFile.getPath() + "</h3>");

    IEye eye = null;
    InputStream is = m_GlintFile.getInputStream();
    try {
      eye = new EyeReader(is);
      sb.append("Name: " + eye.getName() + "<br>");
      sb.append("Width: " + eye.getWidth() + " Height: " + eye.getHeight() + "<br>");
      int pageCount = eye.getPageCount();
      // Exactly one page prints "One Page"; any other count, including zero, prints "<n> Pages".
      if (pageCount == 1)
        sb.append("One Page<br>");
      else
        sb.append(pageCount + " Pages<br>");
      int resCount = eye.getResourceCount();
      sb.append("<table border=\"1\" width=\"100%\">");
      sb.append("<tr><th>Section</th><th>Size (bytes)</th></tr>");
      // Resources are indexed from 0 but labeled from 1, so index 0 appears as "Resource 1". Pages
      // are fetched by 1-based number.
      for (int i = 0; i < resCount; i++)
        sb.append("<tr><td>Resource " + (i+1) + "</td><td>" +
          eye.getResources(i).length + "</td></tr>");
      for (int i = 1; i <= pageCount; i++)
        sb.append("<tr><td>Page " + i  + "</td><td>" +
          eye.getPage(i).length + "</td></tr>");
      sb.append("</table>");
      sb.append("</html>");
    } finally {
      if (is != null)
        is.close();
    }
    return (sb.toString());
  }

  //** Inner Classes **

  private class GlintPage extends WizardPage {
    public GlintPage() {
      super("Glint", null);
      setTitle("Glint Properties");
      setMessage("Review glint file properties");
      setIcon(ImageManager.getIconResource(
        "com/alvator/report2/ui/type/images/glint-logo.png"));
      // Attaching the wizard here runs the override below, which builds the page content in the
      // constructor.
      setWizard(GlintProperties.this);
    }
    public void setWizard(IWizard wizard) {
      super.setWizard(wizard);
      m_Component.setLayout(new BorderLayout());
      m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      // Starts as an empty string so the label can still be created when getHTML fails.
      String html = "";
      try {
        html = getHTML();
      } catch (Exception ex) {
        // The failure is shown as the page's error message instead of being thrown.
        setError(ex.toString());
      }
      JLabel label = I18NBypass.newLabel(html);
      label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      m_Component.add(new JScrollPane(label));
    }
    public boolean isPageComplete() {
      // Returns true because the page has no input to fill in.
      return (true);
    }
  }

  private FileObject m_GlintFile;
}

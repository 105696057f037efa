/*
 * Provides a wizard page that collects an XML file location, an XSLT location and an indent flag
 * for a graph node. setWizard builds the fields. When the wizard holds a node, it fills them from
 * that node's user properties, then lays them out. isPageComplete requires a non-empty URL.
 * performFinish writes all three values back under the same property keys they were read from.
 * Both "..." buttons use this page as their listener, and actionPerformed tells them apart by
 * event source. setWizard must run first because it creates every field the other methods use.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.I18N;
import com.alvator.ui.FileLoadDialog;
import com.alvator.ui.FileSaveDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class XMLPage extends TypePage
implements ActionListener
{
  public XMLPage()
  { super("XML File");
    I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.XMLPage");
  }

  @Override
  public void setWizard(IWizard wizard)
  { super.setWizard(wizard);
    // The cast requires the wizard to implement INodeHolder; a null node leaves all three fields
    // blank.
    Node go = ((INodeHolder)m_Wizard).getNode();
    m_URL = SwingFactory.newTextField("url");
    m_Dots1 = SwingFactory.newDotsButton("dots1", this);
    m_XSLT = SwingFactory.newTextField("xslt");
    m_Dots2 = SwingFactory.newDotsButton("dots2", this);
    m_Indent = SwingFactory.newCheckBox("indent");
    if (go != null)
    { m_URL.setText(go.getUserProperty("XML_URL"));
      m_XSLT.setText(go.getUserProperty("XML_XSLT"));
      m_Indent.setSelected(go.isUserProperty("XML_Indent"));
    }
    // Only the URL field is watched, since it is the only field isPageComplete tests.
    m_URL.getDocument().addDocumentListener(new FieldWatcher(wizard));
    m_Component.add(SwingFactory.newLabel("url-label"));
    m_Component.add(m_URL);
    m_Component.add(m_Dots1);
    m_Component.add(SwingFactory.newLabel("xslt-label"));
    m_Component.add(m_XSLT);
    m_Component.add(m_Dots2);
    m_Component.add(m_Indent);
    // Runs after every component has been added, so all of them are inside m_Component when
    // injection looks them up.
    I18N.ENSEMBLE_MAP.injectComponents("DataStore.XMLPage.", m_Component);
    positionComponents();
  }

  /**
   * Constraints address components by the names given to SwingFactory. The URL row sits at the top
   * with its button pinned to the right edge at the field's height, the XSLT row sits below it,
   * and the checkbox sits under that.
   */
  private void positionComponents()
  { m_Layout.stickLeft("url-label");
    m_Layout.vCenter("url-label", "url");
    // Places the URL field 10 to the right of both labels, and the XSLT field is aligned below it,
    // so the two fields share a left edge.
    m_Layout.putRight("url", "url-label,xslt-label", 10);
    m_Layout.stickTop("url");
    m_Layout.putLeft("url", "dots1");
    m_Layout.stickRight("dots1");
    m_Layout.stickTop("dots1");
    m_Layout.setHeight("dots1", "url");

    m_Layout.stickLeft("xslt-label");
    m_Layout.vCenter("xslt-label", "xslt");
    m_Layout.alignBelow("xslt", "url");
    m_Layout.putLeft("xslt", "dots2");
    m_Layout.stickRight("dots2");
    m_Layout.putBelow("dots2", "dots1");
    m_Layout.setHeight("dots2", "xslt");

    m_Layout.alignBelow("indent", "xslt");
  }

  @Override
  public boolean isPageComplete()
  { boolean ok = true;
    // The error is cleared on every call so that an old message goes away once a URL is typed;
    // updateMessage then refreshes the container's message either way.
    setError(null);
    if (StringUtil.isEmpty(m_URL.getText()))
    { setError(I18N.ENSEMBLE.getString("DataStore.URL_REQUIRED"));
      ok = false;
    }

    m_Wizard.getContainer().updateMessage();
    return ok;
  }

  @Override
  public void performFinish()
  { INodeHolder nh = (INodeHolder)m_Wizard;
    Node go = nh.getNode();
    go.setUserProperty("XML_URL", DataStoreWizard.ensureURL(m_URL.getText()));
    // ensureURL is applied to the XSLT text even when that field is empty.
    go.setUserProperty("XML_XSLT", DataStoreWizard.ensureURL(m_XSLT.getText()));
    go.setUserProperty("XML_Indent", m_Indent.isSelected());
  }

  @Override
  public void actionPerformed(ActionEvent ev)
  { boolean xml = ev.getSource() == m_Dots1;
    if (xml)
    { FileSaveDialog dlg = new FileSaveDialog();
      // Removing the accept-all filter leaves only the "ds" filter on offer; the XSLT load dialog
      // below keeps its default filters.
      dlg.removeChoosableFileFilter(dlg.getAcceptAllFileFilter());
      dlg.setFilter("ds", I18N.ENSEMBLE.getString("DataStore.XMLPage.XMLFiles"));
      if (dlg.showSaveDialog(m_Component) == JFileChooser.APPROVE_OPTION)
      { m_URL.setText(FileUtil.asURL(dlg.getSelectedFile()));
      }
    }
    else
    { FileLoadDialog dlg = new FileLoadDialog();
      dlg.setFilter("xslt", I18N.ENSEMBLE.getString("DataStore.XMLPage.XSLTFiles"));
      if (dlg.showOpenDialog(m_Component) == JFileChooser.APPROVE_OPTION)
      { m_XSLT.setText(FileUtil.asURL(dlg.getSelectedFile()));
      }
    }
  }

  /**
   * These fields are null until setWizard creates them.
   */
  private JTextField m_URL;
  private JTextField m_XSLT;
  private JButton m_Dots1;
  private JButton m_Dots2;
  private JCheckBox m_Indent;
}

/*
 * Edits a URL and its type and returns them as a "URL" ControlSource. The constructor lays out a
 * URL field with a chooser button, plus a type combo built from the given type ids, and restores
 * both from the given ControlSource. dots opens a repository chooser and writes the chosen file
 * into the field as a "repository:" URL, which getControlSource reads back along with the selected
 * type id.
 */
package com.alvator.wizard.data;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class URLPanel
    extends JPanel
    implements IDataPanel
{
    private ArchLayout  m_Layout;
    private JTextField  m_URL;
    /**
     * Lists the type ids passed in, with labels looked up in I18N.ERD; getSelectedId returns the
     * id, not the label.
     */
    private I18NComboBox m_URLType;

    public URLPanel(ControlSource src,
                    String[] types)
    {
        m_Layout = new ArchLayout();

        setLayout(m_Layout);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        add(m_URL = SwingFactory.newTextField("url"));
        m_URL.setText(src.getURL());
        add(SwingFactory.newLabel("url-label"));
        add(SwingFactory.newDotsButton("dots", new CodeBlock(this, "dots")));
        add(SwingFactory.newLabel("type-label"));
        add(m_URLType = SwingFactory.newI18NComboBox("type", I18NComboBox.buildModel(types, I18N.ERD, types)));
        m_URLType.setSelectedId(src.getURLType());
        // A stored type that is not among the given ids falls back to the first type.
        if ( m_URLType.getSelectedIndex() < 0 )
            m_URLType.setSelectedIndex(0);

        m_Layout.stickLeft("url-label");
        m_Layout.vCenter("url-label", "url");
        m_Layout.stickTop("url");
        // The URL field starts 10 pixels right of both labels, so it and the type combo aligned
        // below it share a left edge.
        m_Layout.putRight("url", "url-label,type-label", 10);
        m_Layout.putLeft ("url", "dots");
        m_Layout.stickTop("dots");
        m_Layout.stickRight("dots");
        m_Layout.setHeight("dots", "url");
        m_Layout.stickLeft("type-label");
        m_Layout.vCenter("type-label", "type");
        m_Layout.alignBelow("type", "url");

        I18N.ERD_MAP.injectComponents("URLPanel.", this);
    }

    @Override
    public ControlSource getControlSource() {
        ControlSource src = new ControlSource();
        src.setType("URL");
        src.setURL(m_URL.getText());
        src.setURLType(m_URLType.getSelectedId());
        return src;
    }

    public void dots() {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        RepositoryChooser rc = new RepositoryChooser( f.getFrame(),
                                                      I18N.ERD.getString("UI.repository"),
                                                      (TreeNodeFilter)null );
        String url = m_URL.getText();
        // Only a "repository:" URL preselects a file: "repository:/a/b.rpt" looks up "/a/b.rpt",
        // and nothing is preselected when the repository has no such file.
        if ( url.startsWith("repository:") ) {
            url = url.substring("repository:".length());
            Repository r = Elixir.get(Repository.class);
            FileObject fo = r.getFile(url);
            if ( fo != null )
                rc.setSelection(fo);
        }

        rc.setLocationRelativeTo(f.getFrame());
        f.showModal(rc);
        // On OK the field gets "repository:" plus the chosen path; otherwise it keeps its text.
        if ( rc.isOk() )
            m_URL.setText("repository:" + rc.getSelection().getPath());
    }
}

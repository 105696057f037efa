/*
 * Lets the user edit an SVG model element in a wizard tab, through a location field and a text
 * area holding the SVG markup. The constructor copies the model's location and pretty-printed
 * document into these fields. The dots button can fill the location from the repository.
 * performFinish writes both back, parsing the text into a new document.
 */
package com.alvator.wizard.svg;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.RepositoryChooser;
import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.SVG;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class SVGTab
    extends TabComponent
    implements ActionListener
{
    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        SwingUtil.setEnabled(this, b);
    }

    @Override
    public String getName()
    {
        return I18N.ERD.getString("SVGTab.name");
    }

    public String getMessage()
    {
        return I18N.ERD.getString("SVGTab.message");
    }

    public void performFinish()
    {
        // The location is copied exactly as typed, even when empty. The image is cleared on every
        // finish, whether or not the text parses.
        m_SVG.setLocation(m_Location.getText());
        m_SVG.setImage(null);
        // Because the text is trimmed first, whitespace-only text counts as empty and clears the
        // document instead of failing to parse.
        final String txt = StringUtil
            .normalize(m_SVGText.getText().trim());
        if (txt.length() > 0)
        {
            try
            {
                final SAXBuilder sb = new SAXBuilder();
                // do not resolve external entities in the entered SVG text
                sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
                sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                final Document doc = sb.build(new StringReader(txt));
                m_SVG.setDocument(doc);
            }
            catch (final Exception ex)
            {
                // On a parse error the user sees the message with the exception appended, and the
                // model keeps whatever document it had before.
                Elixir.userError(I18N.ERD.getString("SVGTab.error-parse") + ex);
            }
        }
        else
        {
            m_SVG.setDocument(null);
        }
    }

    public SVGTab(SVG svg)
    {
        m_SVG = svg;
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_Location = SwingFactory.newTextField("location");
        m_Location.setText(m_SVG.getLocation());
        m_SVGText = new JTextArea();

        final Document doc = m_SVG.getDocument();
        // A document with no root element is skipped, so the text area starts empty.
        if (doc != null && doc.hasRootElement())
        {
            final XMLOutputter out = new XMLOutputter(Format
                .getPrettyFormat());
            final StringWriter sw = new StringWriter();
            try
            {
                out.output(doc, sw);
                m_SVGText.setText(sw.toString());
            }
            catch (final Exception ex)
            {
                // A failure here is only logged, and the tab still opens with an empty text area.
                m_Log.error("Unable to load SVG Document: " + ex, ex);
            }
        }

        final JButton dots = SwingFactory.newDotsButton("dots", this);
        setLayout(new BorderLayout());
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(BorderLayout.WEST, SwingFactory.newLabel("location-label"));
        panel.add(BorderLayout.CENTER, m_Location);
        panel.add(BorderLayout.EAST, dots);
        add(BorderLayout.NORTH, panel);
        add(BorderLayout.CENTER, SwingFactory.newScrollPane("svg-text",
            m_SVGText));
        // This is called last, once every component has been added, so the "SVGTab." keys are
        // applied to the whole assembled tab.
        I18N.ERD_MAP.injectComponents("SVGTab.", this);
    }

    /**
     * Handles the dots button by showing a modal repository chooser with no tree filter. Only a
     * confirmed choice replaces the location, written with a "repository:" prefix: a selected path
     * /img/logo.svg gives repository:/img/logo.svg.
     */
    public void actionPerformed(ActionEvent ev)
    {
        final ElixirFrame f = Elixir.get(ElixirFrame.class);
        final RepositoryChooser chooser =
            new RepositoryChooser(f.getFrame(),
                I18N.ERD.getString("SVGTab.choose-resource.title"),
                (TreeNodeFilter) null);
        chooser.setLocationRelativeTo(this);
        f.showModal(chooser);
        if (chooser.isOk())
        {
            m_Location.setText("repository:" + chooser.getSelection().getPath());
        }
    }

    private JTextField m_Location;
    private JTextArea m_SVGText;
    /**
     * The model being edited, which the constructor reads and performFinish writes to directly.
     */
    private SVG m_SVG;
    private static Logger m_Log = Logger.getLogger(SVGTab.class);

}

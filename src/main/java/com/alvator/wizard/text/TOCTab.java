/*
 * Adds a table-of-contents checkbox to a tab that picks a field, script or literal source for a
 * TOCElementHolder. getTypes and buildPanels share one index order. buildNorth creates the
 * checkbox and sets it from the holder, and performFinish writes it back after the superclass has
 * saved the source.
 */
package com.alvator.wizard.text;

import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.TOCElementHolder;
import com.alvator.ui.SwingFactory;
import com.alvator.wizard.data.FieldPanel;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.data.LiteralPanel;
import com.alvator.wizard.data.ScriptPanel;

import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class TOCTab
    extends FieldTab
    implements ItemListener
{

    /**
     * Index i of TYPES, TYPE_KEYS and the panel array from buildPanels must name the same source
     * kind, so reordering one means reordering all three.
     */
    private static final String[] TYPES =
    { "Field", "Script", "Literal" };
    private static final String[] TYPE_KEYS =
    { "ControlSource.FIELD", "ControlSource.SCRIPT", "ControlSource.LITERAL" };

    public TOCTab(TOCElementHolder csh)
    {
        super(csh);
    }

    @Override
    protected I18NName[] getTypes()
    {
        return I18NComboBox.buildModel(
            TYPES,
            I18N.ERD,
            TYPE_KEYS);
    }

    @Override
    public String getName()
    {
        return I18N.ERD.getString("TOCTab.name");
    }

    @Override
    public String getMessage()
    {
        return I18N.ERD.getString("TOCTab.message");
    }

    @Override
    protected JPanel buildNorth()
    {
        final JPanel north = super.buildNorth();
        north.add(Box.createHorizontalStrut(20));
        north.add(m_TOCEnabled =
            SwingFactory.newCheckBox("toc-enabled"));
        // Casting the stored holder back works because the constructor accepts only a
        // TOCElementHolder.
        final TOCElementHolder toc = (TOCElementHolder) m_CSHolder;
        m_TOCEnabled.setSelected(toc.isTableOfContents());
        I18N.ERD_MAP.injectComponents("TOCTab.", north);
        return north;
    }

    @Override
    public void performFinish()
    {
        // m_TOCEnabled exists only once buildNorth has run, so finishing depends on the north
        // panel having been built.
        super.performFinish();
        final TOCElementHolder toc = (TOCElementHolder) m_CSHolder;
        toc.setTableOfContents(m_TOCEnabled.isSelected());
    }

    @Override
    protected void buildPanels(ControlSource src)
    {
        // The holder must also be a RawModelElement whose resource provider is a RawReport, and
        // FieldPanel receives both along with the source.
        final RawModelElement e = (RawModelElement) m_CSHolder;
        final RawReport report = (RawReport) e.getResourceProvider();
        m_Panels = new IDataPanel[3];
        m_Panels[0] = new FieldPanel(report, e, src);
        m_Panels[1] = new ScriptPanel(src);
        m_Panels[2] = new LiteralPanel(src);

    }

    private JCheckBox m_TOCEnabled;
}

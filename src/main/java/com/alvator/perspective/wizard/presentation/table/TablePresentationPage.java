/*
 * Builds the wizard page that edits how a basic table is presented, with tabs for the header font,
 * the body text font and the selection colors. setWizard must run first, because it creates the
 * tabs and seeds the color pickers from the table's body font. setVisible(true) enables or
 * disables the page by the wizard's read-only state and marks it as shown. doFinish writes the
 * selection colors into the body font and lets both font tabs commit, and it does nothing if the
 * page was never shown.
 */
package com.alvator.perspective.wizard.presentation.table;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.BasicTable;
import com.alvator.perspective.model.Font;
import com.alvator.perspective.util.ColorPanel;
import com.alvator.perspective.view.FontTab;
import com.alvator.perspective.wizard.presentation.TextFontAdapter;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TablePresentationPage extends WizardPage implements IFinishPage {
    public TablePresentationPage(BasicTable table) {
        super(NAME, null);
        m_Content = table;
    }
    
    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        
        m_Component.setLayout(new BorderLayout());
        m_Component.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        
        JTabbedPane tabs = new JTabbedPane();
        
        String headerFont = I18N.PERSPECTIVE.getString("TablePresentationPage.HEADER_FONT");
        String textFont = I18N.PERSPECTIVE.getString("TablePresentationPage.TEXT_FONT");
        String colors = I18N.PERSPECTIVE.getString("TablePresentationPage.COLORS");
        
        // The header tab passes true and the body text tab false; neither gets a gradient
        // extension, unlike the cube's header tabs.
        m_HeaderFontTab = new FontTab(new TextFontAdapter(m_Content.getHeaderFont(), null), true);
        m_TextFontTab = new FontTab(new TextFontAdapter(m_Content.getFont(), null), false);
        
        tabs.addTab(headerFont, m_HeaderFontTab);        
        tabs.addTab(textFont, m_TextFontTab);
        
        tabs.addTab(colors, colorPanel());
        
        m_Component.add(tabs);

        // Localization runs after all tabs exist; components are looked up under the
        // TablePresentationPage. prefix.
        I18N.PERSPECTIVE_MAP.injectObject(null, this, "PresentationWizard");
        I18N.PERSPECTIVE_MAP.injectComponents("TablePresentationPage.", m_Component);
    }

    /**
     * Only a show event acts: the tab pane is enabled unless the wizard is read-only, and
     * m_Initialized is set so that doFinish will write back.
     */
    public void setVisible(boolean b) {
        if (b) {
            boolean enabled = (!m_Wizard.isReadOnly());
            
            for (Component c: m_Component.getComponents()) {
                c.setEnabled(enabled);
            }
            
            m_Initialized = true;
        }
    }
    
    public boolean isPageComplete() {
        return true;
    }

    @Override
    public void doFinish() {
        // Without a prior show, nothing is written and the BasicTable keeps its values.
        if (m_Initialized) {
            Font font = m_Content.getFont();
            
            // Selection colors go only to the body font, not to the header font.
            font.setSelectionBackground(m_SelectionBackground.getColor());
            font.setSelectionForeground(m_SelectionForeground.getColor());
            
            m_HeaderFontTab.performFinish();
            m_TextFontTab.performFinish();
        }
    }
    
    /**
     * Seeds both pickers from the body font. The layout ids below are built from the sbg and sfg
     * prefixes passed to build, so renaming one means renaming the other.
     */
    protected JPanel colorPanel() {
        ArchLayout layout = new ArchLayout();
        JPanel panel = new JPanel(layout);
        
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        m_SelectionBackground.build(panel, "sbg");
        m_SelectionForeground.build(panel, "sfg");
        
        Font font = m_Content.getFont();
        
        m_SelectionBackground.setColor(font.getSelectionBackground());
        m_SelectionForeground.setColor(font.getSelectionForeground());
        
        // The background field is pinned to the top and the foreground field is aligned below it,
        // forming a single column.
        layout.stickTop("sbg-field");
        layout.putRight("sbg-field", "sbg-label,sfg-label", 10); 

        layout.alignBelow("sfg-field", "sbg-field");

        return panel;
    }

    private BasicTable m_Content;
    private boolean m_Initialized;
    private FontTab m_HeaderFontTab;    
    private FontTab m_TextFontTab;
    private ColorPanel m_SelectionBackground = new ColorPanel();
    private ColorPanel m_SelectionForeground = new ColorPanel();
    
    /**
     * This name is shared with the cube and grid presentation pages.
     */
    public static final String NAME = "Page2";
}

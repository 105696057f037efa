/*
 * Builds the wizard page that edits how a cube table is presented, with tabs for the
 * column-header, row-header and data fonts plus a color tab for selection and measure colors.
 * setWizard must run first, because it creates the tabs and seeds the color pickers from the
 * CubeTable. setVisible(true) then applies the wizard's read-only state and marks the page as
 * shown. doFinish copies the picked colors into the data font and the table and lets each font tab
 * commit its edits, but only after the page has been shown at least once.
 */
package com.alvator.perspective.wizard.presentation.cube;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.CubeTable;
import com.alvator.perspective.model.Font;
import com.alvator.perspective.util.ColorPanel;
import com.alvator.perspective.view.FontTab;
import com.alvator.perspective.wizard.presentation.IGradientExtension;
import com.alvator.perspective.wizard.presentation.TextFontAdapter;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class CubePresentationPage extends WizardPage implements IFinishPage {
    public CubePresentationPage(CubeTable content) {
        super(NAME, null);
        m_Content = content;
    }
    
    @Override
    public void setWizard(IWizard wizard) {
        // The UI is built only after super.setWizard, so the page is attached to its wizard before
        // its components are created and localized.
        super.setWizard(wizard);
        
        m_Component.setLayout(new BorderLayout());
        m_Component.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        
        JTabbedPane tabs = new JTabbedPane();
        
        String colHeaderFont = I18N.PERSPECTIVE.getString("CubePresentationPage.COL_HEADER_FONT");
        String rowHeaderFont = I18N.PERSPECTIVE.getString("CubePresentationPage.ROW_HEADER_FONT");
        String textFont = I18N.PERSPECTIVE.getString("CubePresentationPage.TEXT_FONT");
        String colors = I18N.PERSPECTIVE.getString("CubePresentationPage.COLORS");
        
        // Column and row headers get gradient adapters whose second background color is read from
        // and written to the CubeTable, so gradient edits reach the model through these callbacks.
        IGradientExtension colGrad = new IGradientExtension() {
            @Override
            public String getBackgroundColor2() {
                return m_Content.getColHeaderBackground2();
            }
            @Override
            public void setBackgroundColor2(String color) {
                m_Content.setColHeaderBackground2(color);
            }
        };
        
        IGradientExtension rowGrad = new IGradientExtension() {
            @Override
            public String getBackgroundColor2() {
                return m_Content.getRowHeaderBackground2();
            }
            @Override
            public void setBackgroundColor2(String color) {
                m_Content.setRowHeaderBackground2(color);
            }
        };
        
        m_ColHeaderFontTab = new FontTab(new TextFontAdapter(m_Content.getColFont(), colGrad), true);
        m_RowHeaderFontTab = new FontTab(new TextFontAdapter(m_Content.getRowFont(), rowGrad), true);
        // The data font gets no gradient extension (null), and its FontTab flag is false where
        // both header tabs pass true.
        m_TextFontTab = new FontTab(new TextFontAdapter(m_Content.getDataFont(), null), false);
        
        tabs.addTab(colHeaderFont, m_ColHeaderFontTab);        
        tabs.addTab(rowHeaderFont, m_RowHeaderFontTab);        
        tabs.addTab(textFont, m_TextFontTab);
        
        tabs.addTab(colors, colorPanel());
        
        m_Component.add(tabs);

        // Localization runs last so that every tab and the color panel already exist; components
        // are matched under the CubePresentationPage. key prefix.
        I18N.PERSPECTIVE_MAP.injectObject(null, this, "PresentationWizard");
        I18N.PERSPECTIVE_MAP.injectComponents("CubePresentationPage.", m_Component);
    }

    /**
     * Hide events do nothing. On show, the direct children of m_Component (here the tab pane) are
     * enabled unless the wizard is read-only, and the page is recorded as displayed, which
     * doFinish requires.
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
    
    /**
     * The page never blocks finishing the wizard.
     */
    public boolean isPageComplete() {
        return true;
    }

    @Override
    public void doFinish() {
        // If the page was never shown, nothing is written back and the CubeTable keeps its
        // original fonts and colors.
        if (m_Initialized) {
            Font font = m_Content.getDataFont();
            
            // Selection colors belong to the data font, while the measure background is stored on
            // the table itself.
            font.setSelectionBackground(m_SelectionBackground.getColor());
            font.setSelectionForeground(m_SelectionForeground.getColor());
            
            m_Content.setMeasureBackground(m_MeasureBackground.getColor());
            
            // Colors are written first; then each font tab commits its own edits through its
            // TextFontAdapter.
            m_ColHeaderFontTab.performFinish();
            m_RowHeaderFontTab.performFinish();
            m_TextFontTab.performFinish();
        }
    }
    
    /**
     * Builds the color tab and seeds the three pickers from the model. The layout calls refer to
     * ids made from the same prefixes passed to build (sbg, sfg, mbg), so the two must change
     * together.
     */
    protected JPanel colorPanel() {
        ArchLayout layout = new ArchLayout();
        JPanel panel = new JPanel(layout);
        
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        m_SelectionBackground.build(panel, "sbg");
        m_SelectionForeground.build(panel, "sfg");
        m_MeasureBackground.build(panel, "mbg");
        
        Font font = m_Content.getDataFont();
        
        m_SelectionBackground.setColor(font.getSelectionBackground());
        m_SelectionForeground.setColor(font.getSelectionForeground());
        
        m_MeasureBackground.setColor(m_Content.getMeasureBackground());
        
        // Pins the first field to the top and positions it relative to all three labels with a
        // spacing of 10, then stacks the other two fields beneath it so the fields form one
        // column.
        layout.stickTop("sbg-field");
        layout.putRight("sbg-field", "sbg-label,sfg-label,mbg-label", 10); 

        layout.alignBelow("sfg-field", "sbg-field");
        layout.alignBelow("mbg-field", "sfg-field");
        
        return panel;
    }

    private CubeTable m_Content;
    private boolean m_Initialized;
    private FontTab m_ColHeaderFontTab;    
    private FontTab m_RowHeaderFontTab;
    private FontTab m_TextFontTab;
    /**
     * The pickers exist from construction, so colorPanel can build and seed them and doFinish can
     * read them.
     */
    private ColorPanel m_SelectionBackground = new ColorPanel();
    private ColorPanel m_SelectionForeground = new ColorPanel();
    private ColorPanel m_MeasureBackground = new ColorPanel();
    
    /**
     * This is the same page name used by the grid and table presentation pages.
     */
    public static final String NAME = "Page2";
}

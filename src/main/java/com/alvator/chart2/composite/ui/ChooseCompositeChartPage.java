/*
 * First page of the composite chart wizard. It builds the chart object and shows a category/type
 * selection panel for it. On the first visible call, the chart is parsed from the holder's XML
 * document or, failing that, created as a default "Combo" chart. setWizard must run before
 * setVisible, because it creates m_Panel and setVisible calls updateFields on it. Later pages and
 * the preview tab read the chart through getChart, and doFinish supplies a chart type if the chart
 * still lacks one.
 */
package com.alvator.chart2.composite.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.categorytype.CategoryTypeSelectionPanel;
import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.arch.categorytype.ICategoryTypeRegistry;
import com.alvator.chart2.IChartHolder;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.CompositeChart;
import com.alvator.chart2.model.CompositeChartSAX;
import com.alvator.chart2.model.CompositeChartType;
import com.alvator.chart2.model.CompositeChartUi;
import com.alvator.chart2.ui.ChooseChartPage;
import com.alvator.chart2.ui.Messages;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.output.SAXOutputter;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.wizard.chart.CompositeChartWizard;

import java.awt.BorderLayout;

public class ChooseCompositeChartPage extends ChooseChartPage implements
        IFinishPage {
    public static final String       NAME = "ChooseCompositeChart";

    private CompositeCategoryTypePanel m_CompositeCategoryTypePanel;

    public ChooseCompositeChartPage() {
        super(NAME, "SubChartPlot");
        setTitle(Messages
                .getString("ChooseCompositeChartPage.CHART_TYPE_SELECTION")); //$NON-NLS-1$
        setMessage(Messages.getString("ChooseCompositeChartPage.MESSAGE")); //$NON-NLS-1$

        // All instances of this page share the single static registry.
        m_CategoryRegistry = CompositeChartRegistry.REGISTRY;
    }

    public void setWizard(IWizard wizard) {
        m_Wizard = wizard;
        // The custom panel becomes m_Panel and fills the centre of m_Component. It needs
        // m_CategoryType and m_CategoryRegistry to already be set.
        m_CompositeCategoryTypePanel = new CompositeCategoryTypePanel(m_CategoryType,
                m_CategoryRegistry, "1234567890134512345");
        m_Panel = m_CompositeCategoryTypePanel;
        m_Component.setLayout(new BorderLayout());
        m_Component.add("Center", m_Panel); //$NON-NLS-1$
    }

    public IWizardPage getNextPage() {
        return m_Wizard.getPage(m_NextPage);
    }

    public void setVisible(boolean b) {
        // Runs only on the first show. Later shows do nothing here and, unlike the config page,
        // never call super.setVisible.
        if (b && !m_Initialized) {

            IChartHolder c = ((CompositeChartWizard) m_Wizard)
                    .getChartHolder();
            Document doc = c.getChartDocument();
            // The JDOM tree is replayed as SAX events into CompositeChartSAX, which builds the
            // chart object. loaded() is called on it before the panel is refreshed from it.
            if (doc != null) {
                CompositeChartSAX handler = new CompositeChartSAX();
                SAXOutputter out = new SAXOutputter(handler);
                try {
                    out.output(doc);
                    m_Chart = (CompositeChart) handler.getObject();
                    m_Chart.loaded();
                    m_Panel.updateFields();
                } catch (JDOMException ex) {
                    Elixir.error(Messages.getString("ChooseChartPage.ERROR1"), //$NON-NLS-1$
                            ex);
                }
            }

            // Default chart, for example category "Combo" with type "Combo-CategoryPlot". Its
            // CompositeChartType gets a fresh, initialized CompositeChartUi.
            if (m_Chart == null) {

                m_Chart = new CompositeChart();
                m_Chart.setCategory("Combo");
                m_Chart.setType("Combo-CategoryPlot");
                m_Panel.updateFields();
                // Selection stays editable only when the wizard is not read-only.
                m_Panel.setEnabled(!m_Wizard.isReadOnly());
                CompositeChartType cct = new CompositeChartType(m_Chart);
                CompositeChartUi cui = new CompositeChartUi();
                cct.setCompositeChartUi(cui);
                cui.init();

            } else {
                // A chart loaded from a document keeps its category and type: the selection panel
                // is disabled.
                m_CompositeCategoryTypePanel.setEnabled(false);
            }
            m_Initialized = true;
        }
    }

    /**
     * Ignored before the page was first shown. Otherwise it gives a chart without a type a
     * CompositeChartType with an initialized UI, then defers to the superclass.
     */
    public void doFinish() {
        if (m_Initialized) {
            ChartType ct = m_Chart.getChartType();
            if (ct == null) {
                CompositeChartType cct = new CompositeChartType(m_Chart);
                CompositeChartUi cui = new CompositeChartUi();
                cct.setCompositeChartUi(cui);
                cui.init();
            }
            super.doFinish();

        }

    }

    private class CompositeCategoryTypePanel extends  CategoryTypeSelectionPanel{
        public CompositeCategoryTypePanel(ICategoryType categoryType,
                ICategoryTypeRegistry catetyperegistry, String prototype) {
            super(categoryType,catetyperegistry,prototype);
        }

        /**
         * Enabling list selection enables or disables the whole panel.
         */
        public void setEnableListSelection(boolean enable) {
            setEnabled(enable);
        }

    }

}

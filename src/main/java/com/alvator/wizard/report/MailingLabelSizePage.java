/*
 * Lets the user pick a preset mailing label read from labels.xml, or enter custom label and page
 * dimensions, and turns a label into a PageSetup. setWizard loads the shared label list once,
 * builds the controls, tabs and relative layout, then selects the first label and applies the
 * checkbox state. Picking a preset pushes it to the dimension, page and preview panels. getLabel
 * reads the two editing panels back into a new Label. buildPageSetup copies the paper, margins and
 * gaps, computes how many columns fit, and can shrink the right margin to the space those columns
 * leave.
 */
package com.alvator.wizard.report;

import com.alvator.arch.Elixir;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.ui.ElxTabbedPane;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.report.labels.Label;
import com.alvator.wizard.report.labels.LabelDimPanel;
import com.alvator.wizard.report.labels.LabelPagePanel;
import com.alvator.wizard.report.labels.LabelPreviewPanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.apache.log4j.Logger;

public class MailingLabelSizePage extends RelativeLayoutWizardPage
{
    public static final String NAME = "MailingLabelSizePage";

    public MailingLabelSizePage()
    {
        // No next page name is given.
        super(NAME,null);
    }

    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);
        
        // Must run before the combo is built, because the combo is filled from LABELS.
        loadLabels();
        m_LabelTypes = SwingFactory.newComboBox("type",LABELS);
        m_LabelTypes.addItemListener(new MailingLabelItemListener());
        m_Custom = SwingFactory.newCheckBox("custom");
        m_Custom.addActionListener(new CodeBlock(this,"custom"));
        
        m_LabelPanel = new LabelDimPanel();
        m_PagePanel = new LabelPagePanel();
        m_PreviewPanel = new LabelPreviewPanel(this);
        
        ElxTabbedPane tabs = new ElxTabbedPane();
        tabs.addTab(I18N.ERD.getString("MailingLabelSizePage.label.title"),m_LabelPanel);
        tabs.addTab(I18N.ERD.getString("MailingLabelSizePage.page.title"),m_PagePanel);
        tabs.addTab(I18N.ERD.getString("MailingLabelSizePage.preview.title"),m_PreviewPanel);
        
        addLabel(SwingFactory.newLabel("type-label"));
        m_Component.add(m_LabelTypes);
        m_Component.add(m_Custom);
        m_Component.add("tabs",tabs);
        
        stickTop("type");
        putRight("type","type-label",10);
        stickTop("custom");
        stickRight("custom");
        putLeft("type","custom",-10);
        
        putBelow("tabs","type",5);
        stickLeft("tabs");
        stickRight("tabs");
        stickBottom("tabs");

        // Skipped when the list is empty, which happens when labels.xml could not be read.
        if (m_LabelTypes.getItemCount() > 0)
        {
        	m_LabelTypes.setSelectedIndex(0);
        	setLabel(LABELS[0]);
        }
        
        // Applies the initial checkbox state to the combo and panels.
        custom();
        
        I18N.ERD_MAP.injectComponents("MailingLabelSizePage.", m_Component);
        I18N.ERD_MAP.injectObject(null, this, "MailingLabelSizePage");
    }
    
    public void custom()
    {
        // When checked, the preset combo is locked and the editing panels take over. When
        // unchecked, the panels are locked and show the selected preset again, replacing any
        // edits.
        if (m_Custom.isSelected())
        {
            m_LabelTypes.setEnabled(false);
            m_LabelPanel.setEnabled(true);
            m_PagePanel.setEnabled(true);
        }
        else
        {
            m_LabelTypes.setEnabled(true);
            m_LabelPanel.setEnabled(false);
            m_PagePanel.setEnabled(false);
            Label label = (Label)m_LabelTypes.getSelectedItem();
            setLabel(label);
        }
    }
    
    public boolean isPageComplete()
    {
        // Any label, preset or custom, is accepted.
        return true;
    }
    
    void updatePreview()
    {
        // Builds the label from the current panel contents rather than from the combo, so custom
        // edits show in the preview.
        m_PreviewPanel.setLabel(getLabel());
    }
    
    public Label getLabel()
    {
        // Each panel fills its own part of the same new Label.
        Label label = new Label();
        m_LabelPanel.getLabel(label);
        m_PagePanel.getLabel(label);
        return label;
    }
    
    void setLabel(Label label)
    {
        m_LabelPanel.setLabel(label);
        m_PagePanel.setLabel(label);
        m_PreviewPanel.setLabel(label);
    }

    public static PageSetup buildPageSetup(Label label, boolean adjustRight)
    {
        PageSetup ps = new PageSetup();
        ps.setName("Label");
        // The column count comes from the label alone, before any margins are set on ps.
        ps.setColumnCount(calcColumnCount(label));
        ps.setHorizontalPageCount(1);
        ps.setPaper(label.m_PaperMedia);
        ps.setOrientation(label.m_PaperOrientation);
        ps.setRowSpacing(label.m_GapVertical);
        ps.setColumnSpacing(label.m_GapHorizontal);
        ps.setLeft(label.m_PageMarginLeft);
        ps.setTop(label.m_PageMarginTop);
        ps.setRight(label.m_PageMarginRight);
        ps.setBottom(label.m_PageMarginBottom);
        ps.setWidth(label.m_PaperWidth);
        ps.setHeight(label.m_PaperHeight);
        // When asked, the label's right margin is replaced by the width that remains after the
        // columns.
        if (adjustRight)
            adjustRightMargin(label,ps);
    	return ps;
    }

    /**
     * Counts how many labels fit across the page. The paper width is already oriented, as the page
     * panel gives it.
     */
    private static int calcColumnCount(Label label)
    {
        int length = label.m_PaperWidth.intValue();
        int width = label.m_Width;
        // A zero label width is treated as a single column.
        if (width == 0)
            return 1;
        
        int hgap = label.m_GapHorizontal;
        // A non-positive step would never move pos forward, so the loop below could not end.
        if ((width + hgap) <= 0)
            return 1;
        
        int left = label.m_PageMarginLeft;
        int right = length - label.m_PageMarginRight.intValue();
        // pos is where the next label would start. Example: paper 850, margins 50 and 50, width
        // 250, gap 25 give right 800 and pos 325. Since 575 fits, pos becomes 600; then 850
        // exceeds 800, so the count is 2.
        int pos = left + width + hgap;
        int count = 1;
        while ((pos + width) <= right)
        {
            pos = pos + width + hgap;
            count++;
        }
        return count;
    }
    
    private static void adjustRightMargin(Label label, PageSetup ps)
    {
        int cols = ps.getColumnCount();
        // Example: width 250, 2 columns and gap 25 use 525. With paper 850 and left margin 50, the
        // right margin becomes 275.
        int usedWidth = label.m_Width.intValue() * cols;
        if (cols > 1)
            usedWidth += (label.m_GapHorizontal.intValue() * (cols - 1));
        int rightMargin = ps.getWidth() - ps.getLeft() - usedWidth;
        ps.setRight(rightMargin);
    }
    
    private void loadLabels()
    {
        // The labels are read once per class and shared through the static array.
        if (LABELS == null)
        {
            List<Label> labels = new ArrayList<Label>();
            InputStream is = null;
            try
            {
                is = Elixir.getConfigStream("labels.xml");
                SAXBuilder builder = new SAXBuilder();
                Document doc = builder.build(is);
                Element root = doc.getRootElement();
                for (Iterator it = root.getChildren("label").iterator(); it.hasNext(); )
                {
                    Element e = (Element)it.next();
                    labels.add(Label.build(e));
                }
            }
            catch (Exception ex)
            {
                // Labels parsed before the failure are still kept.
                m_Log.error("Can't read labels.xml: " + ex,ex);
            }
            finally
            {
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                }
            }
            // LABELS is non-null even after a failed read, so later calls do not read the file
            // again.
            LABELS = new Label[labels.size()];
            labels.toArray(LABELS);
        }
    }

    private static final Logger m_Log = Logger.getLogger(MailingLabelSizePage.class);

    JComboBox m_LabelTypes;
    JCheckBox m_Custom;
    
    LabelDimPanel m_LabelPanel;
    LabelPagePanel m_PagePanel;
    LabelPreviewPanel m_PreviewPanel;
    
    private static Label []LABELS;
    
    /**
     * Item events arrive for both the deselected and the selected entry. Both read the combo's
     * current selection, so every call applies the same preset to all three panels.
     */
    class MailingLabelItemListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            Label label = (Label)m_LabelTypes.getSelectedItem();
            setLabel(label);
        }
    }
}

/*
 * Wizard tab that edits a section's name, data source and page setup, together with flags for
 * keeping blank pages, showing section and page headers and footers, and resetting the page count.
 * The constructor lays out the fields and loads them from the Section. Name edits reach the wizard
 * through a FieldWatcher, and data source or page setup changes reach itemStateChanged, which asks
 * the wizard container to refresh its buttons. Nothing is written back until performFinish copies
 * every field into the Section. The data source combo always begins with the localized DS_NONE
 * entry, which stands for an empty data source when loading and a null one when saving.
 */
package com.alvator.erd.reportdesigner.section;

import com.alvator.arch.Elixir;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.ElxComboBox;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.util.StringUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class SectionTab
extends TabComponent
implements ItemListener
{
    public SectionTab (SectionWizard wizard, RawReport report, Section s)
    {
        m_Wizard = wizard;
        m_Report = report;
        m_Section = s;
        
        m_Layout = new ArchLayout ();
        setLayout (m_Layout);
        
        setBorder (BorderFactory.createEmptyBorder (5,5,5,5));
        
        // addField creates the name text field and places it with its label.
        m_Name           = m_Layout.addField (this,"name",SwingFactory.newLabel ("name"));
        m_Layout.addLabel (this,SwingFactory.newLabel ("DS.label"),"ds");
        // The data source list is built from the report as it is when the tab is created.
        m_DataSource     = new ElxComboBox (getDataSources ());
        
        add (m_KeepBlankPages = SwingFactory.newCheckBox ("keep"));
        
        m_Layout.addLabel (this,SwingFactory.newLabel ("ps-label"),"ps");
        m_PageSetup = new ElxComboBox (getPageSetups ());
        
        add ("ds", m_DataSource);
        add ("keep",m_KeepBlankPages);
        add ("ps",m_PageSetup);
        add (m_ShowSectionHeader = SwingFactory.newCheckBox ("showsh"));
        add (m_ShowSectionFooter = SwingFactory.newCheckBox ("showsf"));
        add (m_ShowPageHeader    = SwingFactory.newCheckBox ("showph"));
        add (m_ShowPageFooter    = SwingFactory.newCheckBox ("showpf"));
        add (m_ResetPageCount    = SwingFactory.newCheckBox ("resetpc"));
        
        m_Layout.stickTop   ("name");
        m_Layout.putRight   ("name", "name-label,DS.label,ps-label",10);
        
        m_Layout.alignBelow ("ds","name",5);
        m_Layout.vCenter    ("keep","ds");
        m_Layout.stickRight ("keep");
        m_Layout.putLeft    ("ds","keep");
        
        m_Layout.alignBelow ("ps", "ds",5);
        
        m_Layout.alignBelow ("showsh", "ps");
        m_Layout.stickRight ("ps");
        
        m_Layout.putBelow ("showsf","ps");
        m_Layout.putRight ("showsf","showsh,showph",10);
        
        m_Layout.alignBelow ("showph", "showsh");        
        
        m_Layout.putBelow ("showpf","showsh");
        m_Layout.putRight ("showpf","showsh,showph",10);
        
        m_Layout.alignBelow ("resetpc","showph");
        
        m_Name.setText (m_Section.getName ());
        m_Name.getDocument ().addDocumentListener (new FieldWatcher (m_Wizard));
        String ds = m_Section.getDataSource ();
        // An empty data source name is shown as the DS_NONE entry.
        if (StringUtil.isEmpty (ds)) m_DataSource.setSelectedItem (DS_NONE);
        else                         m_DataSource.setSelectedItem (ds);
        // Listeners are attached after the initial selections, so loading fires no item events to
        // this tab.
        m_DataSource.addItemListener (this);
        
        m_KeepBlankPages.setSelected (m_Section.isKeepBlankPages ());
        
        String ps = m_Section.getPageSetup ();
        m_PageSetup.setSelectedItem (ps);
        m_PageSetup.addItemListener (this);
        
        m_ShowSectionHeader.setSelected (m_Section.isShowSectionHeader ());
        m_ShowSectionFooter.setSelected (m_Section.isShowSectionFooter ());
        
        m_ShowPageHeader.setSelected (m_Section.isShowPageHeader ());
        m_ShowPageFooter.setSelected (m_Section.isShowPageFooter ());
        
        m_ResetPageCount.setSelected (m_Section.isResetPageCount ());
        I18N.ERD_MAP.injectComponents ("SectionTab.", this);
    }
    
    public String getName ()         {return I18N.ERD.getString("SectionTab.name");}
    public String getMessage ()      {return I18N.ERD.getString("SectionTab.message");}
    public String getSectionName ()  {return m_Name.getText ();}
    public boolean isDataSourceValid ()  {return !m_DataSource.isInvalid ();}
    public boolean isPageSetupValid  ()  {return !m_PageSetup.isInvalid ();}
    
    public void itemStateChanged (ItemEvent ev)
    {
        // Lets the wizard re-check its buttons after either combo box changes, e.g. when a valid
        // entry is chosen.
        m_Wizard.getContainer ().updateButtons ();
    }
    
    public void setEnabled (boolean b)
    {
        super.setEnabled (b);
        SwingUtil.setEnabled (this, b);
    }
    
    public void performFinish ()
    {
        // The trimmed name is stored, while getSectionName returns the text untrimmed.
        m_Section.setName (m_Name.getText ().trim ());
        
        String ds = (String) m_DataSource.getSelectedItem ();
        // Choosing DS_NONE stores a null data source.
        if (DS_NONE.equals (ds)) ds = null;
        
        m_Section.setDataSource (ds);
        m_Section.setKeepBlankPages (m_KeepBlankPages.isSelected ());
        
        String ps = (String) m_PageSetup.getSelectedItem ();
        m_Section.setPageSetup (ps);
        
        m_Section.setShowSectionHeader (m_ShowSectionHeader.isSelected ());
        m_Section.setShowSectionFooter (m_ShowSectionFooter.isSelected ());
        
        m_Section.setShowPageHeader (m_ShowPageHeader.isSelected ());
        m_Section.setShowPageFooter (m_ShowPageFooter.isSelected ());
        
        m_Section.setResetPageCount (m_ResetPageCount.isSelected ());
    }
    
    /**
     * Localized text, read once when the class is loaded and matched by equals against the
     * selected item.
     */
    private static String DS_NONE = I18N.ERD.getString("SectionTab.none");
    
    private SectionWizard m_Wizard;
    private RawReport     m_Report;
    private Section        m_Section;
    
    private ArchLayout    m_Layout;
    private JTextField    m_Name;
    private ElxComboBox          m_DataSource;
    private JCheckBox     m_KeepBlankPages;
    private ElxComboBox          m_PageSetup;
    private JCheckBox     m_ShowSectionHeader;
    private JCheckBox     m_ShowSectionFooter;
    private JCheckBox     m_ShowPageHeader;
    private JCheckBox     m_ShowPageFooter;
    private JCheckBox     m_ResetPageCount;
    
    protected DataSchema getDataSchema ()
    {
        String ds = (String) m_DataSource.getSelectedItem ();
        // No data source, or the DS_NONE entry, means there is no schema.
        if (ds == null || DS_NONE.equals (ds)) return null;
        
        DataSourceManager dsm = Elixir.get (DataSourceManager.class);
        try {
            // The report's data source entry supplies the name under which DataSourceManager holds
            // the actual source.
            DataSource dsrc = m_Report.getDataSource (ds);
            IDataSource src = dsm.getDataSource (dsm, dsrc.getDataSourceName ());
            if (src == null) return null;
            
            return src.getSchema ();
        }
        catch (DataException dx) {
            // A DataException is treated like a missing source: the caller gets null.
            return null;
        }
    }
    
    protected String[] getDataSources ()
    {
        int count = m_Report.getDataSourceCount ();
        // One extra slot holds DS_NONE; e.g. data sources x and y give DS_NONE, x, y.
        String[] ret = new String[count+1];
        ret[0] = DS_NONE;
        for (int i=0; i<count; i++) {
            ret[i+1] = m_Report.getDataSource (i).getName ();
        }
        return ret;
    }
    
    protected String[] getPageSetups ()
    {
        int count = m_Report.getPageSetupCount ();
        // Page setups get no "none" entry, so with no page setups the combo is empty.
        String[] ret = new String[count];
        for (int i=0; i<count; i++) {
            ret[i] = m_Report.getPageSetup (i).getName ();
        }
        return ret;
    }
}

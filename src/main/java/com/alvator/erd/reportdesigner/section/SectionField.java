/*
 * Panel for choosing the report, section and data source that a section invocation uses. The
 * report text field, the dots chooser and a document listener keep m_ReportFO pointing at the
 * chosen report file, or at this report's own file when the text is blank. Each change reruns
 * fillSections and fillDataSources, which rebuild the two combo boxes from that file and keep the
 * prior selection where they can. addDS creates a data source in this report through a wizard and
 * then refreshes the lists. save copies the three values back into the invocation, which is not
 * written before save is called.
 */
package com.alvator.erd.reportdesigner.section;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.erd.reportdesigner.data.AddDataSourceWizard;
import com.alvator.erd.util.ReportUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.ISectionInvocation;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.ElxComboBox;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

public class SectionField
extends JPanel
{
    private ISectionInvocation m_SectionInvocation;
    private RawReport m_ThisReport;
    /**
     * When true, the section list for this report's own file starts with an empty entry.
     */
    private boolean   m_AllowEmpty;
    /**
     * File whose sections are listed: this report's own file when no report name is given, and
     * null when a typed name cannot be found or names a folder.
     */
    private FileObject m_ReportFO;
    
    private ArchLayout  m_Layout = new ArchLayout ();
    private JTextField  m_Report;
    private ElxComboBox m_Section;
    private ElxComboBox m_DataSource;
    //
    // CONSTRUCTORS
    //
    public SectionField (RawReport thisReport, ISectionInvocation si)
    {
        this (thisReport, si, false);
    }
    
    public SectionField (RawReport thisReport, ISectionInvocation si, boolean allowEmpty)
    {
        setLayout (m_Layout);
        
        m_ThisReport = thisReport;
        m_SectionInvocation = si;
        m_AllowEmpty = allowEmpty;
        add (m_Report = SwingFactory.newTextField ("report"));
        String reportName = m_SectionInvocation.getReportName ();
        if (StringUtil.isEmpty (reportName)) {
            m_ReportFO = m_ThisReport.getFileObject ();
        }
        else {
            try {
                // The name is resolved through this report's file object; if it is not found,
                // m_ReportFO stays null and the section list stays empty.
                m_ReportFO = m_ThisReport.getFileObject ().find (reportName);
            }
            catch (FileNotFoundException fnfx) {
            }
        }
        
        add (SwingFactory.newDotsButton       ("dots",    new CodeBlock (this,"dots")));
        add (SwingFactory.newButton           ("ADD.dots",new CodeBlock (this,"addDS")));
        
        add (SwingFactory.newLabel            ("report-label"));
        add (SwingFactory.newLabel            ("section-label"));
        add ("section",m_Section    = new ElxComboBox ());
        add (SwingFactory.newLabel            ("DS.label"));
        add ("ds",     m_DataSource = new ElxComboBox ());
        
        m_Layout.stickLeft    ("report-label");
        m_Layout.vCenter      ("report-label",   "report");
        m_Layout.putRight     ("report",         "report-label,section-label,DS.label",10);
        m_Layout.stickTop     ("report");
        
        m_Layout.stickTop     ("dots");
        m_Layout.stickRight   ("dots");
        m_Layout.putLeft      ("report", "dots");
        m_Layout.setHeight    ("dots", "report");
        
        m_Layout.stickLeft    ("section-label");
        m_Layout.vCenter      ("section-label", "section");
        m_Layout.stickRight   ("section");
        m_Layout.alignBelow   ("section", "report",5);
        
        m_Layout.stickLeft    ("DS.label");
        m_Layout.vCenter      ("DS.label", "ds");
        m_Layout.vCenter      ("ADD.dots","ds");
        m_Layout.setHeight    ("ADD.dots","ds");
        m_Layout.stickRight   ("ADD.dots");
        m_Layout.putLeft      ("ds","ADD.dots");
        m_Layout.alignBelow   ("ds", "section",5);
        m_Layout.setHeight    ("ds","section");
        
        // The lists are filled before the stored names are selected, so that those names can match
        // entries.
        fillSections ();
        fillDataSources ();
        m_Report.setText (m_SectionInvocation.getReportName ());
        m_Section.setSelectedItem (m_SectionInvocation.getSectionName ());
        m_DataSource.setSelectedItem (m_SectionInvocation.getDataSourceName ());
        // The listener is attached after the initial text is set, so loading the stored name does
        // not run update.
        m_Report.getDocument ().addDocumentListener (new DL ());
        
        I18N.ERD_MAP.injectComponents ("SectionField.", this);
    }
    
    public void setEnabled (boolean b)
    {
        super.setEnabled (b);
        SwingUtil.setEnabled (this, b);
    }
    
    public ISectionInvocation getSectionInvocation () {return m_SectionInvocation;}
    public void focusReport     ()      {m_Report.requestFocus ();}
    public void focusSection    ()      {m_Section.requestFocus ();}
    public void focusDataSource ()      {m_DataSource.requestFocus ();}
    public String getSectionName ()     {return (String) m_Section.getSelectedItem ();}
    /**
     * Yields an empty string when the chosen report is this report itself or could not be
     * resolved, so a self-invocation has no report name.
     */
    public String getReportName  ()     {return m_ReportFO != null && m_ReportFO != m_ThisReport.getFileObject () ? m_ReportFO.getPath () : "";}
    public String getDataSourceName  () {return (String) m_DataSource.getSelectedItem ();}
    
    public void dots ()
    {
        ElixirFrame f = Elixir.get (ElixirFrame.class);
        RepositoryExplorer re = Elixir.get (RepositoryExplorer.class);
        RepositoryChooser chooser = new RepositoryChooser (
                f.getFrame (),
                I18N.ERD.getString("RepositoryChooser.CHOOSE_A_REPORT"),
                re.getFileType ("text/x-report-template"));
        
        if (m_ReportFO != null) chooser.setSelection (m_ReportFO);
        chooser.setLocationRelativeTo (f.getFrame ());
        f.showModal (chooser);
        if (chooser.isOk ()) {
            m_ReportFO = chooser.getSelection ();
            // Choosing this report itself counts as no report; the text is then blanked, and the
            // listener's update resets m_ReportFO to this report's file and refills both lists.
            if (m_ReportFO == m_ThisReport.getFileObject ()) m_ReportFO = null;
            
            m_Report.setText (m_ReportFO != null ? m_ReportFO.getPath () : "");
        }
    }
    
    public void addDS ()
    {
        DataSource src = new DataSource ();
        // The new data source takes the next name ReportUtil gives for this report.
        src.setName (ReportUtil.getNextDataSourceName (m_ThisReport));
        AddDataSourceWizard wiz = new AddDataSourceWizard (m_ThisReport,src);
        ElixirFrame f = Elixir.get (ElixirFrame.class);
        f.showWizard (wiz);
        if (wiz.isFinished ()) {
            // Refresh the lists so the new data source can be selected
            update ();
            m_DataSource.setSelectedItem (src.getName ());
        }
    }
    
    public void save ()
    {
        String report = m_Report.getText ();
        // The 11-character prefix is stripped, e.g. "repository:/a/b" is stored as "/a/b";
        // otherwise the text is stored as typed.
        if (report.startsWith ("repository:")) report = report.substring (11);
        m_SectionInvocation.setReportName (report);
        m_SectionInvocation.setSectionName ((String) m_Section.getSelectedItem ());
        m_SectionInvocation.setDataSourceName ((String) m_DataSource.getSelectedItem ());
    }
    
    private static Logger m_Log = Logger.getLogger (SectionField.class);
    private class DL
    implements DocumentListener
    {
        public void changedUpdate (DocumentEvent e) {update ();}
        public void insertUpdate  (DocumentEvent e) {update ();}
        /**
         * Deleting all report text also clears the section selection.
         */
        public void removeUpdate  (DocumentEvent e)
        {
            update ();
            if (StringUtil.isEmpty (m_Report.getText ())) {
                m_Section.setSelectedItem (null);
            }
        }
    }
    
    protected void update ()
    {
        String txt = m_Report.getText ();
        if (StringUtil.notEmpty (txt)) {
            if (txt.startsWith ("repository:")) txt = txt.substring (11);
            try {
                // The typed name is resolved on every text change, with the same prefix stripping
                // as save.
                m_ReportFO = m_ThisReport.getFileObject ().find (txt);
            }
            catch (FileNotFoundException fnfx) {
                m_ReportFO = null;
            }
            
            if (m_ReportFO != null && m_ReportFO.isFolder ()) {
                m_ReportFO = null;
            }
            
            // Red text marks a name that is not found or is a folder.
            m_Report.setForeground (m_ReportFO != null ? Color.black : Color.red);
        }
        else {
            // user blanked the report...
            //
            m_ReportFO = m_ThisReport.getFileObject ();
        }
        
        fillSections ();
        fillDataSources ();
    }
    
    protected void fillSections ()
    {
        String sectionName = null;
        // A previous selection is kept only when one was actually selected.
        if (m_Section.getSelectedIndex () >= 0)
            sectionName = (String) m_Section.getSelectedItem ();
        
        DefaultComboBoxModel model = new DefaultComboBoxModel ();
        if (m_ReportFO != null) {
            // null m_ReportFO means the user entered a bogus file name...
            //
            
            // Special handling when this is the parent report and an empty section name is allowed
            if (m_ReportFO == m_ThisReport.getFileObject () && m_AllowEmpty) {
                model.addElement ("");
            }
            
            try {
                List<String> names = ReportLoader.getSectionNames (m_ReportFO);
                for (Iterator<String> it = names.iterator (); it.hasNext ();) {
                    model.addElement (it.next ());  
                }
                
                // When nothing was selected before, the first entry is chosen, which is the empty
                // entry for this report when m_AllowEmpty is set.
                if (StringUtil.isEmpty (sectionName)) {
                    if (model.getSize () > 0) sectionName = (String) model.getElementAt (0);
                }
            }
            catch (IOException ex) {
                // On a load failure the error is reported, and the model keeps any entries added
                // before it.
                Elixir.error (I18N.ERD.getString("SectionField.error-section") + m_ReportFO + ":" + ex, ex);
            }
        }
        
        m_Section.setModel (model);
        m_Section.setSelectedItem (sectionName);
    }
    
    protected void fillDataSources ()
    {
        String dsName = null;
        if (m_DataSource.getSelectedIndex () >= 0) {
            dsName = (String) m_DataSource.getSelectedItem ();
        }
        
        Set<String> set = new TreeSet<String>();
        // This report's data sources are always listed, and another chosen report's are added; the
        // TreeSet sorts them and drops duplicates. Example: this report has b and a, the other has
        // a and c, giving a, b, c.
        set.addAll (ReportLoader.getDataSourceNames (m_ThisReport));
        
        if (m_ReportFO != null && m_ReportFO != m_ThisReport.getFileObject ()) {
            try {
                set.addAll (ReportLoader.getDataSourceNames (m_ReportFO));
            }
            catch (IOException ex) {
                m_Log.error ("Can't load report from " + m_ReportFO.getPath ());
            }
        }
        
        DefaultComboBoxModel model = new DefaultComboBoxModel ();
        // The leading null entry lets the user choose no data source.
        model.addElement (null);
        
        for (Iterator<String> it2 = set.iterator (); it2.hasNext ();) {
            model.addElement (it2.next ());
        }
        
        m_DataSource.setModel (model);
        m_DataSource.setSelectedItem (dsName);
    }
}

/*
 * Edits or adds one section invocation in a raw report's sequence step list, through a single
 * wizard page. The constructor stores the report and invocation before it builds PageOne, because
 * PageOne reads both while it is being built: once to choose an edit or add title, and again to
 * build its SectionField and enabled checkbox. On finish, the page writes the field and checkbox
 * values into the invocation and appends the invocation only if the list lacks it. The wizard then
 * marks the report dirty.
 */
package com.alvator.erd.reportdesigner.report;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.erd.reportdesigner.section.SectionField;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.SectionInvocation;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;

import javax.swing.JCheckBox;

public class SectionInvocationWizard
extends Wizard
{
    RawReport m_Report;
    SectionInvocation m_SectionInvocation;
    
    public SectionInvocationWizard (RawReport report, SectionInvocation si)
    {
        super (I18N.ERD.getString("SectionInvocationWizard.title"));
        m_Report = report;
        m_SectionInvocation = si;
        // Must come after both fields are assigned, since PageOne's constructor and setWizard read
        // them.
        m_PageOne = new PageOne ();
        m_Pages.add (m_PageOne);
    }
    
    public boolean performFinish ()
    {
        m_PageOne.performFinish ();
        m_Report.setDirty (true);
        return true;
    }

    private PageOne m_PageOne;

    private class PageOne
    extends RelativeLayoutWizardPage
    {
        private SectionField m_SectionField;
        private JCheckBox m_Enabled;
        
        public PageOne ()
        {
            super ("Section Sequence", null);
            // Edit mode is inferred from membership: an invocation already in the step list is
            // being edited, any other is new.
            boolean edit = m_Report.getSequenceStepList ().contains (m_SectionInvocation);
            setTitle (edit ? I18N.ERD.getString("SectionInvocationWizard.title.edit") : I18N.ERD.getString("SectionInvocationWizard.title.add"));
            setMessage (I18N.ERD.getString("SectionInvocationWizard.message"));
            
            setWizard (SectionInvocationWizard.this);
        }
        
        public void setWizard (IWizard wiz)
        {
            super.setWizard (wiz);
            // Called from PageOne's constructor, and builds the page's components at that point.
            m_SectionField = new SectionField (m_Report, m_SectionInvocation);
            m_Component.add ("section",m_SectionField);
            m_Component.add (m_Enabled = SwingFactory.newCheckBox ("UI.enabled"));
            m_Enabled.setSelected (m_SectionInvocation.isEnabled ());
            m_Layout.stickTop ("section");
            m_Layout.stickLeft ("section");
            m_Layout.stickRight ("section");
            m_Layout.putBelow ("UI.enabled", "section", 5);
            m_Layout.hCenter  ("UI.enabled");
            I18N.ERD_MAP.injectComponents ("SectionInvocationWizard.",m_Component);
        }
        
        public boolean isPageComplete ()
        {
            // The page is always reported complete and any earlier error is cleared.
            boolean ok = true;
            setError (null);
            return ok;
        }
        
        protected void performFinish ()
        {
            m_SectionField.save ();
            
            m_SectionInvocation.setEnabled (m_Enabled.isSelected ());
            // Checked again at finish so an invocation is appended only once; an existing one is
            // changed in place.
            boolean edit = m_Report.getSequenceStepList ().contains (m_SectionInvocation);
            if (!edit) {
                m_Report.addSequenceStep (m_SectionInvocation);
            }
        }
    }
}

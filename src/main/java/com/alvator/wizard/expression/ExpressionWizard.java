/*
 * Runs a wizard whose first page picks a kind of expression and whose other pages each build a
 * report expression string and store it here when the user finishes. The wizard holds the report
 * that the field pages read their data sources from, and the finished expression that callers read
 * through getExpression. Finishing is allowed only while the current page is a finishing page that
 * reports itself complete.
 */
package com.alvator.wizard.expression;

import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;

import java.util.Iterator;

public class ExpressionWizard extends Wizard {

	private RawReport m_Report;
	private TypePage m_TypePage;
	private SinglePage m_SinglePage;
	private GroupPage m_GroupPage;
	private ScriptPage m_ScriptPage;
	
	private String m_Expression;
	
	public ExpressionWizard(RawReport report) {
		super("Expression Wizard");
		m_Report = report;
		buildPages();
	}
	
	public RawReport getReport() {
		return m_Report;
	}
	
	public String getExpression() {
		return m_Expression;
	}

	/**
	 * TypePage does not implement IFinishPage, so Finish stays disabled until one of the other
	 * three pages is showing and complete.
	 */
	public boolean canFinish() {
		IWizardPage page = getContainer().getCurrentPage();
		return (page instanceof IFinishPage) && page.isPageComplete();
	}
	
	public boolean performFinish() {
		super.performFinish();
		// The cast relies on the same IFinishPage condition that canFinish checks; doFinish stores
		// the expression through setExpression before this returns.
		IFinishPage page = (IFinishPage)getContainer().getCurrentPage();
		page.doFinish();
		return true;
	}
	
	protected void buildPages() {
		m_TypePage = new TypePage();
		m_SinglePage = new SinglePage();
		m_GroupPage = new GroupPage();
		m_ScriptPage = new ScriptPage();
	
		// Each page's name (Single, Group, Script) is the key TypePage uses to look it up.
		m_Pages.add(m_TypePage);
		m_Pages.add(m_SinglePage);
		m_Pages.add(m_GroupPage);
		m_Pages.add(m_ScriptPage);
		
		// Pages build their widgets inside setWizard, and the field pages read the report there,
		// so m_Report must already be set, as the constructor does.
		Iterator it = m_Pages.iterator();
		
		while (it.hasNext()) {
			((IWizardPage)it.next()).setWizard(this);
		}
	}

	protected void setExpression(String expr) {
		m_Expression = expr;
	}
}

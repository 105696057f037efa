/*
 * Lets the wizard user choose whether HTML output skips headers, and keeps that choice in the
 * report's render details for "text/html". setWizard must run before doFinish. It takes the report
 * from the RendererWizard, sets the checkbox from any stored value and lays it out. doFinish
 * writes the box back as "Yes" or "No", creating the details entry first when the report has none.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JCheckBox;

public class HTMLPage
	extends RelativeLayoutWizardPage implements IRenderPage
{
 
 public HTMLPage()
 {
  super("HTML",null);
 }

 public String getMimeType()
 {
 	return "text/html";
 }
 
 public void setWizard(IWizard wiz)
 {
  super.setWizard(wiz);
	// The cast assumes this page only ever sits in a RendererWizard; any other IWizard throws
	// ClassCastException here.
	RendererWizard rw = (RendererWizard)wiz;
	m_Report = rw.getReport();

	m_SkipHeaders = SwingFactory.newCheckBox("skip");
	// The box starts unchecked when the report has no stored HTML details.
	boolean skipHeaders = false;
	RenderDetails rd = m_Report.getRenderDetails("text/html");
	if(rd!=null)
	{
	 skipHeaders = rd.isSet(SKIP_HEADERS);
	}
	m_SkipHeaders.setSelected(skipHeaders);

	m_Component.add(m_SkipHeaders);
	stickTop("skip");
	stickLeft("skip");
	
	I18N.REPORT_UI_MAP.injectObject(null,this,"HTMLPage");
	I18N.REPORT_UI_MAP.injectComponents("HTMLPage.",m_Component);
 }
 
 public boolean isPageComplete()
 {
 	return true;
 }

 public void doFinish()
 {
  RenderDetails rd = m_Report.getRenderDetails("text/html");
	if(rd==null)
	{
	 rd = new RenderDetails();
	 rd.setMimeType("text/html");
	 m_Report.addRenderDetails(rd);
	}
	
	boolean changed = false;
	// A cleared box is written as "No" rather than skipped, so an earlier "Yes" is overwritten.
	changed |= RenderDetailsUtil.setRenderDetails(rd,SKIP_HEADERS,(m_SkipHeaders.isSelected())?"Yes":"No");

	if(changed)
	{
	 m_Report.setDirty(true);
	}
 }

 private static final String SKIP_HEADERS = "SkipHeaders";

 private RawReport m_Report;
 
 private JCheckBox m_SkipHeaders;
}

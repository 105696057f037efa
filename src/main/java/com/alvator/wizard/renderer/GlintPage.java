package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.wizard.IWizard;

/**
 * Render page for the Glint format; it has no controls and only records render details for its
 * MIME type.
 */
public class GlintPage
	extends RelativeLayoutWizardPage implements IRenderPage
{
 
 public GlintPage()
 {
  super("Glint",null);
 }

 public String getMimeType()
 {
 	return "application/x-glint";
 }
 
 public void setWizard(IWizard wiz)
 {
  super.setWizard(wiz);
	RendererWizard rw = (RendererWizard)wiz;
	m_Report = rw.getReport();
	
	I18N.REPORT_UI_MAP.injectObject(null,this,"GlintPage");
 }
 
 public boolean isPageComplete()
 {
 	return true;
 }

 /**
  * Reuses the stored details for this MIME type or adds a new entry, then always writes Tree as
  * "No"; the report is marked dirty when that changes anything.
  */
 public void doFinish()
 {
  RenderDetails rd = m_Report.getRenderDetails("application/x-glint");
	if(rd==null)
	{
	 rd = new RenderDetails();
	 rd.setMimeType("application/x-glint");
	 m_Report.addRenderDetails(rd);
	}
	
	if(RenderDetailsUtil.setRenderDetails(rd,"Tree","No"))
	{
	 m_Report.setDirty(true);
	}
 }

 private RawReport m_Report;
}

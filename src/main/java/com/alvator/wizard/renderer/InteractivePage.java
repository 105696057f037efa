/*
 * Configures the interactive output: a read-only flag, plus one checkbox per report parameter
 * marking it as allowed. setWizard builds a scrolling list of those boxes through populateParams
 * and ticks them from any stored details. doFinish then builds a fresh details object from the
 * boxes, adds it to the report and always marks the report dirty.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.I18NBypass;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class InteractivePage
	extends RelativeLayoutWizardPage implements IFinishPage,IRenderPage
{
 
 public InteractivePage()
 {
  super("IML",null);
 }

 public String getMimeType()
 {
 	return "application/x-rml-interactive";
 }
 
 public void setWizard(IWizard wiz)
 {
  super.setWizard(wiz);
	RendererWizard rw = (RendererWizard)wiz;
	m_Report = rw.getReport();

	m_ReadOnly = SwingFactory.newCheckBox("read-only");
	
	m_ParamPanel = new JPanel();
	m_ParamPanel.setLayout(new BoxLayout(m_ParamPanel,BoxLayout.Y_AXIS));
	JPanel holder = new JPanel(new BorderLayout());
	holder.setBorder(new TitledBorder(
		new JLabel(I18N.REPORT_UI.getString("InteractivePage.interactive-parameter"))));
	holder.add(new JScrollPane(m_ParamPanel));

	m_Component.add("read-only",m_ReadOnly);
	m_Component.add("params",holder);

	m_Layout.stickLeft("read-only");
	m_Layout.stickTop("read-only");
	m_Layout.putBelow("params","read-only",5);
		
	m_Layout.stickLeft("params");
	m_Layout.stickRight("params");
	m_Layout.stickBottom("params");
	
	// Must come before the stored values are applied, since the loop below reads m_Params.
	populateParams();
	
	RenderDetails rd = m_Report.getRenderDetails("application/x-rml-interactive");
	if(rd!=null)
	{
	 // Only an exact "Yes" ticks the box; a missing ReadOnly value leaves it unchecked.
	 m_ReadOnly.setSelected("Yes".equals(rd.getParameterValue(READ_ONLY)));

	 for(int i = 0;i<m_Params.length;i++)
	 {
	  String key = m_Params[i].getName();
	  // Each parameter's flag lives under ALLOW_PREFIX plus its key. For example, a parameter
	  // "Region" is read from "Allow_Region".
	  m_Params[i].setSelected(rd.isSet(ALLOW_PREFIX+key));
	 }
	}
	
	I18N.REPORT_UI_MAP.injectObject(null,this,"InteractivePage");
	I18N.REPORT_UI_MAP.injectComponents("InteractivePage.",m_Component);
 }

 public boolean isPageComplete()
 {
 	return true;
 }

 public void doFinish()
 {
	// A new details object is built on every finish instead of updating the stored one. Unticked
	// parameters get no key at all, so only ticked ones appear as "Allow_" entries.
	RenderDetails rd = new RenderDetails();
	rd.setMimeType("application/x-rml-interactive");
	rd.setParameterValue(READ_ONLY,(m_ReadOnly.isSelected())?"Yes":"No");

	for(int i = 0;i<m_Params.length;i++)
	{
	 if(m_Params[i].isSelected())
	 {
		String key = m_Params[i].getName();
		rd.setParameterValue(ALLOW_PREFIX + key,"Yes");
	 }
	}

	m_Report.addRenderDetails(rd);
	m_Report.setDirty(true);
 }

 protected void populateParams()
 {
	int count = m_Report.getParameterCount();
	m_Params = new JCheckBox[count];
	
	for(int i = 0;i<count;i++)
	{
	 String key = m_Report.getParameter(i).getKey();
	 m_Params[i] = I18NBypass.newCheckBox(key);
	 // The box name carries the parameter key, which setWizard and doFinish read back to form the
	 // "Allow_" key.
	 m_Params[i].setName(key);
	 m_ParamPanel.add(m_Params[i]);
	}
 }

 private static final String READ_ONLY = "ReadOnly";
 private static final String ALLOW_PREFIX = "Allow_";
 
 private RawReport m_Report;
 
 private JCheckBox m_ReadOnly;
 private JPanel m_ParamPanel;
 private JCheckBox[] m_Params;
}

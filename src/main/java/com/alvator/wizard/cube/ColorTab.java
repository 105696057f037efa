/*
 * Puts a ColorPanel for one cube measure into a tab, with the panel filling the whole tab. Finish
 * and enable calls on the tab are passed on to the panel.
 */
package com.alvator.wizard.cube;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.ui.TabComponent;
import com.alvator.wizard.cube.cell.ColorPanel;

import java.awt.BorderLayout;

public class ColorTab extends TabComponent 
{

	
	public ColorTab(CubeMeasure cube)
	{
		m_CubeMeasure = cube;
		m_Panel = new ColorPanel(m_CubeMeasure);
			
		this.setLayout(new BorderLayout());		
		this.add(m_Panel);		
		
	}//constructor
		
	
	public String getName()
	{
		return I18N.ERD.getString("ColorTab.name");
	
	}//getName
	
	
	public String getMessage()
	{
		return I18N.ERD.getString("ColorTab.message");
	
	}//getMessage
	

	public void performFinish()
	{
		m_Panel.doFinish();	
	
	}//performFinish


	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		
		// Passing the flag on keeps the panel's controls in step with the tab's enabled state.
		m_Panel.setEnabled(b);
		
	}//setEnabled
	

	private CubeMeasure m_CubeMeasure;
	private ColorPanel m_Panel;
		
}//class ColorTab

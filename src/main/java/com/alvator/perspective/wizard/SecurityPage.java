/*
 * Adapts the generic security page to the perspective being edited. Both the security settings and
 * the dirty state are adapters taken from the perspective of the owning wizard, which therefore
 * has to implement IPerspectiveWizard.
 */
package com.alvator.perspective.wizard;

import com.alvator.arch.IDirtyState;
import com.alvator.arch.ISecurity;
import com.alvator.perspective.model.Perspective;
import com.alvator.wizard.datasource.BasicSecurityPage;

public class SecurityPage extends BasicSecurityPage 
{
/*......................................................................*/

	public SecurityPage()
	{
		super();
	}
/*......................................................................*/

	/**
	 * @return Security Object
	 */ 
	protected ISecurity getSecurity()
	{
		Perspective p = ((IPerspectiveWizard)m_Wizard).getPerspective();
		return p.getAdapter(ISecurity.class);
	}
/*......................................................................*/

	/** marks the perspective as dirty, regardless of the given flag.
	 */
	protected void setDirty(boolean dirty)
	{
		Perspective p = ((IPerspectiveWizard)m_Wizard).getPerspective();
		// A perspective with no IDirtyState adapter is left unchanged.
		IDirtyState state = p.getAdapter(IDirtyState.class);
		if (state != null) {
			state.setDirty(true);
		}
	}
/*......................................................................*/
	
	/** returns the string of the module Name.
	 */
	protected String getModuleName()
	{
		return "Perspective";
	}
/*......................................................................*/
	
}

/*
 * Shows the three kinds of expression as a list and, once one is selected, lets the user go to the
 * page registered under the matching name. It never completes, so the wizard cannot finish from
 * here.
 */
package com.alvator.wizard.expression;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;

import javax.swing.JList;
import javax.swing.JScrollPane;

public class TypePage extends RelativeLayoutWizardPage {

	/**
	 * TYPE_NAMES and TYPE_PAGES are parallel by index: index 1, "Group Operation", leads to the
	 * page named "Group", so both arrays must keep the same order and length.
	 */
	public static final String[] TYPE_NAMES = new String[] {
		"Single Field",
		"Group Operation",
		"JavaScript"
	};
	
	public static final String[] TYPE_PAGES = new String[] {
		"Single",
		"Group",
		"Script"
	};

	private JList m_Types;
	
	public TypePage() {
		super("Type", "<dynamic>");
	}
	
	public void setWizard(IWizard wiz) {
		super.setWizard(wiz);
		
		m_Types = SwingFactory.newList(TYPE_NAMES);
		m_Types.addListSelectionListener(new CodeBlock(this, "selected"));
		
		m_Component.add("types", new JScrollPane(m_Types));
		
		stickLeft("types");
		stickTop("types");
		stickRight("types");
		stickBottom("types");
	}
	
	public void selected() {
		// Asks the container to re-query canFlipToNextPage so Next follows the selection.
		m_Wizard.getContainer().updateButtons();
	}

	public boolean isPageComplete() {
		// Returning false keeps Finish off on this page.
		return false;
	}
	
	public boolean canFlipToNextPage() {
		return (m_Types.getSelectedIndex() >= 0);
	}
	
	public IWizardPage getNextPage() {
		// With no selection idx is -1, which would index out of bounds; canFlipToNextPage reports
		// false in that state.
		int idx = m_Types.getSelectedIndex();
		
		return m_Wizard.getPage(TYPE_PAGES[idx]);
	}
}

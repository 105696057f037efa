/*
 * Offers a full-page JavaScript editor and, on finish, stores its text as an expression that
 * begins with "=". The page is always complete, so Finish is available as soon as it is shown.
 */
package com.alvator.wizard.expression;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JScrollPane;

public class ScriptPage extends RelativeLayoutWizardPage implements IFinishPage {

	private JEditor m_Editor;
	
	public ScriptPage() {
		super("Script", null);
		setTitle("JavaScript");
		setMessage("Enter a JavaScript expression");
	}
	
	public void setWizard(IWizard wiz) {
		super.setWizard(wiz);
		
		// Created in setWizard like the other pages' widgets; the editor starts empty.
		m_Editor = new JEditor("", new REJavaScriptTypes.Kit());
		
		m_Component.add("editor", new JScrollPane(m_Editor));
		
		stickTop("editor");
		stickLeft("editor");
		stickRight("editor");
		stickBottom("editor");
	}

	public boolean isPageComplete() {
		return true;
	}
	
	public void doFinish() {
		String txt = m_Editor.getText().trim();
		
		// Trimming first means " =x " becomes "=x", "1+2" becomes "=1+2", and an empty editor
		// yields "=".
		if (!txt.startsWith("=")) {
			txt = "=" + txt;
		}
		
		((ExpressionWizard)m_Wizard).setExpression(txt);
	}
}

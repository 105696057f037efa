/*
 * A one-page wizard that renames a view. Its text field starts with the current name from
 * ViewProperties and is checked against a set of names that may not be used. On finish, the
 * trimmed text is written back through ViewProperties.setViewName. The wizard passes canFinish and
 * performFinish on to its only page, and pressing Enter in the field asks the container to finish.
 */
package com.alvator.perspective.wizard.viewtree;

import com.alvator.i18n.Bundle;
import com.alvator.perspective.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RenameViewWizard
	extends Wizard
{
	public RenameViewWizard(ViewProperties vp, Set<String> disallow)
	{
		super(I18N.PERSPECTIVE.getString("RenameViewWizard.title"));

		m_MainPage = new MainPage(vp, disallow);
		// setWizard builds the page's components, including m_Name, which setVisible and
		// isPageComplete dereference, so it must run before the page is used.
		m_MainPage.setWizard(this);
		m_Pages.add(m_MainPage);
	}

	public boolean canFinish()
	{
		// Finishing is allowed only when the trimmed name is non-empty and absent from the
		// disallowed set; the check also refreshes the container's message.
		return m_MainPage.isPageComplete();
	}

	public boolean performFinish()
	{
		return m_MainPage.performFinish();
	}

	// ===============================================================================

	private static class MainPage
		extends WizardPage
		implements ActionListener
	{
		public MainPage(ViewProperties vp, Set<String> disallow)
		{
			super("Main", null);

			m_ViewProperties = vp;
			m_Disallow = disallow;
			I18N.PERSPECTIVE_MAP.injectObject(null, this, "RenameViewWizard");
		}

		public void setVisible(boolean visible)
		{
			if (visible)
				m_Name.requestFocusInWindow();
		}

		public boolean performFinish()
		{
			// The text is trimmed the same way isPageComplete validated it, so "  Main " is saved
			// as "Main".
			m_ViewProperties.setViewName(m_Name.getText().trim());
			return true;
		}

		/**
		 * The wizard has only this page, so there is never a next page.
		 */
		public boolean canFlipToNextPage()
		{
			return false;
		}

		public IWizardPage getNextPage()
		{
			return null;
		}

		public boolean isPageComplete()
		{
			// Besides returning the result, this sets the page error: an empty name gives
			// NAME_REQUIRED, a disallowed name gives NAME_EXISTS, and otherwise the error is
			// cleared.
			boolean ret = false;
			String name = m_Name.getText().trim();

			if (name.length() == 0) {
				setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"));
			} else if (m_Disallow.contains(name)) {
				setError(Bundle.ARCH.getString("Wizard.NAME_EXISTS"));
			} else {
				setError(null);
				ret = true;
			}

			// The container can be null before the wizard is shown, so the message refresh is
			// skipped in that case.
			IWizardContainer c = m_Wizard.getContainer();
			if (c != null) {
				c.updateMessage();
			}

			return ret;
		}

		public void actionPerformed(ActionEvent ev)
		{
			m_Wizard.getContainer().finish();
		}

		public void setWizard(IWizard newWizard)
		{
			super.setWizard(newWizard);
			m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			m_Component.setLayout(new BorderLayout());

			JPanel north = new JPanel(new BorderLayout());

			JLabel label = SwingFactory.newLabel("name-label");
			label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			north.add(label, BorderLayout.WEST);

			m_Name = SwingFactory.newTextField("name");
			// Each edit of the field is reported to a FieldWatcher bound to this wizard.
			m_Name.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));
			m_Name.addActionListener(this);
			m_Name.setText(m_ViewProperties.getViewName());

			north.add(m_Name, BorderLayout.CENTER);
			m_Component.add(north, BorderLayout.NORTH);

			I18N.PERSPECTIVE_MAP.injectComponents("Wizard.", m_Component);
		}

		private final ViewProperties m_ViewProperties;
		/**
		 * Names the user may not pick; they are matched against the trimmed text, so a padded copy
		 * of a taken name is still rejected.
		 */
		private final Set<String> m_Disallow;
		private JTextField m_Name;
	}

	private final MainPage m_MainPage;
}

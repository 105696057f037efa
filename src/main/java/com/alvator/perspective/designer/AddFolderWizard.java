/*
 * One-page wizard that asks for a folder name and adds a new folder node under the given parent in
 * the content model. MainPage builds its name field in setWizard and checks the trimmed name each
 * time isPageComplete is called. It creates the node in performFinish. The wizard's canFinish and
 * performFinish defer to the page, and pressing Enter in the name field asks the container to
 * finish.
 */
package com.alvator.perspective.designer;

import com.alvator.i18n.Bundle;
import com.alvator.icons.ArchIcons;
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

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddFolderWizard extends Wizard {
    static final Icon FILE_SYSTEM_ICON
            = ArchIcons.FILESYSTEM;

    private final MainPage m_MainPage;

    public AddFolderWizard(ContentModel.FolderNode parent) {
        super(I18N.PERSPECTIVE.getString("AddFolderWizard.TITLE"));

        m_MainPage = new MainPage(parent);
        // setWizard creates m_Name, so it must run before setVisible, isPageComplete or
        // performFinish use that field.
        m_MainPage.setWizard(this);
        m_Pages.add(m_MainPage);
    }

    /**
     * @see IWizard#canFinish()
     */
    public boolean canFinish() {
        // The wizard has only this one page, so finishing depends on that page being complete.
        return m_Container.getCurrentPage().isPageComplete();
    }

    /**
     * @see IWizard#performFinish()
     */
    public boolean performFinish() {
        return m_MainPage.performFinish();
    }

    private static class MainPage extends WizardPage implements ActionListener {
        private final ContentModel.FolderNode m_Parent;
        private JTextField m_Name;

        public MainPage(ContentModel.FolderNode parent) {
          super("Main", null);
          m_Parent = parent;
          I18N.PERSPECTIVE_MAP.injectObject(null, this, "AddFolderWizard.MainPage");

          setIcon(FILE_SYSTEM_ICON);
        }

        public void setVisible(boolean visible) {
            if (visible) {
              m_Name.requestFocus();
            }
        }

        public boolean performFinish() {
            // The created node is not kept; the FolderNode constructor receives the parent and the
            // trimmed name.
            m_Parent.getContentModel().new FolderNode(
                    m_Parent,
                    m_Name.getText().trim());

            return true;
        }

        public boolean canFlipToNextPage() {
            return false;
        }

        public IWizardPage getNextPage() {
            return null;
        }

        public boolean isPageComplete() {
            boolean ret = false;
            // Trimming here and in performFinish means the checked name and the created name
            // agree. For example, "  Docs " is checked and created as "Docs".
            String name = m_Name.getText().trim();

            if (name.length() == 0) {
                setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"));
            } else if (m_Parent.getNode(name) != null) {
                setError(Bundle.ARCH.getString("Wizard.NAME_EXISTS"));
            } else {
                setError(null);
                ret = true;
            }

            IWizardContainer c = m_Wizard.getContainer();
            // The container can be null before the wizard is shown, so the message refresh is
            // skipped in that case.
            if (c != null) c.updateMessage();

            return ret;
        }

        public void actionPerformed(ActionEvent ev) {
          // Enter in the name field fires this listener and asks the container to finish.
          m_Wizard.getContainer().finish();
        }

        public void setWizard(IWizard newWizard) {
          super.setWizard(newWizard);
          m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
          m_Component.setLayout(new BorderLayout());

          JPanel north = new JPanel(new BorderLayout());
          JLabel label = SwingFactory.newLabel("name-label");
          label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
          north.add(label, BorderLayout.WEST);

          m_Name = SwingFactory.newTextField("name");
          // Each edit of the name is reported to the wizard through FieldWatcher.
          m_Name.getDocument().addDocumentListener(
                  new FieldWatcher(m_Wizard));
          m_Name.addActionListener(this);
          north.add(m_Name, BorderLayout.CENTER);

          m_Component.add(north, BorderLayout.NORTH);

          I18N.PERSPECTIVE_MAP.injectComponents(
                  "AddFolderWizard.MainPage.", m_Component);
        }
    }
}

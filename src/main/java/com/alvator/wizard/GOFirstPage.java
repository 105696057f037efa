package com.alvator.wizard;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JTextField;

/**
 * The first page of a node's wizard: the node's name (its text) in a field named NAME with its
 * label NAME_LABEL at the top; subclasses add their components below.
 */
public class GOFirstPage<T extends InOutGO> extends RelativeLayoutWizardPage {

    public static final String NAME = "GOFirstPage.name";
    public static final String NAME_LABEL = "GOFirstPage.name-label";

    public GOFirstPage(T go, String name, String next) {
        super(name, next);
        m_GO = go;
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        m_Name = addField(NAME, SwingFactory.newLabel(NAME_LABEL));
        m_Name.setText(m_GO.getText());
        m_Name.setEditable(!m_GO.isReadOnly());
        stickTop(NAME);
        stickRight(NAME);
    }

    /** Gives the node the name entered. */
    public void performFinish() {
        if (m_Name != null) {
            m_GO.setText(m_Name.getText());
        }
    }

    protected final T m_GO;
    protected JTextField m_Name;
}

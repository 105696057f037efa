package com.alvator.wizard;

import com.alvator.ensemble.I18N;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.wizard.Wizard;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;

/**
 * Base of the wizards that edit a node of a data flow diagram. The title is a key of the
 * designer's resources.
 */
public class GOWizard extends Wizard {

    public GOWizard(String titleKey) {
        super(I18N.ENSEMBLE.getString(titleKey));
    }

    /**
     * Lets the user pick a colour, starting from the target's background, and makes it the
     * target's background.
     */
    public static void colorAction(Component parent, JComponent target) {
        Color c = JColorChooserEx.showDialog(parent, target.getBackground());
        if (c != null) {
            target.setBackground(c);
            target.repaint();
        }
    }
}

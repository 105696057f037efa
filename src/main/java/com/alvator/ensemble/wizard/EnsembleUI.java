/*
 * Builds the wizard's colour-dots button, giving it a localized label, the component name "color"
 * and the caller's listener.
 */
package com.alvator.ensemble.wizard;

import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NBypass;

import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 *  Builds Swing GUI components used in the Ensemble wizard.
 */
public class EnsembleUI
{

   public static JButton newColorDots(ActionListener al)
   {
      String   label = I18N.ENSEMBLE.getString("ColourDots");
      JButton  b = I18NBypass.newButton(label);
      b.setName("color");
      b.addActionListener(al);

      return(b);
   }

}

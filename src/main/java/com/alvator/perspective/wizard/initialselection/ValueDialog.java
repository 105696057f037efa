/*
 * Shows a modal dialog that asks for a single value through an editable combo box prefilled with
 * the given choices. OK sets a flag and closes the dialog, and Cancel only closes it. Callers
 * optionally call setValue before showing, then check isOk and read getValue.
 */
package com.alvator.perspective.wizard.initialselection;

import com.alvator.perspective.I18N;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ValueDialog
  extends EscapableDialog
{
  private final JComboBox m_Field;
  /**
   * Stays false unless ok runs, so closing the dialog any other way counts as cancel.
   */
  private boolean         m_Ok;

  public ValueDialog ( JFrame parent, Vector<String> choices )
  {
    super ( parent );
    setLayout ( new BorderLayout() );
    ( (JComponent) getContentPane() ) .setBorder ( BorderFactory
        .createEmptyBorder ( 5, 5, 5, 5 ) );
    setTitle ( I18N.PERSPECTIVE .getString ( "ValueDialog.TITLE" ) );

    JPanel north = new JPanel ( new BorderLayout() );
    JLabel label = SwingFactory.newLabel ( "field-label" );
    label .setBorder ( BorderFactory .createEmptyBorder ( 0, 0, 0, 10 ) );
    north .add ( label, BorderLayout.WEST );

    m_Field = SwingFactory.newComboBox ( "field", choices );
    // Editable so the user can type a value that is not among the preloaded choices.
    m_Field .setEditable ( true );
    north .add ( m_Field );

    JPanel south = new JPanel ( new FlowLayout ( FlowLayout.CENTER ) );
    south .add ( SwingFactory .newOkButton ( new CodeBlock ( this, "ok" ) ) );
    south .add ( SwingFactory .newCancelButton ( new CodeBlock ( this, "cancel" ) ) );

    add ( north, BorderLayout.NORTH );
    add ( south, BorderLayout.SOUTH );

    // Texts are injected before pack so the computed size fits the localized labels.
    I18N .PERSPECTIVE_MAP .injectComponents ( "ValueDialog.", this );
    pack();
  }

  public void ok()
  {
    m_Ok = true;
    dispose();
  }

  public void cancel()
  {
    dispose();
  }

  public boolean isOk()
  {
    return m_Ok;
  }

  public void setValue ( String value )
  {
    m_Field .setSelectedItem ( value );
  }

  /**
   * Returns the combo's current item, which may be typed text not among the choices.
   */
  public String getValue()
  {
    return (String) m_Field .getSelectedItem();
  }
}

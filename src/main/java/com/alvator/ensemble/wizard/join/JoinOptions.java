/*
 * Panel for join options: a cross-join checkbox, combo boxes for the zero-secondary and
 * multiple-secondary actions, and text fields for a primary and a secondary prefix. The action
 * getters and setters exchange ids from the ID arrays, while the combo boxes show the localized
 * text of the matching keys. Checking cross disables both combo boxes. Components are placed by
 * ArchLayout rules that refer to them by their component names, so every name given at creation
 * must match those used in layoutComponents.
 */
package com.alvator.ensemble.wizard.join;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.property.Name;
import com.alvator.ui.SwingFactory;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

class JoinOptions
    extends JPanel
    implements ItemListener
{

  /**
   * Parallel to ZERO_ACTION_KEYS: index i pairs an id returned by getZeroSecondary with the
   * resource key of its label, so both arrays must keep the same length and order.
   */
  public static final String[] ZERO_ACTION_IDS
      =
      {
          "Keep", "Discard", //$NON-NLS-1$ //$NON-NLS-2$
      };
  public static final String[] ZERO_ACTION_KEYS
      =
      {
          "JoinWizard.Zero.Keep", "JoinWizard.Zero.Discard", //$NON-NLS-1$ //$NON-NLS-2$
      };

  /**
   * Parallel to MULTIPLE_ACTION_KEYS; for example "Repeat" at index 1 is shown with the text of
   * JoinWizard.Multiple.Repeat.
   */
  public static final String[] MULTIPLE_ACTION_IDS
      =
      {
          "Keep", "Repeat", "Discard", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      };
  public static final String[] MULTIPLE_ACTION_KEYS
      =
      {
          "JoinWizard.Multiple.Keep",  //$NON-NLS-1$
          "JoinWizard.Multiple.Repeat",  //$NON-NLS-1$
          "JoinWizard.Multiple.Discard", //$NON-NLS-1$
      };

  private JCheckBox     m_CrossJoin;
  private I18NComboBox  m_ZeroSecondary;
  private I18NComboBox  m_MultipleSecondary;
  private JTextField    m_PrimaryPrefix;
  private JTextField    m_SecondaryPrefix;

  public JoinOptions()
  {
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    ArchLayout layout = new ArchLayout();
    setLayout(layout);

    m_CrossJoin = SwingFactory.newCheckBox("cross"); //$NON-NLS-1$
    // Toggling the checkbox calls itemStateChanged, which re-enables or disables the combo boxes.
    m_CrossJoin.addItemListener(this);

    I18NName[] zeroNames = I18NComboBox.buildModel(
                                                   ZERO_ACTION_IDS, I18N.ENSEMBLE, ZERO_ACTION_KEYS);
    m_ZeroSecondary = new I18NComboBox(zeroNames);
    // The layout rules find the combo box by this name.
    m_ZeroSecondary.setName("zero"); //$NON-NLS-1$

    I18NName[] multipleNames = I18NComboBox.buildModel(
                                                       MULTIPLE_ACTION_IDS, I18N.ENSEMBLE, MULTIPLE_ACTION_KEYS);
    m_MultipleSecondary = new I18NComboBox(multipleNames);
    m_MultipleSecondary.setName("multiple"); //$NON-NLS-1$
    m_PrimaryPrefix = SwingFactory.newTextField("primary"); //$NON-NLS-1$
    m_SecondaryPrefix = SwingFactory.newTextField("secondary"); //$NON-NLS-1$

    add(m_CrossJoin);
    add(SwingFactory.newLabel("zero-label")); //$NON-NLS-1$
    add(SwingFactory.newLabel("multiple-label")); //$NON-NLS-1$
    add(m_ZeroSecondary);
    add(m_MultipleSecondary);
    add(SwingFactory.newLabel("primary-label")); //$NON-NLS-1$
    add(m_PrimaryPrefix);
    add(SwingFactory.newLabel("secondary-label")); //$NON-NLS-1$
    add(m_SecondaryPrefix);
    layoutComponents(layout);
  }

  private void layoutComponents(ArchLayout layout)
  {
    // The checkbox sits at the top-left corner.
    layout.stickLeft("cross"); //$NON-NLS-1$
    layout.stickTop("cross"); //$NON-NLS-1$

    layout.stickLeft("zero-label"); //$NON-NLS-1$
    // Each label is pinned to the left edge and vertically centred on its control.
    layout.vCenter("zero-label", "zero"); //$NON-NLS-1$ //$NON-NLS-2$

    layout.stickLeft("multiple-label"); //$NON-NLS-1$
    layout.vCenter("multiple-label", "multiple"); //$NON-NLS-1$ //$NON-NLS-2$
    // Both combo boxes sit 5 pixels right of both labels, so they share one column whatever the
    // label widths.
    layout.putRight(
                    "zero", "zero-label,multiple-label", 5);//$NON-NLS-1$ //$NON-NLS-2$
    layout.stickRight("zero"); //$NON-NLS-1$
    // The zero combo box is 10 pixels below the checkbox and the multiple combo box is aligned
    // below it; both stretch to the right edge.
    layout.putBelow("zero", "cross", 10); //$NON-NLS-1$ //$NON-NLS-2$
    layout.stickRight("multiple"); //$NON-NLS-1$
    layout.alignBelow("multiple", "zero"); //$NON-NLS-1$ //$NON-NLS-2$

    layout.stickLeft("primary-label"); //$NON-NLS-1$
    layout.vCenter("primary-label", "primary"); //$NON-NLS-1$ //$NON-NLS-2$
    layout.stickLeft("secondary-label"); //$NON-NLS-1$
    layout.vCenter("secondary-label", "secondary"); //$NON-NLS-1$ //$NON-NLS-2$

    // The prefix fields repeat the same pattern, starting 10 pixels below the multiple combo box.
    layout.putRight(
                    "primary", "primary-label,secondary-label", 5);//$NON-NLS-1$ //$NON-NLS-2$
    layout.putBelow("primary", "multiple", 10); //$NON-NLS-1$ //$NON-NLS-2$
    layout.stickRight("primary"); //$NON-NLS-1$
    layout.alignBelow("secondary", "primary"); //$NON-NLS-1$ //$NON-NLS-2$
    layout.stickRight("secondary"); //$NON-NLS-1$

  }

  public boolean isCrossed()
  {
    return m_CrossJoin.isSelected();
  }

  public String getZeroSecondary()
  {
    // Returns an id such as "Keep", not the displayed text.
    return m_ZeroSecondary.getSelectedId();
  }

  public String getMultipleSecondary()
  {
    return m_MultipleSecondary.getSelectedId();
  }

  public String getPrimaryPrefix()
  {
    return m_PrimaryPrefix.getText();
  }

  public String getSecondaryPrefix()
  {
    return m_SecondaryPrefix.getText();
  }

  public void setCrossed(boolean b)
  {
    m_CrossJoin.setSelected(b);
    // setSelected fires no item event when the state does not change, so this direct call keeps
    // the combo boxes consistent, for example after setCrossed(false) on a new panel.
    updateButtons();
  }

  public void setZeroSecondary(String s)
  {
    // Takes an id from ZERO_ACTION_IDS, not the displayed label.
    m_ZeroSecondary.setSelectedId(s);
  }

  public void setMultipleSecondary(String s)
  {
    m_MultipleSecondary.setSelectedId(s);
  }

  public void setPrimaryPrefix(String s)
  {
    m_PrimaryPrefix.setText(s);
  }

  public void setSecondaryPrefix(String s)
  {
    m_SecondaryPrefix.setText(s);
  }

  @Override
  public void itemStateChanged(ItemEvent ev)
  {
    updateButtons();
  }

  protected void updateButtons()
  {
    boolean crossed = isCrossed();
    // The combo values are kept while disabled and are still returned by the getters.
    m_ZeroSecondary.setEnabled(!crossed);
    m_MultipleSecondary.setEnabled(!crossed);
  }

  protected Name getName(Name[] names, String name)
  {
    // Linear search returning the first entry whose name equals name, or null when none does.
    for (int i = 0; i < names.length; i++)
    {
      if (names[i].getName().equals(name))
      {
        return names[i];
      }
    }
    return null;
  }
}

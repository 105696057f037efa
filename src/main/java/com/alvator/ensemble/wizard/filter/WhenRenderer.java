/*
 * Shows When list entries by their localized names: i18n turns each When's name into a resource
 * key, and the renderer passes the looked-up text to the default renderer instead of the object.
 */
package com.alvator.ensemble.wizard.filter;

import com.alvator.data2.datasource.filter.When;
import com.alvator.ensemble.I18N;
import com.alvator.util.StringUtil;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class WhenRenderer
    extends DefaultListCellRenderer
{

  @Override
  public Component getListCellRendererComponent(JList<?> list,
                                                Object value,
                                                int index,
                                                boolean isSelected,
                                                boolean cellHasFocus)
  {
    Object newValue = i18n(value);
    return super.getListCellRendererComponent(
                                              list, newValue, index, isSelected, cellHasFocus);
  }

  public static Object i18n(Object value)
  {
    Object newValue = value;
    if (newValue != null)
    {
      // A non-null value must be a When, otherwise this cast throws.
      String name = ((When) newValue).getName();
      if (StringUtil.notEmpty(name))
      {
        // Spaces become underscores to form the key, so the name "is empty" looks up
        // "When.is_empty".
        name = name.replace(' ', '_');
        newValue = I18N.ENSEMBLE.getString("When." //$NON-NLS-1$
            + name);
      }
      else
      {
        // Unnamed entries show a single space rather than empty text.
        newValue = " "; //$NON-NLS-1$
      }
    }
    return newValue;
  }

}

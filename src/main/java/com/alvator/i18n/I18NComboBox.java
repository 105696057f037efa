package com.alvator.i18n;

import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box of {@link I18NName}s: it shows the localised labels and is
 * read and set by the ids.
 */
@SuppressWarnings("serial")
public class I18NComboBox extends JComboBox<I18NName>
{
    /**
     * Creates a combo box offering names.
     */
    public I18NComboBox(I18NName[] names)
    {
        super(new DefaultComboBoxModel<I18NName>(names));
    }

    /**
     * Creates a combo box offering ids[i] labelled with the string of keys[i] in the bundle with
     * the given base name (e.g. "i18n/erd").
     */
    public I18NComboBox(String[] ids, String bundleName, String[] keys)
    {
        this(buildModel(ids, RBWrapper.getWrappedBundle(bundleName), keys));
    }

    /**
     * Builds names from parallel arrays: ids[i] is labelled with the string of keys[i] in rb.
     */
    public static I18NName[] buildModel(String[] ids, ResourceBundle rb, String[] keys)
    {
        if (ids.length != keys.length) {
            throw new IllegalArgumentException("ids and keys differ in length: " + ids.length
                                               + " and " + keys.length);
        }
        I18NName[] ret = new I18NName[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ret[i] = new I18NName(ids[i], rb, keys[i]);
        }
        return ret;
    }

    /**
     * Returns the id of the selected name, or null if nothing is selected.
     */
    public String getSelectedId()
    {
        Object o = getSelectedItem();
        if (o instanceof I18NName) {
            return ((I18NName) o).getName();
        }
        return (o == null) ? null : o.toString();
    }

    /**
     * Selects the name with the given id. An unknown or null id clears the selection.
     */
    public void setSelectedId(String id)
    {
        if (id != null) {
            for (int i = 0; i < getItemCount(); i++) {
                I18NName n = getItemAt(i);
                if (n != null && id.equals(n.getName())) {
                    setSelectedIndex(i);
                    return;
                }
            }
        }
        setSelectedIndex(-1);
    }
}

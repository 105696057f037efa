package com.alvator.i18n;

import com.alvator.property.Name;

import java.util.ResourceBundle;

/**
 * A Name whose label is a localised string. The name is the id stored in
 * models (e.g. "Ascending"); the label is what lists and combo boxes show
 * (toString). Equality is by id, so <code>new I18NName(id)</code> finds the
 * labelled entry of a list.
 */
public class I18NName extends Name
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates a name whose label is the id itself.
     */
    public I18NName(String id)
    {
        super(id);
    }

    /**
     * Creates a name whose label is the string of key in rb.
     */
    public I18NName(String id, ResourceBundle rb, String key)
    {
        super(id, I18NUtil.getString(rb, key));
    }
}

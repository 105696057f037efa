package com.alvator.ui.property;

import com.alvator.i18n.I18NName;
import com.alvator.property.ChoicePropertyType;

import java.util.ResourceBundle;

/**
 * A choice type whose choices are stored by id and shown with localised labels: each choice is an
 * I18NName, so the property table lists the labels and stores the id of the one picked.
 */
public class I18NChoicePropertyType extends ChoicePropertyType
{
    /**
     * @param key the type's key, e.g. "Choice.BorderStyle"
     * @param ids the stored values
     * @param rb the bundle holding the labels
     * @param keys the label keys in rb, one per id, in the same order
     */
    public I18NChoicePropertyType(String key, String[] ids, ResourceBundle rb, String[] keys)
    {
        this(key, buildNames(ids, rb, keys));
    }

    public I18NChoicePropertyType(String key, I18NName[] names)
    {
        super(key, names);
    }

    private static I18NName[] buildNames(String[] ids, ResourceBundle rb, String[] keys)
    {
        if (ids.length != keys.length) {
            throw new IllegalArgumentException("ids and keys differ in length");
        }
        I18NName[] ret = new I18NName[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ret[i] = new I18NName(ids[i], rb, keys[i]);
        }
        return ret;
    }
}

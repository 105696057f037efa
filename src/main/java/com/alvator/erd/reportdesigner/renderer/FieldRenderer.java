/*
 * Shows a field in the designer as its control source's display name, or as an empty string when
 * the field has no control source.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.TextElement;

public class FieldRenderer extends TextElementRenderer
{
    public String getText(TextElement e)
    {
        Field field = (Field) e;

        ControlSource src = field.getControlSource();
        if (src != null)
        {
            return src.getDisplayNameValue();
        }
        else
        {
            return "";
        }
    }
}

package com.alvator.report2.raw;

import com.alvator.property.IStyle;
import com.alvator.report2.raw.model.Style;

import java.util.Map;

/**
 * Looks up and keeps the named styles of a report or stylesheet.
 */
public interface IStyleManager
{
    /**
     * The style of the name, looked up wherever the manager's styles come from, or null.
     */
    public IStyle lookupStyle(String name);

    /**
     * The style of the name, or null.
     */
    public IStyle getStyle(String name);

    public String[] getStyleNames();

    public int getStyleCount();

    public void addStyle(IStyle style);

    /**
     * The styles by name.
     */
    public Map<String,Style> getStyleMap();
}

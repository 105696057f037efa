package com.alvator.icons;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

/**
 * Icons of the repository file types. Every icon is a blank placeholder (see
 * {@link Placeholder}).
 */
public class FileIcons
{
    public static final ImageIcon CHART_FILE = Placeholder.small();

    public static final ImageIcon DATA_FILE = Placeholder.small();

    public static final ImageIcon DATASOURCE_FILE = Placeholder.small();

    public static final ImageIcon GLINT_FILE = Placeholder.small();

    public static final ImageIcon IMAGE_FILE = Placeholder.small();

    public static final ImageIcon MAP_FILE = Placeholder.small();

    public static final ImageIcon PERSPECTIVE_FILE = Placeholder.small();

    public static final ImageIcon SHP_FILE = Placeholder.small();

    public static final ImageIcon SVG_FILE = Placeholder.small();

    public static final ImageIcon TEMPLATE_FILE = Placeholder.small();

    private FileIcons()
    {
    }

    /**
     * Returns the icon of files with the given extension (without the dot, e.g. "xls"; case is
     * ignored). The same extension always gives the same icon.
     */
    public static ImageIcon getIcon(String extension)
    {
        String key = (extension == null) ? "" : extension.toLowerCase(Locale.ENGLISH);
        ImageIcon icon = s_ByExtension.get(key);
        if (icon == null) {
            icon = Placeholder.small();
            ImageIcon old = s_ByExtension.putIfAbsent(key, icon);
            if (old != null) {
                icon = old;
            }
        }
        return icon;
    }

    private static final Map<String, ImageIcon> s_ByExtension = new ConcurrentHashMap<String, ImageIcon>();
}

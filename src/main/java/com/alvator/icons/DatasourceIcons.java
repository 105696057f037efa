package com.alvator.icons;

import javax.swing.ImageIcon;

/**
 * Icons of the data source types and the data source wizard.
 * Every icon is a blank placeholder (see {@link Placeholder}).
 */
public class DatasourceIcons
{
    public static final ImageIcon BINARY = Placeholder.small();

    public static final ImageIcon COMPOSITE = Placeholder.small();

    public static final ImageIcon CSV = Placeholder.small();

    public static final ImageIcon EXCEL = Placeholder.small();

    public static final ImageIcon FILESYSTEM = Placeholder.small();

    public static final ImageIcon JAVA = Placeholder.small();

    public static final ImageIcon JDBC = Placeholder.small();

    public static final ImageIcon LDAP = Placeholder.small();

    public static final ImageIcon PROPERTIES = Placeholder.small();

    public static final ImageIcon RANDOM = Placeholder.small();

    public static final ImageIcon REFERENCE = Placeholder.small();

    public static final ImageIcon TABULAR = Placeholder.small();

    public static final ImageIcon XBASE = Placeholder.small();

    public static final ImageIcon XML = Placeholder.small();

    public static final ImageIcon DATASOURCE_IMAGE = Placeholder.wizard();

    private DatasourceIcons()
    {
    }
}

package com.alvator.report2.raw.property;

import com.alvator.property.PropertyType;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Format;
import com.alvator.report2.raw.model.Script;
import com.alvator.sax.BeanUtil;
import com.alvator.util.StringUtil;

import java.util.Locale;

/**
 * Custom property types
 */
public final class PropertyTypes
{
  /**
   * Each id is passed to exactly one type constructor below. Keep them distinct so no two types
   * share an id.
   */
  public static final int  TYPE_CONTROL_SOURCE  = 200;
  public static final int  TYPE_LOCALE          = 201;
  public static final int  TYPE_SCRIPT          = 202;
  public static final int  TYPE_FILE_PATH       = 203;
  public static final int  TYPE_WIZARD          = 204;
  public static final int  TYPE_FORMAT          = 205;
  public static final int  TYPE_STRING_SYNTAX   = 206;

  /** Control source. */
  public static final PropertyType CONTROL_SOURCE = new ControlSourcePropertyType();
  /** Locale. */
  public static final PropertyType LOCALE         = new LocalePropertyType();
  /** Script. */
  public static final PropertyType SCRIPT         = new ScriptPropertyType();
  /** File path. */
  public static final PropertyType FILE_PATH      = new FilePathPropertyType();
  /** Wizard. */
  public static final PropertyType WIZARD         = new WizardPropertyType();
  /** Format. */
  public static final PropertyType FORMAT         = new FormatPropertyType();
  /** String Syntax. */
  public static final PropertyType STRING_SYNTAX  = new StringSyntaxPropertyType();
  
  
  // Static initialization adds the property types to the type table

  static
  {
    // Static initializers run in text order, so this block runs after the constant fields above
    // and registers them once, when the class is first loaded. Moved above those fields, it would
    // register nulls. Each name repeats the name passed to that type's constructor.
    register("ControlSource", CONTROL_SOURCE);
    register("Locale",        LOCALE        );
    register("Script",        SCRIPT        );
    register("FilePath",      FILE_PATH     );
    register("Wizard",        WIZARD        );
    register("Format",        FORMAT        );
    register("StringSyntax",  STRING_SYNTAX );
  }

  /**
   * Registers the specified type.
   */
  private static void register(final String NAME, final PropertyType TYPE)
  {
    BeanUtil.registerType(NAME, TYPE);
  }

  /**
   * The control source property type class handles the type conversion of a control source.
   */
  private static class ControlSourcePropertyType extends PropertyType
  {
  	/**
     * Instantiates a new control source property type.
     */
    public ControlSourcePropertyType()
    {
      super(TYPE_CONTROL_SOURCE, "ControlSource");
    }

    /** {@inheritDoc} */
    public String toString(final Object VALUE)
    {
      // There is no null check here, unlike the Script and Locale types. VALUE must be a non-null
      // ControlSource.
      return ((ControlSource)VALUE).getText();
    }

    /** {@inheritDoc} */
    public Object toType(final String TEXT)
    {
      return new ControlSource(TEXT);
    }
  }

  /**
   * The script property type class handles the type conversion of a script.
   */
  private static class ScriptPropertyType extends PropertyType
  {
  	/**
     * Instantiates a new script property type.
     */
    public ScriptPropertyType()
    {
      super(TYPE_SCRIPT, "Script");
    }

    /** {@inheritDoc} */
    public String toString(final Object VALUE)
    {
      // Null is written as empty text. Reading "" back gives a Script holding empty text, not
      // null.
      if (VALUE == null)
        return "";
      return ((Script)VALUE).getText();
    }

    /** {@inheritDoc} */
    public Object toType(final String TEXT)
    {
      // The text form carries no language, so every script read back is JavaScript whatever it was
      // written as.
      return new Script("javascript", TEXT);
    }
  }

  /**
   * The locale property type class handles the type conversion of a locale.
   */
  private static class LocalePropertyType extends PropertyType
  {
    /**
     * Instantiates a new locale property type.
     */
    public LocalePropertyType()
    {
      super(TYPE_LOCALE, "Locale");
    }

    /** {@inheritDoc} */
    public String toString(final Object VALUE)
    {
      if (VALUE == null)
        return "";
      return ((Locale)VALUE).toString();
    }

    /** {@inheritDoc} */
    public Object toType(final String S)
    {
      // A null or blank string gives the JVM default locale instead of failing. Otherwise the text
      // is split on '_': "en" gives a language only, "en_US" adds a country, and "ja_JP_JP" adds a
      // variant. Pieces past the third are never used.
      if (S == null || S.trim().length() == 0)
        return Locale.getDefault();
      String[] ss = StringUtil.arrayOfSubstrings(S, '_');
      if (ss.length == 1)
        return new Locale(ss[0]);
      if (ss.length == 2)
        return new Locale(ss[0], ss[1]);
      return new Locale(ss[0], ss[1], ss[2]);
    }
  }

  /**
   * The file path property type class handles the type conversion of a file path.
   */
  private static class FilePathPropertyType extends PropertyType
  {
    /**
     * Instantiates a new file path property type.
     */
    public FilePathPropertyType()
    {
      super(TYPE_FILE_PATH, "FilePath");
    }

    /** {@inheritDoc} */
    public String toString(final Object VALUE)
    {
      // This is a pass-through both ways. VALUE must be a String or null; any other object fails
      // the cast.
      return (String)VALUE;
    }

    /** {@inheritDoc} */
    public Object toType(final String TEXT)
    {
      return TEXT;
    }
  }

  /**
   * The wizard property type class handles the type conversion of a wizard.
   */
  private static class WizardPropertyType extends PropertyType
  {
     public WizardPropertyType()
    {
      super(TYPE_WIZARD, "Wizard");
    }

    /** {@inheritDoc} */
    public String toString(final Object VALUE)
    {
      // This is the same pass-through as FILE_PATH. VALUE must be a String or null.
      return (String)VALUE;
    }

    /** {@inheritDoc} */
    public Object toType(final String TEXT)
    {
      return TEXT;
    }
  }

  /**
   * The format property type class handles the type conversion of a format.
   */
  private static class FormatPropertyType extends PropertyType
  {
    /**
     * Instantiates a new format property type.
     */
    public FormatPropertyType()
    {
      super(TYPE_FORMAT, "Format");
    }

    /** {@inheritDoc} */
    public String toString(final Object VALUE)
    {
      // VALUE is a Format or the type string given back by toType. Only the type string is
      // written out.
      if (VALUE instanceof Format)
        return ((Format)VALUE).getType();
      return (String)VALUE;
    }

    /** {@inheritDoc} */
    public Object toType(final String TEXT)
    {
      return TEXT;
    }
  }

  /**
   * The  String Syntax property type class handles the type conversion of a String Syntax.
   */
  private static class StringSyntaxPropertyType extends PropertyType
  {
    /**
     * Instantiates a new string syntax property type.
     */
    public StringSyntaxPropertyType()
    {
      super(TYPE_STRING_SYNTAX, "StringSyntax");
    }

    /** {@inheritDoc} */
    public String toString(final Object VALUE)
    {
      // This is written much like FORMAT, but VALUE must be a Format, and only its type string
      // is kept.
      Format f = (Format)VALUE;
      return f.getType();
    }

    /** {@inheritDoc} */
    public Object toType(final String TEXT)
    {
      return TEXT;
    }
  }
}

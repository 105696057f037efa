/*
 * Loads the PCL printer setup from pcl.xml, taken from the configuration directory if the file
 * exists there and otherwise from config/pcl.xml on the context class loader. The constructor
 * parses it in one pass, reading property elements first so that the VariableSubstitution built
 * over this object can resolve them through getValue while font and mapping attributes are read.
 * Each font element becomes a PCLFont keyed by its integer id, and each map element links a
 * logical font name to one of those ids, with a default id for unknown names. Callers turn a name
 * into an id with getFontId, then pass that id to selectFont, writeHeader and writeBytes, which
 * act only when a font with that id was loaded.
 */
package com.alvator.report2.engine;

import com.alvator.arch.Elixir;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import com.alvator.util.VariableSubstitution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class PCLConfig implements VariableSubstitution.ICallback
  {
  public static final String CONFIG = "pcl.xml";

  public PCLConfig()
    throws JDOMException, IOException
    {
    InputStream is = getConfigStream();
    Document config;
    try
      {
      // The finally block closes the stream even when parsing throws, and its null check covers
      // getConfigStream returning null.
      config = new SAXBuilder().build(is);
      }
    finally
      {
      if (is != null)
        is.close();
      }
    Element root = config.getRootElement();

    // properties
    //
    m_Properties = new HashMap();
    // A property without a name attribute is skipped, and a later property with the same name
    // replaces the earlier one in the map.
    Iterator it = root.getChildren("property").iterator();
    while (it.hasNext())
      {
      Element p = (Element) it.next();
      String name = p.getAttributeValue("name");
      String value = p.getText();
      if (name != null && value != null)
        m_Properties.put(name, value);
      }
    // Created only after every property is stored, because substitution calls back into getValue
    // on this object.
    VariableSubstitution vc = new VariableSubstitution(this);

    // fonts
    //
    m_Fonts = new HashMap();
    // The root must contain both a fonts element and a font-mapping element, since each is
    // dereferenced without a null check.
    Element fonts = root.getChild("fonts");
    Iterator its = fonts.getChildren("font").iterator();
    while (its.hasNext())
      {
      Element f = (Element) its.next();
      String idString = f.getAttributeValue("id");
      idString = vc.substitute(idString);
      String tfString = f.getAttributeValue("typeface");
      tfString = vc.substitute(tfString);

      String symbols = f.getAttributeValue("symbols");
      symbols = vc.substitute(symbols);
      String fixed = f.getAttributeValue("fixed");
      fixed = vc.substitute(fixed);
      String condensed = f.getAttributeValue("condensed");
      condensed = vc.substitute(condensed);
      // A missing or non-numeric id or typeface raises NumberFormatException, which drops only
      // this font after logging it, so the remaining fonts still load.
      try
        {
        PCLFont font = new PCLFont();
        Integer id = new Integer(idString);
        font.setId(id);
        if (tfString != null)
          font.setTypeFace(new Integer(tfString));
        if (symbols != null)
          font.setSymbols(symbols);
        // Any value other than Yes, in any letter case, sets the flag to false rather than leaving
        // it unset.
        if (fixed != null)
          font.setFixed("Yes".equalsIgnoreCase(fixed));
        if (condensed != null)
          font.setCondensed("Yes".equalsIgnoreCase(condensed));

        // Header and bytes texts are stored as file names, and PCLFont reads those files only when
        // they are first written.
        Element header = f.getChild("header");
        if (header != null)
          font.setHeader(vc.substitute(header.getText()));
        // Several bytes elements are kept in document order.
        Iterator bs = f.getChildren("bytes").iterator();
        while (bs.hasNext())
          {
          Element bytes = (Element) bs.next();
          font.addBytes(vc.substitute(bytes.getText()));
          }
        // A duplicate id replaces the font stored earlier under it.
        m_Fonts.put(id, font);
        }
      catch (NumberFormatException ex)
        {
        m_Log.error("Error parsing integer, id=" + idString + " typeface=" + tfString);
        }
      }

    m_Mapping = new HashMap();
    Element fontMapping = root.getChild("font-mapping");

    // Without a default element, or with a select value that does not parse, m_Default stays 0.
    Element d = fontMapping.getChild("default");
    if (d != null)
      {
      String defValue = d.getAttributeValue("select");
      defValue = vc.substitute(defValue);
      try
        {
        m_Default = Integer.parseInt(defValue);
        }
      catch (NumberFormatException ex)
        {
        m_Log.error("Can't interpret default " + defValue + " as an integer");
        }
      }
    Iterator its2 = fontMapping.getChildren("map").iterator();
    while (its2.hasNext())
      {
      Element map = (Element) its2.next();
      String name = map.getAttributeValue("name");
      name = vc.substitute(name);
      String font = map.getAttributeValue("font");
      font = vc.substitute(font);
      try
        {
        // An unparsable font attribute skips only this map entry, and a repeated name keeps the
        // last entry.
        Mapping mapping = new Mapping();
        mapping.name = name;
        mapping.font = Integer.parseInt(font);
        m_Mapping.put(name, mapping);
        }
      catch (NumberFormatException ex)
        {
        m_Log.error("Can't interpret font " + font + " as an integer");
        }
      }
    }

  /**
   * Any name without a map entry, null included, yields m_Default, so with a default select of 3
   * an unknown name maps to font 3.
   */
  public int getFontId(String name)
    {
    Mapping m = (Mapping) m_Mapping.get(name);
    if (m == null)
      return m_Default;
    return m.font;
    }

  /**
   * Writes nothing when no font was loaded under this id, the same as writeBytes and selectFont
   * below.
   */
  public void writeHeader(Integer id, PCLStream s)
    {
    PCLFont font = (PCLFont) m_Fonts.get(id);
    if (font != null)
      font.writeHeader(s);
    }

  public void writeBytes(Integer id, PCLStream s)
    {
    PCLFont font = (PCLFont) m_Fonts.get(id);
    if (font != null)
      font.writeBytes(s);
    }

  public void selectFont(Integer id, String sz, boolean bold, boolean italic, PCLStream s)
    {
    PCLFont font = (PCLFont) m_Fonts.get(id);
    if (font != null)
      font.selectFont(s, sz, bold, italic);
    }

  /**
   * An external pcl.xml in the configuration directory takes precedence over the copy on the class
   * path. Returns null if the file exists but cannot be opened, or if the class-path resource is
   * not found.
   */
  private InputStream getConfigStream()
    {
    // check for config directory
    //
    File file = new File(Elixir.getConfigDir(), CONFIG);
    if (file.exists())
      {
      try
        {
        m_Log.info("Reading from file, " + file.getAbsolutePath());
        return new FileInputStream(file);
        }
      catch (FileNotFoundException e)
        {
        e.printStackTrace();
        return null;
        }
      }
    else
      {
      m_Log.info("Reading from within jar/war archive, config/" + CONFIG);
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      return cl.getResourceAsStream("config/" + CONFIG);
      }
    }

  /**
   * Callback for VariableSubstitution: a property from pcl.xml wins over a JVM system property of
   * the same name, and the result is null if neither exists.
   */
  public String getValue(String variable)
    {
    if (m_Properties.containsKey(variable))
      return (String) m_Properties.get(variable);
    else
      return System.getProperty(variable);
    }

  private Map m_Properties;
  private Map m_Fonts;
  private Map m_Mapping;
  /**
   * Font id that getFontId returns for names with no mapping.
   */
  private int m_Default;
  private static final Logger m_Log = Logger.getLogger(PCLConfig.class);

  private class Mapping
    {
    String name;
    int font;
    }
  }

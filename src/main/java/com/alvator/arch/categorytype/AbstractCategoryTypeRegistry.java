package com.alvator.arch.categorytype;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * A registry of categories and types read from an XML description:
 * <pre>
 * &lt;categories&gt;
 *   &lt;category name="Bar" icon="path/of/bar.png"&gt;
 *     &lt;type name="Bar-Vertical" icon="path/of/vertical.png"/&gt;
 *   &lt;/category&gt;
 * &lt;/categories&gt;
 * </pre>
 * Icons are class-path resources. The texts come from the resource bundle under the names (the
 * name itself when the bundle lacks it). A copy made with clone can be narrowed (removeCategory,
 * removeType) without changing the original.
 */
public abstract class AbstractCategoryTypeRegistry implements ICategoryTypeRegistry, Cloneable
{
    protected AbstractCategoryTypeRegistry(Logger log, ResourceBundle rb)
    {
        m_Log = log != null ? log : Logger.getLogger(AbstractCategoryTypeRegistry.class);
        m_Bundle = rb;
    }

    /**
     * The XML description; null when there is none.
     */
    protected abstract InputStream getConfigStream();

    /**
     * Reads the description. A missing or broken description leaves the registry empty (and is
     * logged).
     */
    protected void load()
    {
        InputStream is = getConfigStream();
        if (is == null)
        {
            m_Log.warn("No category description for " + getClass().getName());
            return;
        }
        try
        {
            Document doc = new SAXBuilder().build(is);
            for (Element c : doc.getRootElement().getChildren("category"))
            {
                String cat = c.getAttributeValue("name");
                if (cat == null)
                {
                    continue;
                }
                List<String> types = new ArrayList<String>();
                m_Types.put(cat, types);
                putIcon(cat, c.getAttributeValue("icon"));
                for (Element t : c.getChildren("type"))
                {
                    String type = t.getAttributeValue("name");
                    if (type != null)
                    {
                        types.add(type);
                        putIcon(type, t.getAttributeValue("icon"));
                    }
                }
            }
        }
        catch (JDOMException ex)
        {
            m_Log.error("Cannot read the category description: " + ex, ex);
        }
        catch (IOException ex)
        {
            m_Log.error("Cannot read the category description: " + ex, ex);
        }
        finally
        {
            try
            {
                is.close();
            }
            catch (IOException ex)
            {
                // nothing to do
            }
        }
    }

    public synchronized List<String> getCategories()
    {
        return new ArrayList<String>(m_Types.keySet());
    }

    public synchronized List<String> getTypes(String category)
    {
        List<String> types = m_Types.get(category);
        return types != null ? new ArrayList<String>(types) : Collections.<String>emptyList();
    }

    public synchronized String getCategoryOf(String type)
    {
        for (Map.Entry<String, List<String>> e : m_Types.entrySet())
        {
            if (e.getValue().contains(type))
            {
                return e.getKey();
            }
        }
        return null;
    }

    public String getCategoryText(String category)
    {
        return text(category);
    }

    public String getTypeText(String type)
    {
        return text(type);
    }

    public synchronized Icon getCategoryIcon(String category)
    {
        return m_Icons.get(category);
    }

    public synchronized Icon getTypeIcon(String type)
    {
        return m_Icons.get(type);
    }

    /**
     * Leaves the category (and its types) out.
     */
    public synchronized void removeCategory(String category)
    {
        m_Types.remove(category);
    }

    /**
     * Leaves the type out of its category.
     */
    public synchronized void removeType(String type)
    {
        for (List<String> types : m_Types.values())
        {
            types.remove(type);
        }
    }

    /**
     * A copy whose categories and types can be changed apart from this registry's.
     */
    @Override
    public synchronized Object clone()
    {
        try
        {
            AbstractCategoryTypeRegistry copy = (AbstractCategoryTypeRegistry) super.clone();
            copy.m_Types = new LinkedHashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> e : m_Types.entrySet())
            {
                copy.m_Types.put(e.getKey(), new ArrayList<String>(e.getValue()));
            }
            copy.m_Icons = new HashMap<String, Icon>(m_Icons);
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    private String text(String name)
    {
        if (name == null || m_Bundle == null)
        {
            return name;
        }
        try
        {
            String s = m_Bundle.getString(name);
            return s != null ? s : name;
        }
        catch (MissingResourceException ex)
        {
            return name;
        }
    }

    private void putIcon(String name, String path)
    {
        if (path == null || path.length() == 0)
        {
            return;
        }
        String p = path.startsWith("/") ? path.substring(1) : path;
        URL url = getClass().getClassLoader().getResource(p);
        if (url != null)
        {
            m_Icons.put(name, new ImageIcon(url));
        }
    }

    protected final Logger m_Log;
    protected final ResourceBundle m_Bundle;
    private Map<String, List<String>> m_Types = new LinkedHashMap<String, List<String>>();
    private Map<String, Icon> m_Icons = new HashMap<String, Icon>();
}

package com.alvator.wizard;

import com.alvator.report2.I18N;
import com.alvator.ui.ImageManager;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.MissingResourceException;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * A wizard whose pages and choices are described by an XML configuration, read from
 * getConfigStream() the first time the pages are needed:
 *
 * <pre>
 * &lt;wizard&gt;
 *   &lt;page class="a.b.FirstPage"/&gt;
 *   &lt;page class="a.b.OtherPage" name="Page Name" next="Next Page Name"/&gt;
 *   &lt;type name="i18n key" icon="icon file"&gt;
 *     &lt;report id="..." name="i18n key" icon="icon file" next="Page Name"/&gt;
 *   &lt;/type&gt;
 * &lt;/wizard&gt;
 * </pre>
 *
 * Each page element names a page class. Pages with name and next attributes are made with the
 * (String name, String next) constructor, others with the no-argument one. The first page is the
 * starting page. Other elements (the types and their items) are left for the pages to read from
 * getConfig().
 */
public abstract class ConfigWizard extends Wizard
{
    public ConfigWizard(String title)
    {
        super(title);
    }

    /**
     * @return the configuration XML, or null if there is none
     */
    protected abstract InputStream getConfigStream();

    /**
     * An icon named in the configuration. By default the name is a class path resource.
     */
    public Icon getIconResource(String name)
    {
        return ImageManager.getIconResource(name);
    }

    /**
     * The text for a name in the configuration, looked up as a resource key; the name itself when
     * there is no such key.
     */
    public String getText(String key)
    {
        if (key == null) {
            return "";
        }
        try {
            return I18N.ERD.getString(key);
        } catch (MissingResourceException ex) {
            return key;
        }
    }

    /**
     * The root element of the configuration; an empty one if it could not be read.
     */
    public Element getConfig()
    {
        ensureLoaded();
        return m_Config;
    }

    public IWizardPage[] getPages()
    {
        ensureLoaded();
        return m_Pages.toArray(new IWizardPage[m_Pages.size()]);
    }

    @Override
    public IWizardPage getStartingPage()
    {
        ensureLoaded();
        return super.getStartingPage();
    }

    @Override
    public IWizardPage getPage(String name)
    {
        ensureLoaded();
        return super.getPage(name);
    }

    /**
     * Reads the configuration and builds its pages, once. A page class that cannot be made is
     * logged and left out.
     */
    protected void ensureLoaded()
    {
        if (m_Config != null) {
            return;
        }
        m_Config = new Element("wizard");
        InputStream is = getConfigStream();
        if (is == null) {
            m_Log.error("No configuration for wizard " + getTitle());
            return;
        }
        try {
            Document doc = new SAXBuilder().build(is);
            m_Config = doc.getRootElement();
        } catch (JDOMException ex) {
            m_Log.error("Bad wizard configuration: " + ex, ex);
        } catch (IOException ex) {
            m_Log.error("Can't read wizard configuration: " + ex, ex);
        } finally {
            try {
                is.close();
            } catch (IOException ex) {
                // already read
            }
        }

        for (Element e : m_Config.getChildren("page")) {
            IWizardPage page = createPage(e);
            if (page != null) {
                m_Pages.add(page);
                page.setWizard(this);
            }
        }
    }

    protected IWizardPage createPage(Element e)
    {
        String className = e.getAttributeValue("class");
        String name = e.getAttributeValue("name");
        String next = e.getAttributeValue("next");
        try {
            Class<?> c = Class.forName(className, true, getClass().getClassLoader());
            if (name != null) {
                Constructor<?> ctor = c.getConstructor(String.class, String.class);
                return (IWizardPage) ctor.newInstance(name, next);
            }
            return (IWizardPage) c.getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            m_Log.error("Can't create wizard page " + className + ": " + ex, ex);
            return null;
        }
    }

    private static final Logger m_Log = Logger.getLogger(ConfigWizard.class);

    private Element m_Config;
}

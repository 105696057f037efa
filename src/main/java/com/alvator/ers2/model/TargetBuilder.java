/*
 * Converts a target's stored configuration between an XML string and an ERSTarget. Loading fills
 * the given target with its plain properties, adds JNDI settings for JMS targets and adds when and
 * target-ref routes for split targets. Saving writes the same structure back in the ERS 2.0
 * namespace. Unlike the file importer, neither direction substitutes properties, and loading
 * ignores enabled attributes on a target's properties.
 */
package com.alvator.ers2.model;

import com.alvator.ers2.target.ITargetPersister;
import com.alvator.ers2.target.JMSTarget;
import com.alvator.ers2.target.SplitTarget;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import com.alvator.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Public implementation of ITargetPersister for our default purpose.
 * Please see the ITargetPersister interface documentation for more details on this class.
 */
public class TargetBuilder implements ITargetPersister
{
    /**
    * Load contents into a given ERSTarget.
    */
    public void loadConfigFromString(String config, ERSTarget t) throws ParseException
    {
        m_Log.debug("loadConfigFromString");
        // Elements are matched by namespace URI, so the prefix does not matter. The root's own
        // name is not checked; only its children in this namespace are read.
        Namespace ns = Namespace.getNamespace("ers", "http://www.alvator.com/namespace/ers/2.0");

        Document doc = null;
        try {
            SAXBuilder builder = new SAXBuilder();
            // do not resolve external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            doc = builder.build(new StringReader(config));
        } catch (JDOMException e) {
            // Parser errors carry no usable position, so the offset is always 0.
            throw new ParseException(e.getMessage(), 0);
        } catch (IOException e) {
            throw new ParseException(e.getMessage(), 0);
        }

        Element root = doc.getRootElement();
        try {
            // Failures while filling the target, such as a missing JNDI block or an invalid when
            // test, become a ParseException that names the target.
            buildParameters(t, root, ns);
        } catch (Exception ex) {
            throw new ParseException("Cannot parse target with name :" + t.getName() + "." + ex.getMessage(), 0);

        }
    }

    /**
     * Sets each property as written and never changes the holder's own enabled flag.
     */
    private static void buildParameters(PropertyHolder ph, Element e, Namespace ns)
    {
        m_Log.debug("buildParameters");
        List<Element> props = e.getChildren("property", ns);
        for (Iterator<Element> it = props.iterator(); it.hasNext(); ) {
            Element p = it.next();
            String name = p.getAttributeValue("name");
            String value = p.getText();
            ph.setProperty(name, value);
        }
        if (ph instanceof JMSTarget) {
            Element jndiElement = e.getChild("properties", ns);
            // A JMS configuration must contain a properties element named jndi.properties;
            // saveConfigToString always writes one for JMS targets.
            if (!"jndi.properties".equals(jndiElement.getAttributeValue("name"))) {
                throw new RuntimeException("JNDI provider configuration is not found.");
            } else {
                List<Element> jndiProperties = jndiElement.getChildren("property", ns);
                JMSTarget jms = (JMSTarget) ph;
                Hashtable<String, String> jndiEnv = new Hashtable<String, String>();
                for (Iterator<Element> it = jndiProperties.iterator(); it.hasNext(); ) {
                    Element p = it.next();
                    String name = p.getAttributeValue("name");
                    String value = p.getText();
                    // Hashtable rejects null, so a JNDI property with no name attribute throws,
                    // and loadConfigFromString turns that into a ParseException.
                    jndiEnv.put(name, value);
                }
                jms.setJndiProperties(jndiEnv);
            }
        }
        if (ph instanceof SplitTarget) {
            SplitTarget st = (SplitTarget)ph;
            List<Element> whens = e.getChildren("when", ns);
            for (Iterator<Element> it = whens.iterator(); it.hasNext(); ) {
                Element w = it.next();
                String test = w.getAttributeValue("test");
                // An invalid regular expression throws here; a missing test gives a route that
                // matches without a pattern.
                ERSWhen when = new ERSWhen(test);
                st.addWhen(when);
                List<Element> targetRefs = w.getChildren("target-ref", ns);
                for (Iterator<Element> it2 = targetRefs.iterator(); it2.hasNext(); ) {
                    Element t = it2.next();
                    String targetName = t.getAttributeValue("name");
                    if (StringUtil.notEmpty(targetName)) {
                        ERSWhen.Target target = new ERSWhen.Target(targetName);
                        buildPlainParameters(target, t, ns);
                        when.addTarget(target);
                    }
                }
            }
        }
    }

    /**
     * The target-ref becomes enabled only if it has at least one property.
     */
    private static void buildPlainParameters(PropertyHolder ph, Element e, Namespace ns)
    {
        m_Log.debug("buildPlainParameters");
        List<Element> props = e.getChildren("property", ns);
        for (Element p : props) {
            String name = p.getAttributeValue("name");
            String value = p.getText();
            ph.setProperty(name, value);
            ph.setEnabled(true);
        }
    }

    /**
     * Save contents as a string.
     */
    public String saveConfigToString(ERSTarget t)
    {
        m_Log.debug("saveConfigToString"); 
        Namespace ns = Namespace.getNamespace("ers", "http://www.alvator.com/namespace/ers/2.0");
        Element root = new Element("target", ns);
        Map<String, String> properties = t.getProperties();
        // Properties are written in the map's iteration order.
        for (String key : properties.keySet()) {
            Element property = new Element("property", ns);
            property.setAttribute("name", key);
            property.setText(properties.get(key));
            root.addContent(property);
        }
        // The properties element is written even when there are no JNDI entries, so reloading a
        // JMS target still finds it.
        if (t instanceof JMSTarget) {
            JMSTarget jms = (JMSTarget) t;
            Hashtable<String, String> jndi = jms.getJndiProperties();
            Element jndiProperties = new Element("properties", ns);
            jndiProperties.setAttribute("name", "jndi.properties");
            for (String key : jndi.keySet()) {
                Element property = new Element("property", ns);
                property.setAttribute("name", key);
                property.setText(jndi.get(key));
                jndiProperties.addContent(property);
            }
            root.addContent(jndiProperties);
        }
        if (t instanceof SplitTarget) {
            SplitTarget split = (SplitTarget) t;
            List<ERSWhen> whens = split.getWhens();
            for (ERSWhen when : whens) {
                Element whenElement = new Element("when", ns);
                // A null test is left out, so reloading gives a route without a pattern again.
                if (when.getTest() != null) {
                    whenElement.setAttribute("test", when.getTest());
                }
                List<ERSWhen.Target> targetRefs = when.getTargets();
                for (ERSWhen.Target ref : targetRefs) {
                    Element targetElement = new Element("target-ref", ns);
                    // The target-ref's enabled flag is not written. On reload it is true if the
                    // target-ref has any properties and false otherwise.
                    targetElement.setAttribute("name", ref.getTargetName());
                    Map<String, String> refProps = ref.getProperties();
                    for (String propName : refProps.keySet()) {
                        Element property = new Element("property", ns);
                        property.setAttribute("name", propName);
                        property.setText(refProps.get(propName));
                        targetElement.addContent(property);
                    }
                    whenElement.addContent(targetElement);
                }
                root.addContent(whenElement);
            }
        }
        Document doc = new Document(root);
        // Uses XMLOutputter's default format.
        return new XMLOutputter().outputString(doc);
    }

    //------------------------------------------------------------------------

    private static Logger m_Log = Logger.getLogger(TargetBuilder.class);
}

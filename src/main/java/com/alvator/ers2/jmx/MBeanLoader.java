/*
 * Reads an ERS configuration XML file and registers each mbean it declares with the platform MBean
 * server. The constructor parses the file, collects the top-level properties into a substitution
 * map, adds elixir.home and elixir.config, then calls load for each mbean element in document
 * order. load creates and registers the instance, sets its single and array attributes converted
 * to the types the server reports, invokes the listed operations, and finally calls start. Names,
 * classes and values pass through substitute, so the map must be filled before any mbean is
 * loaded.
 */
package com.alvator.ers2.jmx;

import com.alvator.arch.Elixir;
import com.alvator.arch.safe.Safe;
import com.alvator.data2.ArgumentMap;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import com.alvator.util.StringUtil;
import com.alvator.util.base64.Base64Decoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This utility loads mbeans and start them.
 */
public class MBeanLoader {

    /**
     * All loading happens during construction. File and parse errors are logged, not thrown, so
     * the loader can come back with only some or none of the mbeans registered.
     */
    public MBeanLoader(File file) {
        m_MBeanServer = ManagementFactory.getPlatformMBeanServer();
        m_ClassLoader = Thread.currentThread().getContextClassLoader();

        FileInputStream in = null;
        try {
            m_Log.info("Loading " + file.getAbsolutePath());
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            in = new FileInputStream(file);
            Document doc = builder.build(in);
            Element ers = doc.getRootElement();
            m_Namespace = ers.getNamespace();
            String uri = m_Namespace.getURI();
            if (!uri.equals(MBeanLoader.ERS_NAMESPACE_URI)) {
                // This RuntimeException is not caught by the handlers below, so it leaves the
                // constructor; the finally block still closes the stream.
                throw new RuntimeException("Invalid URI. Expected " + MBeanLoader.ERS_NAMESPACE_URI);
            }
            //load properties
            m_PropertyHelper = new ArgumentMap.CallbackMap();
            List<Element> properties = ers.getChildren("property", m_Namespace);
            Iterator<Element> it = properties.iterator();
            while (it.hasNext()) {
                Element prop = it.next();
                String name = substitute(prop.getAttributeValue("name"));
                String value = substitute(prop.getText());
                m_Log.debug("Property " + name + " = " + value);
                if (name != null && value != null) {
                    m_PropertyHelper.put(name, value);
                }
            }
            // elixir.home
            m_PropertyHelper.put("elixir.home", Elixir.getHomeDir().getAbsolutePath());
            m_PropertyHelper.put("elixir.config", Elixir.getConfigDir().getAbsolutePath());
            //load mbeans
            Element mbeansRoot = ers.getChild("mbeans", m_Namespace);
            List<Element> mbeans = mbeansRoot.getChildren("mbean", m_Namespace);
            Iterator<Element> mbeanIt = mbeans.iterator();
            while (mbeanIt.hasNext()) {
                load(mbeanIt.next());
            }
        } catch (FileNotFoundException ex) {
            m_Log.error("FileNotFound: " + ex, ex);
        } catch (JDOMException ex) {
            m_Log.error("JDOMException: " + ex, ex);
        } catch (IOException ex) {
            m_Log.error("IOException: " + ex, ex);
        } finally {
            // The stream is closed on every path. A failure to close is only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    m_Log.warn("Unable to close " + file.getAbsolutePath() + ": " + ex, ex);
                }
            }
        }
    }

    /**
     * Each mbean is handled independently. A failure here is logged and the constructor goes on to
     * the next element.
     */
    private void load(Element e) {
        String name = substitute(e.getAttributeValue("name"));
        String code = substitute(e.getAttributeValue("class"));

        m_Log.debug("Loading mbean " + name);

        try {
            // MBean Name.
            ObjectName objname = new ObjectName(name);
            // MBean Class.
            Class cls = Class.forName(code, true, m_ClassLoader);
            // MBean Interface.
            Class clsMBean = Class.forName(code + "MBean", true, m_ClassLoader);
            // Manually annotate the mbean.
            Object mbean = new AnnotatedStandardMBean(cls.newInstance(), clsMBean);
            m_MBeanServer.registerMBean(mbean, objname);

            // Attribute types are read back from the server after registration, so that conversion
            // follows the interface, for example "int" or "java.lang.String".
            MBeanInfo info = m_MBeanServer.getMBeanInfo(objname);
            MBeanAttributeInfo[] attrs = info.getAttributes();

            Map<String, Object> attrTypeMap = new HashMap<String, Object>();
            for (int i = 0; i < attrs.length; i++) {
                attrTypeMap.put(attrs[i].getName(), attrs[i].getType());
            }

            // Set any single properties.
            List<Element> properties = e.getChildren("property", m_Namespace);
            Iterator<Element> it = properties.iterator();
            while (it.hasNext()) {
                Element prop = it.next();
                String pname = substitute(prop.getAttributeValue("name"));
                String pvalue = substitute(prop.getText());
                String enc = prop.getAttributeValue("encrypted");
                // decrypted values are kept out of the log
                String shownValue = pvalue;
                // Decryption runs after substitution, on the substituted text. The log shows
                // "******" instead of the value.
                if (StringUtil.notEmpty(enc) && "true".equals(enc)) {
                    pvalue = decode(pvalue);
                    shownValue = "******";
                }
                // If pname is not an attribute of the mbean, its type is null and convert returns
                // null, so only a warning is logged and nothing is set.
                Object ovalue = convert(pvalue, (String) attrTypeMap.get(pname));
                if (ovalue != null) {
                    m_Log.debug("setting property " + pname + "=" + shownValue);
                    Attribute attr = new Attribute(pname, ovalue);
                    m_MBeanServer.setAttribute(objname, attr);
                } else {
                    m_Log.warn("Can't get object value for " + pname + " = " + shownValue + " where attr type = " + attrTypeMap.get(pname));
                }
            }

            // Set any array properties.
            properties = e.getChildren("properties", m_Namespace);
            it = properties.iterator();
            while (it.hasNext()) {
                Element prop = it.next();
                String pname = substitute(prop.getAttributeValue("name"));
                List<Element> items = prop.getChildren("item", m_Namespace);
                Iterator<Element> itemIt = items.iterator();
                ArrayList<String> arrayOfVal = new ArrayList<String>();
                while (itemIt.hasNext()) {
                    Element propItem = itemIt.next();
                    String pvalue = substitute(propItem.getText());
                    arrayOfVal.add(pvalue);
                }
                String[] values = arrayOfVal.toArray(new String[arrayOfVal.size()]);
                String attrType = (String) attrTypeMap.get(pname);
                // An Integer array item that is not a number throws out of convert. The outer
                // catch then stops this mbean's remaining properties, operations and start.
                m_MBeanServer.setAttribute(objname, convert(pname, values, attrType));
            }

            // Invoke operation. 
            List<Element> invokes = e.getChildren("invoke", m_Namespace);
            Iterator<Element> itInvokes = invokes.iterator();
            while (itInvokes.hasNext()) {
                Element invoke = itInvokes.next();
                String methodName = substitute(invoke.getAttributeValue("name"));

                // Each object child supplies one argument. Its class attribute both selects the
                // conversion and forms the signature passed to invoke; an unsupported class yields
                // a null argument.
                List<Element> listParam = invoke.getChildren("object", m_Namespace);
                Object[] objParms = new Object[listParam.size()];
                String[] classNames = new String[listParam.size()];
                for (int i = 0; i < listParam.size(); i++) {
                    Element param = listParam.get(i);
                    String value = param.getText();
                    classNames[i] = param.getAttributeValue("class");
                    objParms[i] = convert(value, classNames[i]);
                }

                // A failing operation is logged, and the next one still runs.
                try {
                    m_MBeanServer.invoke(objname, methodName, objParms, classNames);
                    m_Log.debug(objname + ": " + methodName + " invoked ");
                } catch (Exception ex) {
                    m_Log.error(objname + ": " + methodName + " failed: " + ex, ex);
                }
            }


            // Invoke "start" method.
            try {
                // start is called last, with no arguments, after all attributes and operations.
                m_MBeanServer.invoke(objname, "start",
                        new Object[0],
                        new String[0]);
                m_Log.debug("MBean ," + objname.getCanonicalName() + ", start invoked");
            } catch (Exception ex) {
                // A missing start method surfaces as a ReflectionException wrapping
                // NoSuchMethodException. That case is passed over silently, and any other failure
                // is logged as a warning.
                if (!(ex instanceof ReflectionException && ex.getCause() instanceof NoSuchMethodException)) {
                    m_Log.log(Level.WARN, "MBean ," + objname.getCanonicalName() + ", cannot be started.", ex);
                }
            }

        } catch (Exception ex) {
            // Covers bad object names, classes that cannot be loaded or instantiated, registration
            // errors and attribute-setting errors. The steps after the failure are skipped for
            // this mbean only.
            m_Log.error("Error loading " + code + " : " + ex, ex);
        }
    }

    private String substitute(String s) {
        return ArgumentMap.substitute(s, m_PropertyHelper);
    }

    /**
     * Base64-decodes the text, decrypts the bytes with Safe, and reads the result as UTF-8. On any
     * failure it logs the error and returns the input unchanged.
     */
    private String decode(String enc) {
        try {
            byte[] in = Base64Decoder.decode(enc);
            byte[] ret = Safe.decrypt(in, "ElixirSafe");
            return new String(ret, "UTF-8");
        } catch (Exception ex) {
            m_Log.error("Unable to decode string \"" + enc + "\": " + ex, ex);
            return enc;
        }
    }

    /**
     * Converts string values to an Integer or String array attribute.
     * 
     * @return the attribute, or null if the type is not supported
     */
    private Attribute convert(String pname, String[] vals, String type) {
        Attribute attr = null;
        if (type.equals("[Ljava.lang.Integer;")) {
            Integer[] objs = new Integer[vals.length];
            for (int i = 0; i < vals.length; i++) {
                objs[i] = Integer.valueOf(vals[i]);
            }
            attr = new Attribute(pname, objs);
        } else if (type.equals("[Ljava.lang.String;")) {
            attr = new Attribute(pname, vals);
        } else {
            m_Log.error("Type not support for conversion of attribute: " + pname);
        }
        return attr;
    }

    /**
     * Returns null for a null or unsupported type, or when parsing fails. For example, "42" with
     * type "int" gives Integer 42, while "4x" gives null. Boolean never fails: any text other than
     * "true", ignoring case, gives false. A char takes the first character, and empty text throws
     * and yields null.
     */
    private Object convert(String val, String type) {
        if (type == null) {
            return null;
        }

        if (type.equals("java.lang.String")) {
            return val;
        }

        try {
            if (type.equals("java.lang.Integer") || type.equals("int")) {
                return Integer.valueOf(val);
            } else if (type.equals("java.lang.Short") || type.equals("short")) {
                return Short.valueOf(val);
            } else if (type.equals("java.lang.Long") || type.equals("long")) {
                return Long.valueOf(val);
            } else if (type.equals("java.lang.Float") || type.equals("float")) {
                return Float.valueOf(val);
            } else if (type.equals("java.lang.Double") || type.equals("double")) {
                return Double.valueOf(val);
            } else if (type.equals("java.lang.Byte") || type.equals("byte")) {
                return Byte.valueOf(val);
            } else if (type.equals("java.lang.Boolean") || type.equals("boolean")) {
                return Boolean.valueOf(val);
            } else if (type.equals("java.lang.Character") || type.equals("char")) {
                return val.charAt(0);
            }
        } catch (Exception ex) {           
        }
        return null;
    }
    
    /**
     * Captured at construction, so mbean classes are resolved through the creating thread's
     * context class loader.
     */
    private ClassLoader m_ClassLoader;
    private MBeanServer m_MBeanServer;
    private Namespace m_Namespace;
    /**
     * Substitution source for every name, class and value read in load.
     */
    private ArgumentMap.CallbackMap m_PropertyHelper;
    private Logger m_Log = Logger.getLogger(MBeanLoader.class);
    /**
     * Both this loader and MBeanComparator require this namespace on the root element.
     */
    public static final String ERS_NAMESPACE_URI = "http://www.alvator.com/namespace/ers/2.0";
}

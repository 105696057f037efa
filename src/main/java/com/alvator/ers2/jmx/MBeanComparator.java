/*
 * Compares two ERS configuration XML files and prints their differences to standard output. Each
 * file is parsed with external entities disabled and must have the ERS namespace on its root. Each
 * is then reduced to a Config holding its top-level property name/value pairs and a list of MBean
 * records, each with a class, single properties and item lists. dumpComparison prints the
 * properties found on only one side and the shared ones whose values differ, then does the same
 * for mbeans matched by name and for their attributes. Both configs are built in the constructor,
 * so the dump methods only read them.
 */
package com.alvator.ers2.jmx;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import com.alvator.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Command-line tool that loads two ERS configuration files and prints how their top-level
 * properties and their mbeans differ.
 */
public class MBeanComparator {

    /**
     * Needs two paths; any further arguments are ignored. With fewer, it prints usage and exits
     * with status -1.
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.out.println("Usage: MBeanComparator file1 file2");
            System.exit(-1);
        }
        MBeanComparator comp = new MBeanComparator(args[0], args[1]);
        comp.dumpComparison();
    }

    /**
     * Both files are parsed here. A parse failure surfaces as IOException and a wrong root
     * namespace as RuntimeException, so no half-built comparator is returned.
     */
    public MBeanComparator(String file1, String file2) throws IOException {
        m_Config1 = loadDocument1(file1);
        m_Config2 = loadDocument2(file2);
    }

    public void dumpComparison() {
        System.out.println("-- Comparison --");
        dumpPropertiesComparison();
        dumpMBeanComparison();
    }

    /**
     * Makes three passes over one scratch set: names only in #1, names only in #2, then names in
     * both whose values differ. The set is a HashSet, so lines within each group come in no
     * particular order.
     */
    protected void dumpPropertiesComparison() {
        Set<String> propNames1 = m_Config1.getPropertyNames();
        Set<String> propNames2 = m_Config2.getPropertyNames();
        Set<String> work = new HashSet<String>();
        work.addAll(propNames1);
        work.removeAll(propNames2);
        if (!work.isEmpty()) {
            System.out.println("#1 contains extra properties:");
            for (String s : work) {
                System.out.println(" + " + s + "=" + m_Config1.properties.get(s));
            }
        }
        // The scratch set must be cleared between passes, or the previous pass's names would leak
        // into the next result.
        work.clear();
        work.addAll(propNames2);
        work.removeAll(propNames1);
        if (!work.isEmpty()) {
            System.out.println("#2 contains extra properties:");
            for (String s : work) {
                System.out.println(" + " + s + "=" + m_Config2.properties.get(s));
            }
        }
        work.clear();
        work.addAll(propNames1);
        work.retainAll(propNames2);
        // The header is printed at most once, and only when at least one shared property differs.
        boolean headerShown = false;
        for (String s : work) {
            String v1 = m_Config1.properties.get(s);
            String v2 = m_Config2.properties.get(s);
            // Neither value is null here, because buildConfig stores a property only when both its
            // name and its text are non-null. For example, timeout=30 in #1 and timeout=60 in #2
            // prints " ~ timeout #1=30 #2=60".
            if (!v1.equals(v2)) {
                if (!headerShown) {
                    System.out.println("#1 and #2 property values differ:");
                    headerShown = true;
                }
                System.out.println(" ~ " + s + " #1="+v1 + " #2="+v2);
            }
        }
    }

    /**
     * Prints, in the manner of the properties: mbeans named only in #1, mbeans named only in #2,
     * then for mbeans of the same name each attribute (single or array property) whose value
     * differs or that only one of them sets. Output follows the order of the files.
     */
    protected void dumpMBeanComparison() {
        Map<String, MBean> mbeans1 = m_Config1.getMBeans();
        Map<String, MBean> mbeans2 = m_Config2.getMBeans();
        dumpExtraMBeans("#1", mbeans1, mbeans2);
        dumpExtraMBeans("#2", mbeans2, mbeans1);
        // LinkedHashSet keeps the shared mbean names in #1's file order.
        Set<String> work = new LinkedHashSet<String>(mbeans1.keySet());
        work.retainAll(mbeans2.keySet());
        boolean headerShown = false;
        for (String s : work) {
            Map<String, String> attrs1 = mbeans1.get(s).getAttributes();
            Map<String, String> attrs2 = mbeans2.get(s).getAttributes();
            // Takes the union of attribute names: #1's in order, then names that only #2 has.
            Set<String> names = new LinkedHashSet<String>(attrs1.keySet());
            names.addAll(attrs2.keySet());
            for (String a : names) {
                String v1 = attrs1.get(a);
                String v2 = attrs2.get(a);
                // This comparison allows for nulls, since an attribute missing on one side reads
                // as null and prints as "null". For example, {a=1,b=2} against {b=3,c=4} prints a
                // #1=1 #2=null, b #1=2 #2=3 and c #1=null #2=4.
                if (v1 == null ? v2 != null : !v1.equals(v2)) {
                    if (!headerShown) {
                        System.out.println("#1 and #2 mbean attributes differ:");
                        headerShown = true;
                    }
                    System.out.println(" ~ " + s + " " + a + " #1=" + v1 + " #2=" + v2);
                }
            }
        }
    }

    /** Prints the mbeans whose names the other file has no mbean of, under a header, if any. */
    private static void dumpExtraMBeans(String which, Map<String, MBean> mbeans, Map<String, MBean> others) {
        // Works on a copy because keySet is a view, and removeAll on it would delete entries from
        // the caller's map.
        Set<String> extra = new LinkedHashSet<String>(mbeans.keySet());
        extra.removeAll(others.keySet());
        if (!extra.isEmpty()) {
            System.out.println(which + " contains extra mbeans:");
            for (String s : extra) {
                System.out.println(" + " + s + " class=" + mbeans.get(s).code);
            }
        }
    }

    /**
     * loadDocument1 and loadDocument2 do the same work: parse the file, then build its Config.
     */
    private static Config loadDocument1(String file) throws IOException {
        return buildConfig(file, loadDocument(file));
    }

    private static Config loadDocument2(String file) throws IOException {
        return buildConfig(file, loadDocument(file));
    }

    /**
     * Turning off external general and parameter entities stops the parser from reading files or
     * URLs named in entity declarations. A JDOMException is rethrown as IOException with the
     * original as its cause.
     */
    private static Document loadDocument(String file) throws IOException {
        SAXBuilder sb = new SAXBuilder();
        sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            return sb.build(new File(file));
        } catch (JDOMException ex) {
            IOException ioex = new IOException("Unable to load XML");
            ioex.initCause(ex);
            throw ioex;
        }
    }

    /**
     * Only direct children of the root in the root's namespace count. The mbeans element is
     * optional; without it the config has no mbeans.
     */
    private static Config buildConfig(String file, Document doc) {
        Config ret = new Config(file, doc);
        Element ers = doc.getRootElement();
        Namespace ns = ers.getNamespace();
        String uri = ns.getURI();
        if (!uri.equals(MBeanLoader.ERS_NAMESPACE_URI)) {
            throw new RuntimeException("Invalid URI. Expected " + MBeanLoader.ERS_NAMESPACE_URI);
        }

        // properties
        for (Element prop : ers.getChildren("property", ns)) {
            String name = prop.getAttributeValue("name");
            String value = prop.getText();
            // Entries without a name attribute are skipped. A repeated name replaces the earlier
            // value but keeps the first position in the LinkedHashMap.
            if (name != null && value != null) {
                ret.addProperty(name, value);
            }
        }
        // mbeans
        Element mbeansRoot = ers.getChild("mbeans", ns);
        if (mbeansRoot != null) {
            for (Element mbean : mbeansRoot.getChildren("mbean", ns)) {
                ret.addMBean(new MBean(mbean));
            }
        }
        return ret;
    }

    /**
     * Holds one parsed file. Properties keep file order, and mbeans stay in a list so that
     * duplicate names survive until getMBeans.
     */
    private static class Config {

        public Config(String file, Document doc) {
            this.file = file;
            this.document = doc;
        }

        public void addProperty(String name, String value) {
            properties.put(name, value);
        }

        public void addMBean(MBean mbean) {
            mbeans.add(mbean);
        }

        public Set<String> getPropertyNames() {
            // Returns a read-only view that still reflects later additions to properties.
            return Collections.unmodifiableSet(properties.keySet());
        }

        /** The mbeans by name, in the order of the file; of two with one name the last is kept. */
        public Map<String, MBean> getMBeans() {
            // The map is rebuilt on every call from the list.
            Map<String, MBean> ret = new LinkedHashMap<String, MBean>();
            for (MBean mbean : mbeans) {
                ret.put(mbean.name, mbean);
            }
            return ret;
        }

        public final String file;
        public final Document document;
        public final Map<String, String> properties = new LinkedHashMap<String, String>();
        public final List<MBean> mbeans = new ArrayList<MBean>();
    }

    /**
     * Values are read as raw text, with no substitution or decryption. Encrypted properties are
     * therefore compared by their stored text.
     */
    private static class MBean {
        public MBean(Element mbean) {
            Namespace ns = mbean.getNamespace();
            name = mbean.getAttributeValue("name");
            code = mbean.getAttributeValue("class");
            for (Element prop : mbean.getChildren("property", ns)) {
                String pname = prop.getAttributeValue("name");
                String pvalue = prop.getText();
                String enc = prop.getAttributeValue("encrypted");
                // A property counts as encrypted only when the attribute is exactly "true".
                boolean isEnc = StringUtil.notEmpty(enc) && "true".equals(enc);
                properties.add(new Property(pname, pvalue, isEnc));
            }
            for (Element props : mbean.getChildren("properties", ns)) {
                String pname = props.getAttributeValue("name");
                ArrayList<String> values = new ArrayList<String>();
                for (Element propItem : props.getChildren("item", ns)) {
                    String pvalue = propItem.getText();
                    values.add(pvalue);
                }
                arrays.add(new PropertyArray(pname, values));
            }
        }

        /** The single properties' values and the array properties' items ("[a, b]") by name. */
        public Map<String, String> getAttributes() {
            Map<String, String> ret = new LinkedHashMap<String, String>();
            for (Property p : properties) {
                ret.put(p.name, p.value);
            }
            for (PropertyArray p : arrays) {
                // An array becomes List.toString of its items; items a and b give "[a, b]". Arrays
                // are put after single properties, so an array replaces a single property of the
                // same name.
                ret.put(p.name, p.values.toString());
            }
            return ret;
        }

        public final String name;
        public final String code;
        public final List<Property> properties = new ArrayList<Property>();
        public final List<PropertyArray> arrays = new ArrayList<PropertyArray>();
    }

    private static class Property {
        public Property(String name, String value, boolean encrypted) {
            this.name = name;
            this.value = value;
            this.encrypted = encrypted;
        }
        public final String name;
        public final String value;
        public final boolean encrypted;
    }

    private static class PropertyArray {
        public PropertyArray(String name, List<String> values) {
            this.name = name;
            this.values = values;
        }
        public final String name;
        public final List<String> values;
    }

    private final Config m_Config1;
    private final Config m_Config2;

}

/*
 * Reads an ERS configuration XML stream once, when the object is built, into in-memory properties,
 * MIME type names, target instances and roles. It then writes each group to the database through
 * its own import method, and each method returns an HTML report. Most attribute and text values
 * pass through ArgumentMap substitution against the properties read so far, with system properties
 * as the fallback. Values under target-ref elements are the exception and are taken as written.
 * Properties are read first, so later properties and sections can refer to them. Each import
 * method skips entries that already exist, and it logs and rethrows the first SQLException it
 * meets.
 */
package com.alvator.ers2.model;

import com.alvator.data2.ArgumentMap;
import com.alvator.ers2.db.MimeType;
import com.alvator.ers2.db.TargetAccessControl;
import com.alvator.ers2.db.TargetManagement;
import com.alvator.ers2.db.TargetParameter;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.target.JMSTarget;
import com.alvator.ers2.target.SplitTarget;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import com.alvator.util.StringUtil;
import com.alvator.web.html.HTMLElement;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
* Utility class to read ERS configuration file 
* and import all the targets into the database.
* It understands the property substitution which is handled 
* by ArgumentMap class.
*/
public class ERSTargetImportUtil
{
    /**
     * Parses the whole stream here. A bad or incomplete file throws an IOException, so no object
     * is made for it.
     */
    public ERSTargetImportUtil(InputStream inputStream) throws IOException
    {
        // The assert is checked only when assertions are enabled.
        assert inputStream != null;
        m_InputStream = inputStream;
        // Must finish before any import method runs, because the import methods read only the
        // collections it fills.
        readConfig();
    }

    /**
     * Create targets in database from parsed ERS configuration file.
     * @return report .
     */
    public HTMLElement importTargets() throws SQLException
    {
        HTMLElement div = new HTMLElement("div");
        div.addChild("h2").addText("Import Targets");
        // The targets live in a HashMap, so the import order is unspecified.
        for (String targetName : m_Targets.keySet()) {
            ERSTarget target = m_Targets.get(targetName);
            // The configured name is kept only as the map key until here, so it is copied onto the
            // instance before the instance is stored.
            target.setName(targetName);
            info(div, "Importing target: " + targetName);
            try {
                // Existence is checked by name only, so a target that already has a row under that
                // name is reported and left unchanged rather than updated.
                if (TargetManagement.getTargets(targetName).size() == 0) {
                    TargetManagement.addTarget(target);
                    status(div, "Success.");
                } else {
                    status(div, "The target '" + targetName + "' already exists in the database.");
                }
            } catch (SQLException e) {
                // The loop stops at the first database error: targets already added stay in the
                // database, and later targets are not tried.
                m_Log.warn("Error.", e);
                throw e;
            }
        }
        return div;
    }

    private void info(HTMLElement div, String msg)
    {
        m_Log.info(msg);
        div.addChild("div").addText(msg);
    }

    /**
     * Besides logging, this adds a br after the message, so each entry's report ends with a blank
     * line.
     */
    private void status(HTMLElement div, String msg)
    {
        m_Log.info(msg);
        HTMLElement child = div.addChild("div");
        child.addText(msg);
        div.addChild("br");
    }

    /**
     * Warnings are logged at warn level and shown in red in the report.
     */
    private void warn(HTMLElement div, String msg)
    {
        m_Log.warn(msg);
        HTMLElement child = div.addChild("div");
        child.setAttribute("style", "color: red;");
        child.addText(msg);
    }

    /**
    * Import constants as global target-parameters.
    * This method using ERS property parser to get all the constants
    * defined in ERS configuration file.
    */
    public HTMLElement importGlobalTargetParameters() throws SQLException
    {
        HTMLElement div = new HTMLElement("div");
        div.addChild("h2").addText("Import Target Constants");
        // Disabled properties are included too; their flag is stored with the value instead of
        // leaving them out.
        Map<String, String> properties = m_Properties.m_Properties;

        for (String name : properties.keySet()) {
            String value = properties.get(name);
            // Every key here was stored through put, so this is the file's enabled attribute,
            // which defaults to true when absent.
            boolean enabled = m_Properties.isEnabled(name);
            info(div, "Importing target constant: " + name);
            try {
                if (TargetManagement.searchGlobalTargetParameters(name).size() == 0) {
                    TargetManagement.addGlobalTargetParameter(new TargetParameter(name, value, enabled));
                    status(div, "Success.");
                } else {
                    status(div, "The target constant '" + name + "' already exists in the database.");
                }
            } catch (SQLException e) {
                m_Log.warn("Error.", e);
                throw e;
            }
        }
        return div;
    }

    /**
     * Import access control policy for every user and group found
     * in the configuration file <roles> section.
     * For example: 
     * <role name="debug" enabled="true" type="U" id="2256">
     *   <grant target="*"/> 
     * </role> 
     * Will grant the 'debug' user with ID 2256 access to system target '*' (super-access)
     */
    public HTMLElement importTargetAccessControlPolicies() throws SQLException
    {
        HTMLElement div = new HTMLElement("div");
        div.addChild("h2").addText("Import Target Access Control Policies");
        for (String subject : m_Roles.keySet()) {
            try {
                // The role name is looked up both as a database user and as a group, so one name
                // can yield both a user entry and a group entry.
                String userId = getUserId(subject);
                String groupId = getGroupId(subject);
                ERSRole role = m_Roles.get(subject);
                String type = role.getType();
                // An explicit type replaces only the lookup of that kind. For name "debug", type
                // "U", id "2256", userId becomes "2256", and groupId stays whatever a group named
                // "debug" resolves to, or null.
                if ("G".equals(type)) {
                    groupId = role.getID();
                } else if ("U".equals(type)) {
                    userId = role.getID();
                }
                boolean enabled = role.isEnabled();

                for (ERSRole.Permission x : role.getPermissions()) {
                    String target = x.target;
                    info(div, "Importing permission entry for role '" + subject + "' to access target '" + target + "'.");
                    // The subject "*" is stored as kind 'A' with subject "*", and continue skips
                    // the user and group handling for it.
                    if (subject.equals("*")) {
                        if (TargetManagement.getAccessControlPolicy('A', "*", target) == null) {
                            TargetManagement.addAccessControlPolicy(
                                new TargetAccessControl('A', "*", target, enabled));
                        } else {
                            status(div, "The permission entry exists in database already.");
                        }
                        continue;
                    }
                    // Only a warning: with both ids null, the two blocks below write nothing for
                    // this permission, and the loop goes on.
                    if (userId == null && groupId == null) {
                        warn(div, "Unknown user or group '" + subject + "'.");
                    }
                    if (userId != null) {
                        // Only entries that already exist get a status line; a newly added entry
                        // is shown only by the info line above.
                        if (TargetManagement.getAccessControlPolicy('U', userId, target) == null) {
                            TargetManagement.addAccessControlPolicy(
                                new TargetAccessControl('U', userId, target, enabled));
                        } else {
                            status(div, "The permission entry (for user " + subject + ") exists in database already.");
                        }
                    }
                    if (groupId != null) {
                        if (TargetManagement.getAccessControlPolicy('G', groupId, target) == null) {
                            TargetManagement.addAccessControlPolicy(
                                new TargetAccessControl('G', groupId, target, enabled));
                        } else {
                            status(div, "The permission entry (for group " + subject + ") exists in database already.");
                        }
                    }
                }
            } catch (SQLException e) {
                m_Log.warn("Error.", e);
                throw e;
            }
        }
        return div;
    }

    /**
     * Returns the user's database id as text, or null when no user has this name.
     */
    private String getUserId(String subject) throws SQLException
    {
        User u = UserManagement.getUserByName(subject);
        if (u != null) {
            return String.valueOf(u.getID());
        }
        return null;
    }

    /**
     * Returns the group's database id as text, or null when no group has this name.
     */
    private String getGroupId(String subject) throws SQLException
    {
        UserManagement.Group g = UserManagement.getGroupByName(subject);
        if (g != null) {
            return String.valueOf(g.getID());
        }
        return null;
    }

    public HTMLElement importMimeTypes() throws SQLException
    {
        HTMLElement div = new HTMLElement("div");
        div.addChild("h2").addText("Import MIME-Types");
        // m_MimeTypes is a TreeSet, so duplicates are already gone and types are imported in
        // sorted order.
        for (String type : m_MimeTypes) {
            info(div, "Importing MIME type: " + type);
            try {
                if (TargetManagement.getMimeType(type) == null) {
                    TargetManagement.addMimeType(new MimeType(type));
                    status(div, "Success.");
                } else {
                    status(div, "The MIME type exists in database already.");
                }
            } catch (SQLException e) {
                m_Log.warn("Error.", e);
                throw e;
            }
        }
        return div;
    }

    protected void readConfig() throws IOException
    {
        m_Log.debug("readConfig");

        // create temp object to hold intermediate values
        PropertiesCallback oldProps = m_Properties;
        // A fresh callback means substitution during this parse sees only properties from this
        // file plus system properties; the previous one is kept so it can be restored on failure.
        m_Properties = new PropertiesCallback();

        try {
            SAXBuilder builder = new SAXBuilder();
            // do not resolve external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = builder.build(m_InputStream);

            Element ers = doc.getRootElement();
            Namespace ns =  ers.getNamespace();
            // Kept for buildRole and buildParameters, which look up child elements in this
            // namespace.
            m_Namespace = ns;
            String uri = ns.getURI();
            // Child lookups below all use this namespace, so elements outside it are ignored.
            if (!uri.equals(ERS_NAMESPACE_URI)) {
                throw new RuntimeException("Invalid URI. Expected " + ERS_NAMESPACE_URI);
            }

            // properties
            List<Element> properties = ers.getChildren("property", ns);
            for (Iterator<Element> it = properties.iterator(); it.hasNext(); ) {
                Element prop = it.next();
                String name = prop.getAttributeValue("name");
                // Substitution can use only properties defined earlier in the file.
                name = substitute(name);

                String value = substitute(prop.getText());

                String enabled = prop.getAttributeValue("enabled");
                enabled = substitute(enabled);
                boolean propEnabled = true;
                // A property without an enabled attribute counts as enabled. Targets and roles
                // instead default to disabled. Any value other than "true", in any letter case,
                // gives false.
                if (enabled != null) {
                    propEnabled = Boolean.parseBoolean(enabled);
                }
                m_Log.debug("Property " + name + " = " + value);

                // A property whose name resolves to null is dropped.
                if (name != null && value != null) {
                    // A later property with the same name replaces the earlier value and flag.
                    m_Properties.put(name, value, propEnabled);
                }
            }

            // mime-types
            Set<String> tempMimeTypes = new TreeSet<String>();
            // The mime-types, targets and roles sections are all required. If one is missing,
            // getChild returns null, the failure is caught below, nothing from this file is kept
            // and an IOException is thrown.
            Element mimeTypesRoot = ers.getChild("mime-types", ns);
            List<Element> mimeTypes = mimeTypesRoot.getChildren("mime-type", ns);
            for (Iterator<Element> it = mimeTypes.iterator(); it.hasNext(); ) {
                Element mt = it.next();
                String name = mt.getAttributeValue("name");
                name = substitute(name);
                if (name != null) {
                    tempMimeTypes.add(name);
                }
            }

            // targets
            Map<String, ERSTarget> tempTargets = new HashMap<String, ERSTarget>();
            Element targetsRoot = ers.getChild("targets", ns);
            List<Element> targets = targetsRoot.getChildren("target", ns);
            for (Iterator<Element> it = targets.iterator(); it.hasNext(); ) {
                Element targ = it.next();
                // buildTarget catches its own exceptions, so one bad target is logged and does not
                // reject the file.
                buildTarget(tempTargets, targ);
            }

            // roles
            Map<String, ERSRole> tempRoles = new HashMap<String, ERSRole>();
            Element rolesRoot = ers.getChild("roles", ns);
            List<Element> roles = rolesRoot.getChildren("role", ns);
            for (Iterator<Element> it = roles.iterator(); it.hasNext(); ) {
                Element r = it.next();
                // Roles are keyed by name, so a later role with the same name replaces the earlier
                // one.
                buildRole(tempRoles, r);
            }

            // Assigned only after every section has parsed, so a failure leaves the earlier
            // collections in place.
            m_MimeTypes = tempMimeTypes;
            m_Targets = tempTargets;
            m_Roles = tempRoles;

        } catch (FileNotFoundException ex) {
            // A FileNotFoundException is rethrown as it is; the other failures below are wrapped
            // in IOException.
            m_Log.error("FileNotFound: " + ex);
            // Restores the properties from before this parse, matching the other collections,
            // which were never replaced.
            m_Properties = oldProps;
            throw ex;
        } catch (JDOMException ex) {
            m_Log.error("JDOMException: " + ex);
            m_Properties = oldProps;
            throw new IOException(ex);
        } catch (Throwable t) {
            // Every other error, such as a wrong namespace or a missing section, is also logged
            // and thrown as an IOException, so callers see the file was rejected.
            m_Log.error("Exception: " + t);
            m_Properties = oldProps;
            throw new IOException(t);
        }
    }

    /**
    * Apply ERS special property substitution. 
    */
    private String substitute(String s)
    {
        // The callback resolves each name from this file's properties first and from system
        // properties second.
        return ArgumentMap.substitute(s, m_Properties);
    }

    /**
     * Creates the instance from its class attribute through the no-argument constructor and casts
     * it to ERSTarget. Any failure, such as an unknown class, a class that is not an ERSTarget, or
     * a parameter error, is logged and does not stop the parse.
     */
    protected void buildTarget(Map<String, ERSTarget> targets, Element targ)
    {
        String name = targ.getAttributeValue("name");
        name = substitute(name);
        String clazz = targ.getAttributeValue("class");
        clazz = substitute(clazz);
        String enabled = targ.getAttributeValue("enabled");
        enabled = substitute(enabled);
        String notes = targ.getAttributeValue("description");
        notes = substitute(notes);

        // A target without an enabled attribute stays disabled.
        boolean boolEnabled = false;
        if (enabled != null) {
            boolEnabled = Boolean.parseBoolean(enabled);
        }

        m_Log.debug("Creating target " + name); 
        // A target missing a name or class resolves to null here and is skipped silently, apart
        // from the debug line.
        if (name != null && clazz != null) {
            try {
                Class cls = Class.forName(clazz);
                ERSTarget inst = (ERSTarget)cls.newInstance();
                inst.setEnabled(boolEnabled);
                inst.setNotes(notes);
                // The instance is stored before its parameters are built. If buildParameters
                // throws, the exception is logged below and the instance stays in the map with
                // whatever was set before the failure.
                targets.put(name, inst);
                buildParameters(inst, targ);
            } catch (Exception ex) {
                m_Log.error("Target error: " + ex);
            }
        }
    }

    protected void buildRole(Map<String, ERSRole> roles, Element r)
    {
        // <role name="{rolename}" type="U" id="8064" enabled="true">
        String name = r.getAttributeValue("name");
        name = substitute(name);
        String enabled = r.getAttributeValue("enabled");
        enabled = substitute(enabled);
        String type = r.getAttributeValue("type");
        type = substitute(type);
        String id = r.getAttributeValue("id");
        id = substitute(id);

        // A role without an enabled attribute is disabled.
        boolean roleEnabled = false;
        if (enabled != null) {
            roleEnabled = Boolean.parseBoolean(enabled);
        }
        // A role whose name resolves to null is dropped.
        if (name != null) {
            m_Log.debug("Creating role " + name);
            ERSRole role = new ERSRole(name); 
            role.setEnabled(roleEnabled);
            role.setType(type);
            role.setID(id);

            // <grant target="{system-target}"/>...
            List<Element> gs = r.getChildren("grant", m_Namespace);
            for (Iterator<Element> it = gs.iterator(); it.hasNext(); ) {
                Element g = it.next();
                String t = g.getAttributeValue("target");
                t = substitute(t);
                // A grant without a target attribute adds no permission.
                if (t != null) {
                    role.addPermission(t);
                }
            }
            roles.put(name, role);
        }
    }

    /**
     * Fills a target from its child elements, with substitution applied to names and values. JMS
     * targets also need a JNDI block, and split targets also read their when routes.
     */
    protected void buildParameters(PropertyHolder ph, Element e)
    {
        List<Element> props = e.getChildren("property", m_Namespace);
        for (Element p : props) {
            String name = p.getAttributeValue("name");
            name = substitute(name);
            String value = p.getText();
            value = substitute(value);
            String enabled = p.getAttributeValue("enabled");
            enabled = substitute(enabled);
            // Any enabled attribute on a property sets the whole holder's flag, and the last one
            // wins. A target with enabled="true" that holds a property with enabled="false" ends
            // up disabled, because buildTarget set the flag before calling this method.
            if (enabled != null) {
                ph.setEnabled(Boolean.parseBoolean(enabled));
            }
            // The name is passed as it is, even when the attribute is missing.
            ph.setProperty(name, value);
        }
        // A JMS target needs a properties child named jndi.properties. If it is absent or named
        // otherwise, an exception is thrown, and buildTarget logs it.
        if (ph instanceof JMSTarget) {
            Element jndiElement = e.getChild("properties", m_Namespace);
            if (!"jndi.properties".equals(jndiElement.getAttributeValue("name"))) {
                throw new RuntimeException("JNDI provider configuration is not found.");
            } else {
                List<Element> jndiProperties = jndiElement.getChildren("property", m_Namespace);
                JMSTarget jms = (JMSTarget) ph;
                Hashtable<String, String> jndiEnv = new Hashtable<String, String>();
                for (Iterator<Element> it = jndiProperties.iterator(); it.hasNext(); ) {
                    Element p = it.next();
                    String name = p.getAttributeValue("name");
                    name = substitute(name);
                    String value = p.getText();
                    value = substitute(value);
                    // Hashtable rejects null, so a JNDI property with no name attribute throws
                    // here.
                    jndiEnv.put(name, value);
                }
                jms.setJndiProperties(jndiEnv);
            }
        }
        if (ph instanceof SplitTarget) {
            SplitTarget st = (SplitTarget)ph;
            List<Element> whens = e.getChildren("when", m_Namespace);
            for (Iterator<Element> it = whens.iterator(); it.hasNext(); ) {
                Element w = it.next();
                // The test expression is not substituted. ERSWhen compiles it, so an invalid
                // regular expression throws, and a missing test makes the route match any non-null
                // input unchanged.
                String test = w.getAttributeValue("test");
                ERSWhen when = new ERSWhen(test);
                st.addWhen(when);
                List<Element> targetRefs = w.getChildren("target-ref", m_Namespace);
                for (Iterator<Element> it2 = targetRefs.iterator(); it2.hasNext(); ) {
                    Element t = it2.next();
                    String targetName = t.getAttributeValue("name");
                    // A target-ref without a non-empty name is skipped.
                    if (StringUtil.notEmpty(targetName)) {
                        ERSWhen.Target target = new ERSWhen.Target(targetName);
                        // The target-ref's properties are copied without substitution.
                        buildPlainParameters(target, t);
                        when.addTarget(target);
                    }
                }
            }
        }
    }

    /**
     * Copies the properties as written. The holder becomes enabled if it has at least one
     * property; with none, its flag is left untouched.
     */
    protected void buildPlainParameters(PropertyHolder ph, Element e)
    {
        List<Element> props = e.getChildren("property", m_Namespace);
        for (Element p : props) {
            String name = p.getAttributeValue("name");
            String value = p.getText();
            ph.setProperty(name, value);
            ph.setEnabled(true);
        }
    }

    //------------------------------------------------------------------------

    private InputStream m_InputStream;

    // Intermediate objects used to store the
    // contents of the xml file. These will be used
    // later to update the db
    private Set<String> m_MimeTypes = new TreeSet<String>();
    /**
     * Target instances keyed by their configured name; each instance gets that name only in
     * importTargets.
     */
    private Map<String, ERSTarget> m_Targets = new HashMap<String, ERSTarget>();
    /**
     * Roles keyed by their name, which is also the user or group name looked up during the import.
     */
    private Map<String, ERSRole> m_Roles = new HashMap<String, ERSRole>();
    private Namespace m_Namespace;
    /**
     * Holds this file's properties; readConfig replaces it at the start of each parse.
     */
    private PropertiesCallback m_Properties = new PropertiesCallback();

    /**
     * The root element must use this namespace URI, or readConfig rejects the file.
     */
    public static final String ERS_NAMESPACE_URI = "http://www.alvator.com/namespace/ers/2.0";

    //------------------------------------------------------------------------

    /**
    * Supports ArgumentMap substitution and implements the callback
    * to store property values and their enabled flags.
    */
    private static class PropertiesCallback implements ArgumentMap.ICallback
    {
        /**
         * Stores the value and its enabled flag under the same key, so the two maps always hold
         * the same keys.
         */
        public void put(String key, String value, boolean enabled)
        {
            m_Properties.put(key, value);
            m_PropertiesEnabled.put(key, enabled);
        }

        /**
         * A property from the file wins over a system property with the same name; the result is
         * null when neither exists.
         */
        public String get(String key)
        {
            if (m_Properties.containsKey(key)) {
                return m_Properties.get(key);
            }
            return System.getProperty(key); // system property?
        }

        /**
         * Unknown keys count as disabled.
         */
        public boolean isEnabled(String key)
        {
            Boolean b = m_PropertiesEnabled.get(key);
            if (b == null) {
                return false;
            }
            return b.booleanValue();
        }

        /**
         * The type argument is ignored; the name is resolved the same way as in get.
         */
        public String getValue(String name, String type)
        {
            return get(name);
        }

        private Map<String, Boolean> m_PropertiesEnabled = new HashMap<String, Boolean>();
        private Map<String, String> m_Properties = new HashMap<String, String>();
    }

    //------------------------------------------------------------------------

    private static Logger m_Log = Logger.getLogger(ERSTargetImportUtil.class);
}

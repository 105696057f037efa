package com.alvator.web.servlet;

import com.alvator.content.AttributeDef;
import com.alvator.content.I18N;
import com.alvator.content.NodeUtil;
import com.alvator.content.PersistanceAttribute;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.repository.IAttribute;
import com.alvator.repository.IPersistentAttribute;
import com.alvator.repository.acl.AccessControlList;
import com.alvator.repository.acl.AccessType;
import com.alvator.repository.acl.DefaultAccessControlList;
import com.alvator.repository.acl.UserType;
import com.alvator.repository.dbfs.ContentFileObject;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.web.ServletUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * XML access to the attributes and access control list of a ContentFileObject.
 */
public class ContentXML {
	static public final Logger m_Log = Logger.getLogger(ContentXML.class);

	public final static String NAME = "name";
	public final static String TYPE = "type";
	public final static String ATTRIBUTES = "attributes";
	public final static String ACCESSCONTROLLIST = "accesscontrollist";

	/**
	 * The text/xml representation of a file's attributes and access control list.
	 *
	 * @param fo
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
    static public void doGet(ContentFileObject fo, HttpServletResponse response)
            throws ServletException, IOException {
        Document foDoc = new Document();
        Element foElemRoot = new Element("file");
        foElemRoot.setAttribute("path", fo.getPath());
        foDoc.setRootElement(foElemRoot);
        outputFileObjectAttributes(foElemRoot, fo);
        outputFileObjectAccessList(foElemRoot, fo);
        ServletUtil.writeDocument(response, foDoc);
    }

    /**
     * This method add/update the given FileObject with the given XML Document.
     *
     * @param fo
     * @param doc
     * @throws IOException
     */
    @SuppressWarnings("rawtypes")
	static public void doPost(ContentFileObject fo, Document doc)
            throws IOException {
        Element root = doc.getRootElement();

        Element attributesElem = root.getChild(ATTRIBUTES);

        if (attributesElem != null)
            ContentXML.updateAttributes(fo, attributesElem, true);

        Element aclElem = root.getChild(ACCESSCONTROLLIST);

        if (aclElem != null)
            ContentXML.updateAccess(fo, aclElem);
    }

    static public void doPut(ContentFileObject fo, Document doc)
            throws IOException {
        Element root = doc.getRootElement();
        Element attributesElem = root.getChild(ATTRIBUTES);

        if (attributesElem != null)
            ContentXML.updateAttributes(fo, attributesElem, false);
    }

    static public void doDelete(ContentFileObject fo, String[] attributeNames)
            throws IOException {
        fo.deletePersistentAttributes(attributeNames);
    }

    @SuppressWarnings("rawtypes")
    protected static void updateAttributes(ContentFileObject fo,
            Element attributesElem, boolean update) throws IOException {
        List<Element> attributeList = attributesElem.getChildren("attribute");

        Map<String, IPersistentAttribute> attributes = new HashMap<String, IPersistentAttribute>(
                fo.getPersistentAttributeMap());

        for (Element attrElem : attributeList) {
            String key = attrElem.getAttributeValue("name");
            String value = attrElem.getText();
            String strType = attrElem.getAttributeValue("type");

            int type = 1;

            if (!StringUtil.isEmpty(strType))
                type = Integer.parseInt(strType);

            IPersistentAttribute attribute = attributes.get(key);

            if (attribute != null) {
                attribute.setAttributeValue(AttributeDef.convertTypedValue(
                        value, type));
            } else {
                attribute = new PersistanceAttribute();
                attribute.setName(key);
                attribute.setAttributeValue(AttributeDef.convertTypedValue(
                        value, type));
            }

            attributes.put(key, attribute);
        }

        fo.setPersistentAttributeMap(attributes);
    }

    protected static void updateAccess(ContentFileObject fo, Element aclElem)
            throws IOException {
        @SuppressWarnings("rawtypes")
		List accessList = aclElem.getChildren("access");
        boolean bRecursive = "true".equals(aclElem
                .getAttributeValue("recursive"));
        ArrayList<ACL> acls = new ArrayList<ACL>();

        for (Object el : accessList) {
            Element accessElem = (Element) el;
            ACL acl = new ACL();
            acl.m_Userid = Integer.parseInt(accessElem
                    .getAttributeValue("user-id"));
            acl.m_Type = UserType.valueOf(UserType.class,
                    accessElem.getAttributeValue("user-type"));

            AccessType[] accesstypes = AccessType.values();

            for (int i = 0; i < accesstypes.length; i++) {
                String acc = accessElem.getAttributeValue(accesstypes[i].name());

                if (acc != null) {
                    if (Boolean.parseBoolean(acc))
                        acl.m_Types.add(accesstypes[i]);
                } else if (fo.getAccessControlList().getAccess(acl.m_Type,
                        accesstypes[i])) {
                    acl.m_Types.add(accesstypes[i]);
                }
            }

            acls.add(acl);
        }

        updateAccess(fo, acls, bRecursive);
    }

    private static void updateAccess(ContentFileObject fo, ArrayList<ACL> acls,
            boolean bRecursive) throws IOException {
        if (bRecursive) {
            FileObject[] fos = fo.getChildren();
            for (FileObject fileObject : fos)
                ContentXML.updateAccess((ContentFileObject) fileObject, acls,
                        bRecursive);
        }

        DefaultAccessControlList acl = (DefaultAccessControlList) fo
                .getAccessControlList();

        for (ACL access : acls) {
            acl.setUserID(access.m_Type, access.m_Userid);
            acl.setAccessControl(access.m_Type, access.m_Types);
        }
        fo.setAccessControlList(acl);

    }

    @SuppressWarnings({ "rawtypes" })
    protected static void outputFileObjectAttributes(Element parent,
            ContentFileObject fo) {
        Map<String, IAttribute> map = fo.getAttributeMap();
        Element attrs = new Element(ATTRIBUTES);

        TreeSet<String> sortedKeys = new TreeSet<String>();
        sortedKeys.addAll(map.keySet());
        sortedKeys.remove("File-Length");

        for (String key : sortedKeys) {
            IAttribute attr = map.get(key);
            Element attrElem = new Element("attribute");

            attrs.addContent(attrElem);
            String attributeName = attr.getName();
            attrElem.setAttribute("name", attributeName);
            attrElem.setAttribute("type", Integer.toString(attr.getType()));

            if (AttributeDef.isDefaultAttribute(attributeName))
                attrElem.setAttribute("display",
						I18N.CONTENT.getString("Attributes."
                                + attributeName));

            String value = attr.getAttributeValue().toString();
            // Type 8 holds a Date value
            if (attr.getType() == AttributeDef.TYPE_DATE) {
                Date d = (Date) attr.getAttributeValue();
                value = NodeUtil.toDateString(d);
            }
            attrElem.addContent(value);

            boolean isEditable = !AttributeDef
                    .isPredefinedAttribute(attributeName);
            attrElem.setAttribute("editable", Boolean.toString(isEditable));

            boolean isCustomed = AttributeDef
                    .isCustomAttribute(attributeName);
            attrElem.setAttribute("customed", Boolean.toString(isCustomed));
        }

        parent.addContent(attrs);
    }

    protected static void outputFileObjectAccessList(Element parent,
            ContentFileObject fo) {
        try {
            AccessControlList acl = fo.getAccessControlList();
            // Now output accessControlList
            Element accessright = new Element(ACCESSCONTROLLIST);

            UserType[] usertypes = UserType.values();
            AccessType[] accesstypes = AccessType.values();
            long[] userids = new long[] { acl.getOwner(), acl.getGroup(), -1000 };

            for (int i = 0; i < usertypes.length; i++) {
                Element access = new Element("access");
                accessright.addContent(access);

                access.setAttribute("user-id", Long.toString(userids[i]));
                access.setAttribute("user-type", usertypes[i].name());

                for (AccessType at : accesstypes)
                    access.setAttribute(at.name(), Boolean.toString(acl
                            .getAccess(usertypes[i], at)));
            }

            parent.addContent(accessright);
        } catch (IOException e) {
            m_Log.error("Unable able to get access right, " + e.getMessage(), e);
        }
    }

    public static class ACL {
        public int m_Userid;
        public UserType m_Type;
        public EnumSet<AccessType> m_Types = EnumSet.noneOf(AccessType.class);
    }
}

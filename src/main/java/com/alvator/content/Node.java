/*
 * Models one entry in a tree of named nodes. Each node keeps a link to its parent, a list of
 * children, optional content, an access control list and two attribute maps. The persisted map
 * holds custom values set through setAttribute. The transient predefined map is rebuilt from the
 * node's own fields (name, dates, content size, a MIME type guessed from the file extension) each
 * time attributes are read. A node without its own file system borrows its parent's and caches it.
 * Adapter lookups go to a NodeAdaptor or to the IAdaptable passed in.
 */
package com.alvator.content;

import com.alvator.arch.IAdaptable;
import com.alvator.arch.mime.MIMETypes;
import com.alvator.repository.IAttribute;
import com.alvator.repository.IPersistentAttribute;
import com.alvator.repository.acl.AccessControlList;
import com.alvator.util.StrBuffer;
import com.alvator.v2.repository.FileSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Node implements IAdaptable {

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		return m_Adaptable.getAdapter(adapter);
	}

	/**
	 * NodeUtil.setAttributes runs while the name is still null and there is no content, so it
	 * seeds only a null "name" and the three custom defaults. Later field changes reach the
	 * predefined map through updateDefaultAttributes.
	 */
	public Node() {
		m_Adaptable = new NodeAdaptor(this);
		NodeUtil.setAttributes(this);
	}

	public Node(IAdaptable na) {
		m_Adaptable = na;
		NodeUtil.setAttributes(this);
	}

	/**
	 * The parent is linked last, so the name is already set when the node joins the parent's child
	 * list.
	 */
	public Node(Node parent, long id, String name, Date create, Date modified, AccessControlList acl) {
		this();
		assert name != null;

		this.m_ID = id;
		this.m_Name = name;
		this.m_Created = create;
		this.m_Modified = modified;
		this.m_AccessControlList = acl;

		if (parent != null) {
			this.setParent(parent);
		}
	}

	public Node(Node parent, String name) {
		this();
		assert name != null;
		this.m_Name = name;

		this.setParent(parent);
	}

	public long getID() {
		return m_ID;
	}

	public void setID(long nodeID) {
		this.m_ID = nodeID;
	}

	public Node getParent() {
		return m_ParentNode;
	}

	/**
	 * Builds the path recursively from the root. A root named "a" gives "/a", and its child "b"
	 * gives "/a/b".
	 */
	public String getPath() {
		String path = "";
		if (m_ParentNode == null) {
			path = "/" + m_Name;
		} else {
			path = m_ParentNode.getPath() + "/" + m_Name;
		}
		return path;
	}

	/**
	 * The node is removed from the old parent's list before it joins the new one, so it never
	 * appears under two parents. A null parent just detaches it.
	 */
	public void setParent(Node newParentNode) {
		assert newParentNode != this;

		if (this.m_ParentNode != null) {
			this.m_ParentNode.m_Children.remove(this);
		}

		this.m_ParentNode = newParentNode;
		if (this.m_ParentNode != null) {
			this.m_ParentNode.addChild(this);
		}
	}

	public Date getModified() {
		return m_Modified;
	}

	public void setModified(Date time) {
		m_Modified = time;
	}

	public void setCreated(Date date) {
		m_Created = date;
	}

	public Date getCreated() {
		return m_Created;
	}

	public void setName(String name) {
		assert name != null;

		m_Name = name;
	}

	public String getName() {
		return m_Name;
	}

	protected void addChild(Node n) {
		if (m_Children == null) {
			m_Children = Collections.synchronizedList(new ArrayList<Node>());
		}
		m_Children.add(n);
	}

	protected void removeChild(Node n) {
		if (m_Children == null)
			return;
		m_Children.remove(n);
	}

	/**
	 * The caller's list is wrapped, not copied, so later changes to that list show through. Each
	 * node is first removed from any other parent and then pointed at this node. The loop runs
	 * over a copy because removeChild could change the list being walked.
	 */
	public void setChildren(List<Node> list) {
		this.m_Children = Collections.synchronizedList(list);
		for (Node node : new ArrayList<Node>(list)) {
			if (node.m_ParentNode != null && node.m_ParentNode != this) {
				node.m_ParentNode.removeChild(node);
			}
			node.m_ParentNode = this;
		}
	}

	/**
	 * Returns null when no child was ever added. Otherwise it returns a read-only snapshot that
	 * later additions do not affect.
	 */
	public List<Node> getChildren() {
		if (m_Children == null)
			return null;
		List<Node> children = new ArrayList<Node>(this.m_Children);
		return Collections.unmodifiableList(children);
	}

	public boolean hasChild(String name) {
		if (m_Children == null)
			return false;
		for (Node node : m_Children) {
			if (node.getName().equals(name))
				return true;
		}

		return false;
	}

	public boolean hasChildren() {
		return m_Children != null && !(m_Children.isEmpty());
	}

	public Content getContent() {
		return m_Content;
	}

	public boolean hasContent() {
		return (m_Content != null);
	}

	public void setContent(Content content) {
		this.m_Content = content;
		if (m_Content != null)
			m_Content.setNode(this);
	}

	public void setFileSystem(FileSystem fs) {
		this.m_FileSystem = fs;
	}

	/**
	 * Walks up the parents until a file system is found and caches it on this node, so a later
	 * change on an ancestor is not seen here.
	 */
	public FileSystem getFileSystem() {
		if (getParent() != null && m_FileSystem == null) {
			m_FileSystem = getParent().getFileSystem();
		}
		return m_FileSystem;
	}

	/**
	 * m_PredefinedAttributes is auto updated in getAttribute(String).
	 * 
	 */
	public Attribute setAttribute(String name, Object value) {
		PersistanceAttribute attribute = (PersistanceAttribute) m_PersistanceAttributes.get(name);
		if (attribute == null) {
			attribute = new PersistanceAttribute(name, value);
			m_PersistanceAttributes.put(attribute.getName(), attribute);
		} else {
			attribute.setAttributeValue(value);
		}
		return attribute;
	}

	/**
	 * Predefined names always skip the persisted map. A custom name that is not stored falls
	 * through to the refreshed predefined map and usually yields null there.
	 */
	public Attribute getAttribute(String name) {
		/* try searching customized attributes first. */
		if (!AttributeDef.isPredefinedAttribute(name)) {
			Attribute attr = (Attribute) m_PersistanceAttributes.get(name);
			if (attr != null) {
				return (attr);
			}
		}

		/* we update it every time so it is a real-time value */
		updateDefaultAttributes();

		return m_PredefinedAttributes.get(name);

	}

	/**
	 * Only names that AttributeDef accepts as custom can be removed. Any other name returns null
	 * and leaves the map unchanged.
	 */
	public IPersistentAttribute removeAttribute(String name) {
		if (AttributeDef.isCustomAttribute(name)) {
			return m_PersistanceAttributes.remove(name);
		} else
			return null;

	}

	public Set<IAttribute> getAttributeSet() {
		HashSet<IAttribute> attributes = new HashSet<IAttribute>();

		updateDefaultAttributes();
		attributes.addAll(m_PredefinedAttributes.values());
		attributes.addAll(m_PersistanceAttributes.values());
		return attributes;
	}

	/**
	 * Predefined entries are added last, so they replace persisted entries with the same key.
	 */
	public Map<String, IAttribute> getAttributeMap() {
		HashMap<String, IAttribute> attributes = new HashMap<String, IAttribute>();

		updateDefaultAttributes();
		assert m_PredefinedAttributes != null;
		attributes.putAll(getAttributes());
		attributes.putAll(getPredefinedAttributes());

		return attributes;
	}

	/**
	 * Refresh rules: "name" is updated on every call, "created-date" is created only once,
	 * "modified-date" is replaced each time, and size and MIME type are set only when the node has
	 * content. "mime-type" is computed only once, so renaming the node later does not change it.
	 */
	private void updateDefaultAttributes() {
		m_PredefinedAttributes.get("name").setAttributeValue(getName());

		if (m_PredefinedAttributes.get("created-date") == null) {
			m_PredefinedAttributes.put("created-date", new Attribute("created-date", getCreated()));
		}

		m_PredefinedAttributes.put("modified-date", new Attribute("modified-date", getModified()));

		Long sz = 0L;
		if (this.hasContent()) {
			sz = m_Content.getSize();
			Attribute attr = m_PredefinedAttributes.get("size");
			if (attr == null) {
				m_PredefinedAttributes.put("size", new Attribute("size", sz));
			} else {
				attr.setAttributeValue(sz);
			}

			Attribute fileLengthAttr = m_PredefinedAttributes.get("File-Length");
			if (fileLengthAttr == null) {
				m_PredefinedAttributes.put("File-Length", new Attribute("File-Length", sz));
			} else {
				fileLengthAttr.setAttributeValue(sz);
			}

			// set and cache mime-type.
			if (m_PredefinedAttributes.get("mime-type") == null) {
				String mimetype = "application/octet-stream";
				// The extension starts after the first dot, so "a.tar.gz" looks up "tar.gz". A
				// leading dot (index 0) or no dot keeps the octet-stream default.
				int dotIndex = m_Name.indexOf('.');
				if (dotIndex > 0) {
					String ext = m_Name.substring(dotIndex + 1, m_Name.length());
					String mt = MIMETypes.getMimeType(ext);
					if (mt != null) {
						mimetype = mt;
					}
				}
				m_PredefinedAttributes.put("mime-type", new Attribute("mime-type", mimetype));
			}
		}

	}

	/**
	 * Created on first use, because NodeUtil.setAttributes calls this before any field
	 * initialisation it could rely on.
	 */
	public Map<String, Attribute> getPredefinedAttributes() {
		if (m_PredefinedAttributes == null) {
			this.m_PredefinedAttributes = new HashMap<String, Attribute>();
		}
		return m_PredefinedAttributes;
	}

	public Map<String, IPersistentAttribute> getAttributes() {
		if (this.m_PersistanceAttributes == null) {
			m_PersistanceAttributes = new HashMap<String, IPersistentAttribute>();
		}
		return m_PersistanceAttributes;
	}

	public void setAttributes(Map<String, IPersistentAttribute> attr) {
		this.m_PersistanceAttributes = attr;
	}

	public AccessControlList getAccessControlList() {
		return (m_AccessControlList);
	}

	public void setAccessControlList(AccessControlList accessControlList) {
		this.m_AccessControlList = accessControlList;
	}

	public String toString() {
		StrBuffer str = new StrBuffer("node: id=").append(m_ID);
		str.append(", name=").append(m_Name).append(", created=").append(m_Created).append(", modified=")
				.append(m_Modified);

		if (m_ParentNode != null)
			str.append(", parent=").append(m_ParentNode.m_ID).append(", ").append(m_ParentNode.m_Name);

		if (this.m_AccessControlList != null)
			str.append(", " + m_AccessControlList.toString());

		return (str.toString());
	}

	/**
	 * -1 marks a node whose identifier has not been assigned.
	 */
	private long m_ID = -1L;
	private String m_Name;
	private Date m_Created;
	private Date m_Modified;
	private Node m_ParentNode;
	private List<Node> m_Children;
	private Content m_Content;
	// persisted attributes, including custom and some predefined.
	private Map<String, IPersistentAttribute> m_PersistanceAttributes;
	private AccessControlList m_AccessControlList;
	// un-persisted attributes, most predefined attributes.
	private transient Map<String, Attribute> m_PredefinedAttributes;
	private transient FileSystem m_FileSystem;
	private final transient IAdaptable m_Adaptable;
}

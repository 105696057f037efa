/*
 * Presents a stored content Node as a file object in a content file system. Reads, writes,
 * creation, moves, renames and deletes go through NodeAccessObject, ContentAccessObject and
 * AttributeAccessObject, each built on the node's Store. Most public operations first call
 * isAllowed, which checks the node's access control list against the repository's current Subject.
 * Two kinds of attribute exist side by side: persistent ones loaded from and saved to the store,
 * and transient ones kept in a static map keyed by path and reset when the node's modified date
 * moves on. Successful changes are reported to this object's listeners through the file system's
 * dispatch.
 */
package com.alvator.repository.dbfs;

import com.alvator.arch.Elixir;
import com.alvator.arch.IAdaptable;
import com.alvator.content.Content;
import com.alvator.content.Node;
import com.alvator.content.persist.AccessException;
import com.alvator.content.persist.AttributeAccessObject;
import com.alvator.content.persist.ContentAccessObject;
import com.alvator.content.persist.NodeAccessObject;
import com.alvator.content.service.Store;
import com.alvator.repository.AbstractFileObject;
import com.alvator.repository.FileAttributeEvent;
import com.alvator.repository.FileChangeListener;
import com.alvator.repository.FileDeletedEvent;
import com.alvator.repository.FileEvent;
import com.alvator.repository.FileRenameEvent;
import com.alvator.repository.IAttribute;
import com.alvator.repository.IPersistent;
import com.alvator.repository.IPersistentAttribute;
import com.alvator.repository.ISecureRepository;
import com.alvator.repository.TreeNode;
import com.alvator.repository.acl.AccessControlList;
import com.alvator.repository.acl.AccessType;
import com.alvator.repository.acl.DefaultAccessControlList;
import com.alvator.repository.acl.UserType;
import com.alvator.util.OnCloseOutputStream;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

// this class keep all transient attributes of Node
public class ContentFileObject extends AbstractFileObject implements IPersistent {
  
  /**
   * Shared by every instance, so two objects for the same path see the same transient attributes.
   * Each inner map also holds, under MODIFIED, the node's modified date from the last
   * setAttribute; getAttribute uses it to detect stale entries.
   */
  public static transient Map<String, Map<String, Object>> m_TransientAttributeMap = Collections.synchronizedMap(new HashMap<String, Map<String, Object>>());
  /**
   * Reserved key in each transient map that holds the node's modification Date as of the last
   * write.
   */
  public static String MODIFIED = "modified";
  /**
   * Shared empty result that getChildren returns when the folder is unreadable or loading fails.
   */
  public static final ContentFileObject[] EMPTY_CFO = new ContentFileObject[0];
  public static final Logger m_Log = Logger.getLogger(ContentFileObject.class);
  /**
   * Read once when the class loads, so a later change to the log level does not turn on the debug
   * messages in isAllowed.
   */
  public static final boolean m_LogDebug = m_Log.isDebugEnabled();
  
  /**
   * Created lazily by getAdapter and also stored in the inherited m_TreeNode, so both refer to the
   * same tree node.
   */
  private ContentTreeNode m_ContentTreeNode;
  private Node m_Node;
  private Store m_Store;
  private ContentFileSystem m_FileSystem;
  /**
   * Null until the first addFileChangeListener call and passed to dispatch as is. The list belongs
   * to this instance only, and getChildren builds new instances that start without listeners.
   */
  protected List<FileChangeListener> m_Listeners;
  
  /**
   * Only IAdaptable, answered with this object, and TreeNode, answered with a ContentTreeNode
   * built on first request and reused afterwards, are supported. Any other class gets null.
   */
  public <T> T getAdapter(Class<T> adapterClass) {
    if (adapterClass == IAdaptable.class) {
      return adapterClass.cast(this);
    }
    if (adapterClass == TreeNode.class) {
      if (m_ContentTreeNode == null) {
        m_ContentTreeNode = new ContentTreeNode(this);
        m_TreeNode = m_ContentTreeNode;
      }
      return adapterClass.cast(m_ContentTreeNode);
    }
    return null;
  }
  
  /**
   * The file system and store are taken from the node only when the node already has a file
   * system. Otherwise both stay null until setFileSystem is called, and permission checks cannot
   * run before then because isAllowed reads user management from the file system.
   */
  public ContentFileObject(Node node) {
    m_Node = node;
    if (node.getFileSystem() != null) {
      m_FileSystem = (ContentFileSystem) node.getFileSystem();
      m_Store = m_FileSystem.getStore();
      assert m_FileSystem != null;
      assert m_Store != null;
    }
  }
  
  /**
   * Creation of the list and the add both happen under this object's monitor, so concurrent first
   * registrations cannot create two lists.
   */
  public void addFileChangeListener(FileChangeListener fcl) {
    synchronized (this) {
      if (m_Listeners == null) {
        m_Listeners = new ArrayList<FileChangeListener>();
      }
      m_Listeners.add(fcl);
    }
  }
  
  public boolean canRead() {
    return isAllowed(AccessType.Read);
  }

  public boolean canWrite() {
   return isAllowed(AccessType.Write);
  }
  
  /**
   * Asks the attribute store by node ID on every call; nothing is cached.
   */
  public boolean isHidden() {
    AttributeAccessObject aao = new AttributeAccessObject(m_Store);
    return aao.isHidden(m_Node.getID());
  }
  
  /**
   * Builds a new node with an empty Content, which is what makes isData true for it. The node is
   * placed under this node and inherits this node's ACL, owned by the current user. It is saved
   * with saveAll, adapted, bound to this file system, and a creation event is dispatched to this
   * object's listeners.
   */
  public FileObject createData(String name) throws IOException {
    if (!canWrite()) {
      throw new PermissionDeniedException("Permission denied, Cannot create data " + name);
    }
    ContentFileObject fo;
    synchronized (this) {
      Node node = new Node();
      try {
        node.setName(name);
        Content content = new Content();
        // The presence of a Content object separates data from folders, since isData and isFolder
        // only test hasContent.
        node.setContent(content);
        node.setParent(m_Node);
        assert m_FileSystem != null;
        node.setFileSystem(m_FileSystem);
        // The ACL has to be on the node before saveAll so that it is stored with the node.
        copyACL(m_Node, node);
        NodeAccessObject nao = new NodeAccessObject(m_Store);
        nao.saveAll(node);
        fo = node.getAdapter(ContentFileObject.class);
        fo.setFileSystem(m_FileSystem);
        if (m_FileSystem != null) {
          FileEvent ev = new FileEvent(fo);
          m_FileSystem.dispatch(ev, 1, m_Listeners);
        }
      } catch (AccessException e) {
        // Detaching the unsaved node stops a failed creation from staying linked in memory to this
        // parent before the error is rethrown as IOException.
        node.setParent(null);
        String str = "FileObject, " + name + " createData error, ";
        m_Log.error(str + e.getMessage(), e);
        throw new IOException(str + e.getMessage());
      }
    }
    return fo;
  }
  /**
   * Works like createData except that the new node gets no Content, so it reports isFolder. It
   * runs without synchronization, and a missing write permission raises a plain IOException, not
   * PermissionDeniedException.
   */
  public FileObject createFolder(String name) throws IOException {
    if (!canWrite()) {
      throw new IOException("Permission denied, Cannot create folder " + name);
    }
    try {
      Node node = new Node();
      node.setName(name);
      assert m_Node!=null;
      node.setParent(m_Node);
      assert m_FileSystem != null;
      
      node.setFileSystem(m_FileSystem);
      copyACL(m_Node, node);
      NodeAccessObject nao = new NodeAccessObject(m_Store);
      nao.saveAll(node);
      ContentFileObject fo = node.getAdapter(ContentFileObject.class);
      fo.setFileSystem(m_FileSystem);
      if (m_FileSystem != null) {
        FileEvent ev = new FileEvent(fo);
        m_FileSystem.dispatch(ev, 2, m_Listeners);
      }
      return fo;
    } catch (AccessException e) {
      m_Log.error("FileObject createFolder error, " + e.getMessage(), e);
      throw new IOException(e.getMessage());
    }
  }
  
  /**
   * Requires write permission and a non-null, valid lock that is the same object as m_Lock. The
   * check runs under the node's monitor so it cannot interleave with other node updates.
   */
  public void delete(FileLock l) throws IOException {
    if (!canWrite()) {
      throw new PermissionDeniedException("Permission denied, Cannot delete  " + m_Node.getName());
    }
    synchronized (m_Node) {
      if ((l == null) || !l.isValid() || (l != m_Lock)) {
          throw new IOException("Lock not valid");
      }
      try {
        // The parent is resolved and the event built before the parent link is cleared, because
        // after setParent(null) getParent returns null.
        FileObject parent = getParent();
        FileDeletedEvent ev = new FileDeletedEvent(this, parent, 0);
        NodeAccessObject nao = new NodeAccessObject(m_Store);
        nao.deleteAll(m_Node.getID());
        // Unlinking the in-memory node makes this object behave like a root afterwards; getParent
        // returns null.
        m_Node.setParent(null);
        m_FileSystem.dispatch(ev, 4, m_Listeners);
      } catch (AccessException e) {
        throw new IOException("Delete Node exception, " + e.getMessage());
      }
    }
  }
  
  /**
   * Needs write permission on the target, not on this object. After super.copy, when the copy is
   * IPersistent it receives a fresh map holding a clone of each persistent attribute reloaded from
   * this object, so the two objects do not share attribute instances. Reading those attributes
   * needs read permission here, and setting them needs write permission on the copy.
   */
  public FileObject copy(FileObject targetFolder, String name) throws IOException {
    assert targetFolder != null;
    assert name != null;
    if (!targetFolder.canWrite()) {
      throw new PermissionDeniedException("Permission denied, Cannot copy to "+ targetFolder.getName());
    }
    FileObject foCopy = super.copy(targetFolder, name);
    if (foCopy instanceof IPersistent) {
      Map<String, IPersistentAttribute> map = getPersistentAttributeMap();
      Set<String> keys = map.keySet();
      IPersistent pfo = (IPersistent) foCopy;
      Map<String, IPersistentAttribute> copymap = new HashMap<String, IPersistentAttribute>();
      for (String key : keys) {
        IPersistentAttribute ipa = map.get(key);
        IPersistentAttribute clonepa = (IPersistentAttribute) ipa.clone();
        copymap.put(key, clonepa);
      }
      pfo.setPersistentAttributeMap(copymap);
    }
    return foCopy;
  }
  
  /**
   * Synchronized on this object rather than on the node. When the target is the current parent,
   * only a rename is done. Otherwise parent and name change in memory and are saved under the
   * target node. An AccessException restores both before being rethrown as IOException.
   */
  public synchronized FileObject move(FileLock l, FileObject targetFolder, String name) throws IOException {
    assert targetFolder != null;
    assert name != null;
    if (!targetFolder.canWrite()) {
      throw new PermissionDeniedException("Permission denied, Cannot move to "+ targetFolder.getName());
    }
    if ((l.isValid()) && (l == m_Lock)) {
      FileObject parent = getParent();
      // A node without a parent is the root and cannot be moved.
      if (parent == null) {
        throw new IOException("Cannot move root");
      }
      if (parent.equals(targetFolder)) {
        rename(l, name);
        return this;
      }
      // The target has to be a ContentFileObject; any other FileObject makes this cast throw
      // ClassCastException.
      Node targetNode =((ContentFileObject) targetFolder).m_Node;
      Node oldParentNode = m_Node.getParent();
      String oldName = m_Node.getName();
      try {
        m_Node.setParent(targetNode);
        m_Node.setName(name);
        NodeAccessObject nao = new NodeAccessObject(m_Store);
        nao.save(targetNode, m_Node); 
      } catch (AccessException e) {
        // The parent and name are restored in memory so the node matches the store again after the
        // failed save.
        m_Node.setParent(oldParentNode);
        m_Node.setName(oldName);
        String error = "move " + m_Node.getName() + " to " + targetNode.getName() + ", error" + e.getMessage();
        m_Log.error(error, e);
        throw new IOException(error);
      }
      return this;
    }
    throw new IOException("Lock not valid");
  }
  
  /**
   * "File-Length" is computed from the stored content size; when the lookup fails the error is
   * logged and 0 is returned. Other names come from the transient map. For example, a value set
   * when the node's modified time was 1000 is returned as long as the time stays 1000. Once the
   * node is saved with modified time 2000, the next call removes the whole entry for the path and
   * returns null, even for names set just before.
   */
  public Object getAttribute(String name) {
    if ("File-Length".equals(name)) {
      long sz = 0;
      try {
        ContentAccessObject cao = new ContentAccessObject(m_Store);
        sz = cao.getSize(m_Node.getContent());
      } catch (AccessException e) {
        m_Log.error("Unable to get size of Content of " + getName() + ", " + e.getMessage(), e);
      }
      return sz;
    } else {
      Map<String, Object> map = m_TransientAttributeMap.get(getPath());
      if (map != null) {
        Date mapDate = (Date) map.get(MODIFIED);
        Date modifiedDate = m_Node.getModified();
        if (mapDate.getTime() != modifiedDate.getTime()) {
          // attribute is out of sync, reset
          m_TransientAttributeMap.remove(getPath());
          return null;
        }
        return map.get(name);
      } else {
        return null;
      }
    }
  }
  
  /**
   * Gives a read-only view of the raw transient map, including the MODIFIED entry. Unlike
   * getAttribute, there is no staleness check and no "File-Length".
   */
  public Map<String, Object> getAttributes() {
    Map<String, Object> map = m_TransientAttributeMap.get(getPath());
    if (map == null) {
      return Collections.emptyMap();
    } else {
      return Collections.unmodifiableMap(map);
    }  
  }
  /**
   * Returns an empty map when the node is unreadable. Otherwise it first reloads persistent
   * attributes into the node. If that reload fails, a warning is logged and the node's existing
   * in-memory map is returned.
   */
  public Map<String, IAttribute> getAttributeMap() {
    if (!canRead()) {
      return Collections.emptyMap();
    }
    try {
      // synchronize with persistent attributes
      getPersistentAttributeMap();
    } catch (IOException e) {
      m_Log.warn("Unable to update attribute");
    }
    return m_Node.getAttributeMap();
  }

  /**
   * Answers "" in three cases: the node is unreadable, it has no "tags" attribute, or loading the
   * attributes fails.
   */
  public String getTags() {
    if (!canRead()) {
      m_Log.warn("No permission to read the tags of " + m_Node.getName());
      return "";
    } else {
      try { 
        IPersistentAttribute ipa = getPersistentAttributeMap().get("tags");
        if (ipa == null) {
          return "";
        } else {
          return ipa.getStringValue();
        }
      } catch (IOException e) {
        m_Log.error("Unable to locate attribute Tag: " + e.getMessage(), e);
        return "";
      }
    }
  }

  /**
   * The node's attributes are copied before any removal so they can be restored if the store
   * delete fails. Keys not present are passed to removeAttribute and the store delete unchanged.
   */
  public void deletePersistentAttributes(String[] keys) throws IOException {
    if (!canWrite()) {
      throw new PermissionDeniedException("Permission denied, cannot delete attribute of " + m_Node.getName());
    }

    synchronized(m_Node) {
      Map<String, IPersistentAttribute> oldMap =
        new HashMap<String, IPersistentAttribute>(m_Node.getAttributes());
      AttributeAccessObject aao = new AttributeAccessObject(m_Store);
      for (String key : keys ) {
        m_Node.removeAttribute(key);
      }
      try {
        aao.delete(m_Node.getID(), keys);
      } catch (AccessException e) {
        m_Node.setAttributes(oldMap);
        throw new IOException(e.getMessage());
      }
    }
  }
  
  /**
   * Every call reloads the attributes from the store and replaces the node's in-memory attributes
   * with them, so the result is never a cached copy. The returned view is read-only.
   */
  public Map<String, IPersistentAttribute> getPersistentAttributeMap() throws IOException {
    if (!canRead()) {
      throw new PermissionDeniedException("Permission denied, Cannot get attributes of  " + m_Node.getName());
    }
    Map<String, IPersistentAttribute> map = null;
    synchronized (m_Node) {
      AttributeAccessObject aao = new AttributeAccessObject(m_Store);
      try {
        map = aao.findAttributes(m_Node);
        m_Node.setAttributes(map);
      } catch (AccessException e) {
        m_Log.error("Set persistent attribute :" + e.getMessage());
        throw new IOException(e.getMessage());
      }
      return Collections.unmodifiableMap(map);
    }
  }
  
  /**
   * Needs write permission. The given map replaces the node's attributes in memory before the
   * store update runs under the node's monitor.
   */
  public void setPersistentAttributeMap(Map<String, IPersistentAttribute> map) throws IOException {
    if (!canWrite()) {
      throw new PermissionDeniedException("Permission denied, Cannot write attributes of  " + m_Node.getName());
    }
    synchronized (m_Node) {
      AttributeAccessObject aao = new AttributeAccessObject(m_Store);
      try {
        m_Node.setAttributes(map);
        aao.update(m_Node);
      } catch (AccessException e) {
        m_Log.error("Set persistent attribute :" + e.getMessage());
        throw new IOException(e.getMessage());
      }
    }
  }
  
  /**
   * Loads the child nodes, wraps each one in a new ContentFileObject bound to this file system,
   * and keeps only the children the current user can read. A load failure is logged and yields an
   * empty array, the same result as an unreadable or empty folder.
   */
  public FileObject[] getChildren() {
    if (!canRead()) {
      return EMPTY_CFO;
    }
    ContentFileObject[] cfos = EMPTY_CFO;
    NodeAccessObject nao = new NodeAccessObject(m_Store);
    try {
      List<Node> listOfNode = nao.findChildren(m_Node);
      List<ContentFileObject> tempOfFO = new ArrayList<ContentFileObject>();
      assert m_FileSystem != null;
      for (Node node : listOfNode) {
        ContentFileObject cfo = new ContentFileObject(node);
        // Binding the file system must happen before canRead, because isAllowed reads user
        // management from it.
        cfo.setFileSystem(m_FileSystem);
        if (cfo.canRead()) {
          tempOfFO.add(cfo);  
        }
      }
      cfos = tempOfFO.toArray(new ContentFileObject[tempOfFO.size()]);
    } catch (AccessException e) {
      m_Log.error("Unable to get child file object " + getName() + ", " + e.getMessage(), e);
    }
    return cfos;
  }
  
  public FileSystem getFileSystem() {
    return m_FileSystem;
  }
  
  /**
   * Needs read permission. A node without Content, such as a folder, throws FileNotFoundException.
   * Any failure inside the try block, including that one, is logged and rethrown as
   * FileNotFoundException carrying the original message.
   */
  public InputStream getInputStream() throws FileNotFoundException {
    if (!canRead()) {
      throw new FileNotFoundException("Permission not given to read, " + m_Node.getPath() + getPath());
    }
    try {
      synchronized (m_Node) {
        Content content = m_Node.getContent();
        if (content == null) {
          throw new FileNotFoundException("File object has no content.");
        }
        ContentAccessObject cao = new ContentAccessObject(m_Store);
        return cao.getInputStream(content);
      }
    } catch (Exception ex) {
      m_Log.error(m_Node.getPath() + " get input stream error " + ex.getMessage(), ex);
      throw new FileNotFoundException(ex.getMessage());
    }
  }
  
  public String getName() {
    return m_Node.getName();
  }

  /**
   * Needs write permission and a non-null, valid lock that is the same object as m_Lock. The
   * store's stream, which overwrites or appends as requested, is wrapped so that closing it runs
   * ChangeNotifier and dispatches a change event. A folder, having no Content, throws
   * FileNotFoundException.
   */
  public OutputStream getOutputStream(FileLock l, boolean append) throws IOException {

    if (!canWrite()) {
      throw new PermissionDeniedException("Permission not given to write on " + m_Node.getName());
    }
    
    if ((l != null) && (l.isValid()) && (l == m_Lock)) {
      synchronized (m_Node) {
        Content content = m_Node.getContent();
        if (content != null) {
          ContentAccessObject cao = new ContentAccessObject(m_Store);
          return new OnCloseOutputStream(
                cao.getOutStream(content, append),
                new ChangeNotifier(this));
        } else {
          throw new FileNotFoundException("File not available. " + m_Node.getName());
        }
      }
    } else {
      throw new IOException("Unable to get a file lock on the file object " + m_Node.getName());
    }
  }

  /**
   * The parent is fetched again from the store by ID instead of using the in-memory parent node,
   * then bound to this file system and adapted. The result is null for the root and for a failed
   * load, which is logged.
   */
  public FileObject getParent() {
    synchronized (m_Node) {
      Node parent = m_Node.getParent();
      if (parent == null) {
        return null;
      } else {
        assert m_Store != null;
        NodeAccessObject nao = new NodeAccessObject(m_Store);
        try {
          parent = nao.getNode(parent.getID());
          parent.setFileSystem(m_FileSystem);
          return parent.getAdapter(ContentFileObject.class);
        } catch (AccessException e) {
          m_Log.error("Unable to get Parent for " + getName(), e);
          return null;
        }
      }
    }
  }
  
  public boolean isData() {
    return m_Node.hasContent();
  }
  
  public boolean isFolder() {
    return !m_Node.hasContent();
  }
  
  /**
   * This is the same modified date that transient attributes are compared against in getAttribute.
   */
  public long lastModified() {
    return m_Node.getModified().getTime();
  }
  
  public void refresh() {
    // nothing to be done here for now
  }
  
  /**
   * Equality depends only on the node ID, so separate instances built by getChildren or getParent
   * for the same node are equal.
   */
  public boolean equals(Object obj) {
    if (obj instanceof ContentFileObject) {
      if (this == obj) {
        return true;
      }
      return m_Node.getID() == ((ContentFileObject) obj).m_Node.getID();
    } else {
      return false;
    }
  }
  
  public void removeFileChangeListener(FileChangeListener fcl) {
    synchronized(this) {
      if (m_Listeners != null) {
        m_Listeners.remove(fcl);
      }
    }
  }
    
  /**
   * Needs write permission and a non-null, valid lock that is the same object as m_Lock. The old
   * path is taken before the name changes so the rename event can carry both paths. On
   * AccessException the old name is restored in memory and the error is rethrown as IOException.
   */
  public void rename(FileLock lock, String name) throws IOException {
    if (!canWrite()) {
      throw new PermissionDeniedException("Permission not given to rename, " + m_Node.getName());
    }
    if ((lock == null) || !lock.isValid() || (lock != m_Lock)) {
      throw new IOException("Lock not valid");
    }
    String oldPath = getPath();
    String oldName = m_Node.getName();
    try {
      synchronized (m_Node) {
        m_Node.setName(name);
        NodeAccessObject nao = new NodeAccessObject(m_Store);
        nao.update(m_Node.getParent(), m_Node);
      }
      String newPath = getPath();
      if (m_FileSystem != null) {
        FileRenameEvent ev = new FileRenameEvent(this, oldPath, newPath);
        m_FileSystem.dispatch(ev, 5, m_Listeners);
      }
    } catch (AccessException ex) {
      m_Node.setName(oldName);
      String errormsg = m_Node.getName() + "rename error " + ex.getMessage();
      m_Log.error(errormsg, ex);
      throw new IOException(errormsg);
    }
  }
  
  /**
   * Getting or creating the inner map happens under the outer map's lock, so two callers cannot
   * install separate maps for the same path. The event is dispatched with the previous value
   * before the new value is stored. MODIFIED is refreshed on every write so the entry counts as
   * current.
   */
  public void setAttribute(String name, Object value) {
    Map<String, Object> map;
    synchronized (m_TransientAttributeMap) {
      map = m_TransientAttributeMap.get(getPath());
      if (map == null) {
        map = Collections.synchronizedMap(new HashMap<String, Object>());
        m_TransientAttributeMap.put(getPath(), map);
      }
    }
    if (m_FileSystem != null) {
      Object old = map.get(name);
      FileAttributeEvent ev = new FileAttributeEvent(this, name, old, value);
      m_FileSystem.dispatch(ev, 6, m_Listeners);
    }
    map.put(MODIFIED, m_Node.getModified());
    map.put(name, value);
  }
  
  /**
   * Joins the path and the name with a slash; for example, path "/a/b" and name "x" give "/a/b/x".
   */
  public String getAttributeName(String name) {
    StringBuilder sb = new StringBuilder(getPath());
    sb.append('/').append(name);
    return sb.toString();
  }
  
  /**
   * Binds both this object and its node to the file system and takes the store from it. It must
   * run before any method that builds an access object or checks permissions.
   */
  public void setFileSystem(ContentFileSystem fs) {
    assert fs != null;
    m_FileSystem = fs;
    m_Node.setFileSystem(fs);
    m_Store = m_FileSystem.getStore();
    assert m_Store != null;
  }
  
  /**
   * A node without an ACL is denied every access. With a subject, the root user or an owner grant
   * wins first, then each role ID is tried as a group. For example, for a user in roles 5 and 7,
   * owner and group 5 may fail and group 7 still grants access. The Others check runs last for
   * everyone, including when there is no subject.
   */
  private boolean isAllowed(AccessType accestype) {
    ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
    assert r != null;
    AccessControlList acl = m_Node.getAccessControlList();
    if (acl == null) {
      m_Log.error("Access control not set on this object " + m_Node.getPath());
      return false;
    }
    IUserManager um = ((ContentFileSystem) getFileSystem()).getUserManagement();
    int userid = -1;
    int[] groupids = new int[0];
    String username = null;
    Subject subject = r.getSubject();
    if (subject != null) {
      userid = um.getUserID(subject);
      username = um.getUserName(subject);
      groupids = um.getRoleIDs(subject);
      if (m_LogDebug) {
        m_Log.debug("test user: " + userid + ", name " + username +", access type: "+ accestype);
      }
      if (um.isRootUser(userid) || acl.canAccess(userid, UserType.Owner, accestype)) {
        return true;
      }
      for (int i = 0; i < groupids.length; i++) {
        if (m_LogDebug) {
          m_Log.debug(username + " test group: " + groupids[i] + ", access type: "+ accestype);
        }
        if (acl.canAccess(groupids[i], UserType.Group, accestype)) {
          return true;
        }
      }
    }
    if (m_LogDebug) {
      m_Log.debug("test others , access type: "+ accestype);
    }
    if (acl.canAccess(-10000, UserType.Others, accestype)) {
      return true;
    }
    if (m_LogDebug) {
      m_Log.debug(getPath() + " access not granted to " + username + " for access type: " + accestype);
    }
    return false;
  }
  
  public AccessControlList getAccessControlList() throws IOException {
    if (!canRead()) {
      throw new PermissionDeniedException("Permission denied, Cannot read AccessControl "
          + getPath());
    }
    // The caller gets a new DefaultAccessControlList built from the node's list rather than the
    // node's own object.
    return new DefaultAccessControlList(m_Node.getAccessControlList());
  }
  
  /**
   * Needs write permission. The ACL is set on the node in memory first, then saved with the node
   * under its parent while holding the node's monitor.
   */
  public void setAccessControlList(AccessControlList acl) throws IOException {
    if (!canWrite()) {
      throw new PermissionDeniedException("Permission denied, Cannot read AccessControl "
          + getPath());
    }
    synchronized (m_Node) {
    try {
        m_Node.setAccessControlList(acl);
        NodeAccessObject nao = new NodeAccessObject(m_Store);
        nao.update(m_Node.getParent(), m_Node);
      } catch (AccessException e) {
        throw new IOException("Error " + m_Node.getPath() + " " +e.getMessage());
      }
    }
  }
  
  /**
   * A parent without an ACL leaves the child without one, and isAllowed then denies every access
   * to that child. Otherwise the child gets a new list built from the parent's, with the owner set
   * to the current subject's user ID when a subject exists.
   */
  private void copyACL(Node parent, Node node) {
    if (parent.getAccessControlList() == null) {
      return;
    }
    ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
    assert r !=null;
    DefaultAccessControlList acl = new DefaultAccessControlList(parent.getAccessControlList());
    Subject subject = r.getSubject();
    if (subject !=null) {
      IUserManager um = ((ContentFileSystem) getFileSystem()).getUserManagement();
      acl.setOwner(um.getUserID(subject));
    }
    node.setAccessControlList(acl);
  }
  
  /**
   * Returns the live node that this object reads and changes, not a copy.
   */
  public Node getNode() {
    return m_Node;
  }
  
  /**
   * Runs when a stream from getOutputStream is closed and dispatches a FileEvent to the file
   * object's listeners. The listener list is read at close time, so listeners added after the
   * stream was opened are also notified.
   */
  static public class ChangeNotifier implements OnCloseOutputStream.OnClose {
    
    ContentFileObject m_ContentFileObject;
    
    ChangeNotifier(ContentFileObject cfo) {
      m_ContentFileObject = cfo;
    }
    
    public void runOnClose() throws IOException {
      ContentFileSystem fs = m_ContentFileObject.m_FileSystem;
      if (fs != null) {
        FileEvent ev = new FileEvent(m_ContentFileObject);
        fs.dispatch(ev, 3, m_ContentFileObject.m_Listeners);
      }
    }
  };
}

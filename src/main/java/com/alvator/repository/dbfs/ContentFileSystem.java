/*
 * Presents database-stored content nodes as a file system. setConfiguration names the store,
 * refresh loads or creates the top node in that store, and getRoot returns that node adapted to a
 * ContentFileObject. The root node's access control list serves as the file system's own, and
 * setAccessControlList writes it back through a NodeAccessObject. getMemento and setMemento carry
 * the node id and display name, so a restored instance reloads the same node by id instead of
 * looking it up by name.
 */
package com.alvator.repository.dbfs;

import com.alvator.arch.Elixir;
import com.alvator.content.Node;
import com.alvator.content.persist.AccessException;
import com.alvator.content.persist.NodeAccessObject;
import com.alvator.content.service.ContentManager;
import com.alvator.content.service.Store;
import com.alvator.repository.AbstractFileSystem;
import com.alvator.repository.ERFileObject;
import com.alvator.repository.acl.AccessControlList;
import com.alvator.repository.acl.AccessType;
import com.alvator.repository.acl.DefaultAccessControlList;
import com.alvator.repository.acl.UserType;
import com.alvator.util.StringMap;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.util.EnumSet;
import java.util.List;

import org.apache.log4j.Logger;

public class ContentFileSystem extends AbstractFileSystem
{
  public static Logger m_Log = Logger.getLogger(ContentFileSystem.class);

  public static final String TYPE = "dbfs";
  private Node m_RootNode;
  private String m_ID;
  private String m_DisplayName;
  private IUserManager m_UserManagement;
  private String m_Config;
  private Store m_Store;
  private String m_StoreName;

  public ContentFileSystem()
  {
    // The user manager comes from the Elixir registry. refresh uses it to give a newly created
    // root to the root user and group, and skips that step when it is null.
    m_UserManagement = Elixir.get(IUserManager.class);
    assert (m_UserManagement != null);
  }

  @Override
  public FileObject getRoot()
  {
    // Loads the root lazily. If no store is set, refresh only logs a warning, so null is returned.
    if (m_RootNode == null)
      refresh();
    if (m_RootNode == null)
      return null;
    ContentFileObject fo = m_RootNode.getAdapter(ContentFileObject.class);
    fo.setFileSystem(this);
    return fo;
  }

  public String getConfiguration()
  {
    return m_Config;
  }

  @Override
  public String getName()
  {
    return m_DisplayName;
  }

  /**
   * Needs a loaded root node and a store. It also copies the display name from the node, so the
   * saved name follows any rename of the node.
   */
  public String getMemento()
  {
    StringMap map = new StringMap();
    map.put("id", Long.toString(m_RootNode.getID()));
    m_DisplayName = m_RootNode.getName();
    map.put("name", m_DisplayName);
    map.put("store", m_Store.getName());
    return map.asString();
  }

  public String getType()
  {
    return TYPE;
  }

  public boolean hasACL()
  {
    return true;
  }

  public boolean isReadOnly()
  {
    return false;
  }

  public void setAccessControlList(AccessControlList acl) throws IOException
  {
    assert (m_RootNode != null);
    assert (acl != null);
    // The previous list is kept so that a failed database update can restore it, which keeps the
    // in-memory node in step with the stored one.
    AccessControlList oldAcl = m_RootNode.getAccessControlList();
    m_RootNode.setAccessControlList(acl);
    // save root node to db.
    NodeAccessObject nao = new NodeAccessObject(m_Store);
    try
    {
      nao.update(null, m_RootNode);
    }
    catch (AccessException e)
    {
      m_RootNode.setAccessControlList(oldAcl);
      throw new IOException("Unable to set ACL on Content FileSystem :" + e.getMessage());
    }

  }

  public AccessControlList getAccessControlList()
  {
    assert (m_RootNode != null);
    return m_RootNode.getAccessControlList();
  }

  public void setConfiguration(String config) throws IOException
  {
    // It is expecting store=<store name>
    m_Config = config;
    if (StringUtil.isEmpty(m_Config))
      m_Config = "store=local";

    // The split must give exactly two parts with "store" first. "store=local" selects store local,
    // while "store=" (Java drops the trailing empty part) and "store=a=b" are rejected.
    String[] propval = m_Config.split("=");
    if (!propval[0].equals("store") || propval.length != 2)
      throw new IOException("invalid configuration value" + m_Config);
    m_StoreName = propval[1];
    ContentManager cm = Elixir.get(ContentManager.class);
    // Without a ContentManager the store stays unresolved. setStore must supply it before refresh
    // or getRoot can load the root.
    if (cm != null)
    {
      m_Store = cm.getStore(propval[1]);
      if (m_Store == null)
        throw new IOException("Store not available " + getName() + ", " + getConfiguration());
      refresh();
      if (m_RootNode == null)
        throw new IOException("Unable to load root of Content FileSystem " + getName() + ", " + getConfiguration());
    }
    else
      m_Log.info("Content FileSystem will be instantiated later:  " + getName() + ", " + getConfiguration());

  }

  @Override
  public void refresh()
  {
    if (m_Store == null)
    {
      m_Log.warn("No store available to provide Content at this point of time, " + getName() + ", "
          + getConfiguration());
      return;
    }
    NodeAccessObject nao = new NodeAccessObject(m_Store);
    try
    {
      // A known id, taken from setMemento or recorded when a root was created, takes priority.
      // Otherwise the first node that findChildren returns for no parent and the display name is
      // used.
      if (m_ID != null)
      {
        m_RootNode = nao.getNode(Long.parseLong(m_ID));
      }
      else
      {
        List<Node> nodes = nao.findChildren(null, getName());
        if (nodes.size() > 0)
          m_RootNode = nodes.get(0);

      }

      if (m_RootNode != null)
      {
        m_DisplayName = m_RootNode.getName();
      }
      else
      {
        // When no node is found, a new root is created with the display name. Owner and group get
        // every access type and others get read only. The node is saved and its id recorded, so
        // later refreshes load it by id.
        m_RootNode = new Node();
        m_RootNode.setName(m_DisplayName);
        DefaultAccessControlList dacl = new DefaultAccessControlList();
        EnumSet<AccessType> ens = EnumSet.allOf(AccessType.class);
        dacl.setAccessControl(UserType.Owner, ens);
        dacl.setAccessControl(UserType.Group, ens);
        dacl.setAccessControl(UserType.Others, EnumSet.of(AccessType.Read));

        if (m_UserManagement != null)
        {
          dacl.setOwner(m_UserManagement.getRootUserID());
          dacl.setGroup(m_UserManagement.getRootGroupID());
        }

        m_RootNode.setAccessControlList(dacl);

        assert (m_RootNode.getParent() == null);

        nao.saveAll(m_RootNode);
        m_ID = Long.toString(m_RootNode.getID());
      }
      m_RootNode.setFileSystem(this);
      // Assigned only after a successful load, just before super.refresh runs.
      m_Root = (ERFileObject)m_RootNode.getAdapter(ContentFileObject.class);
      super.refresh();
    }
    catch (AccessException ex)
    {
      // Database failures are logged, not thrown. m_RootNode keeps whatever it already held, so
      // callers must check it for null.
      m_Log.error("FileSystem getRootNode error, " + getName() + ", " + getConfiguration() + ", error"
          + ex.getMessage(), ex);
    }

  }

  public void setName(String name)
  {
    m_DisplayName = name;
  }

  /**
   * Reads the memento keys:
   * <ul>
   * <li>id
   * <li>name
   * </ul>
   * @param memento
   */
  public void setMemento(String memento)
  {
    // Keys missing from the memento leave the current id and name unchanged. The store key written
    // by getMemento is not read here, so the store comes from setConfiguration or setStore.
    StringMap map = new StringMap(memento);
    String id = map.get("id");
    if (id != null)
      m_ID = map.get("id");
    String name = map.get("name");
    if (name != null)
      m_DisplayName = name;
  }

  public IUserManager getUserManagement()
  {
    return m_UserManagement;
  }

  public void setUserManagement(IUserManager um)
  {
    m_UserManagement = um;
  }

  public Store getStore()
  {
    return m_Store;
  }

  public void setStore(Store store)
  {
    // Only sets the field. The root is loaded on the next refresh or getRoot call.
    m_Store = store;
  }

  public String getStoreName()
  {
    // Set only by setConfiguration, so it stays null when the store is given through setStore.
    return m_StoreName;
  }

}

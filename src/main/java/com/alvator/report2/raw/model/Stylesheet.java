/*
 * Holds a collection of Style beans in a map keyed by each style's name. Adding, removing or
 * replacing the collection sends "Stylesheet.Style" to every registered listener. The repository
 * file object and resource provider are transient context that both copy methods carry over.
 * getAdapter exposes the provider, a new StylesheetManager around this sheet, or the sheet itself.
 * loaded and dispose pass on to each contained style, and dispose then drops the map.
 */
package com.alvator.report2.raw.model;

import com.alvator.arch.IAdaptable;
import org.jdom2.Element;
import com.alvator.report2.raw.IStyleManager;
import com.alvator.report2.raw.StylesheetManager;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.sax.IBean;
import com.alvator.v2.repository.FileObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class Stylesheet implements IBean, ChangeNotifier, IAdaptable
{

  private static Logger m_Log= Logger.getLogger(Stylesheet.class);

  protected static void logError(String msg)
  {
    m_Log.error(msg);
  }

  protected static void logError(String msg, Throwable t)
  {
    m_Log.error(msg, t);
  }

  protected static void logInfo(String msg)
  {
    m_Log.info(msg);
  }

  protected boolean m_IsLoaded;

  public static boolean isHidden(String methodName)
  {
    return false;
  }

  public String getTagName()
  {
    return "stylesheet";
  }

  public void loaded()
  {
    m_IsLoaded= true;
    for( IBean bean: m_Style.values() )
    {
      bean.loaded();
    }
  }

  public void dispose()
  {
    if( m_Style!= null )
    {
      for( IBean bean: m_Style.values() )
      {
        bean.dispose();
      }
    }
    m_Style= null;
  }

  public void copyAttrs(Element out)
  {
  }

  /**
   * Instantiates the runtime class through its no-arg constructor, so a subclass without an
   * accessible one fails with the declared exceptions. Only the file object and provider are
   * copied; the copy starts with its own empty style map and no listeners.
   */
  public Object shallowCopy() throws InstantiationException, IllegalAccessException
  {
    Stylesheet copy= this.getClass().newInstance();
    copy.m_FileObject= m_FileObject;
    copy.m_ResourceProvider= m_ResourceProvider;
    return copy;
  }

  /**
   * Matches by Class identity. A new StylesheetManager is built on every call, and any class not
   * listed yields null.
   */
  public <T> T getAdapter(Class<T> cls)
  {

    if( cls== IResourceProvider.class )
    {
      return cls.cast(m_ResourceProvider);
    }
    if( cls== IStyleManager.class )
    {
      return cls.cast(new StylesheetManager(this));
    }
    if( cls== IAdaptable.class )
    {
      return cls.cast(this);
    }

    return null;
  }

  /**
   * The key is the style's name at insertion time, so a second style with the same name replaces
   * the first in the map.
   */
  public void addStyle(Style style)
  {
    String name= style.getName();
    m_Style.put(name, style);
    style.setParent(this);
    notifyChanged("Stylesheet.Style");
  }

  /**
   * Looks up the entry by the style's current name. The parent link is cleared whether or not an
   * entry was found.
   */
  public void removeStyle(Style style)
  {
    String name= style.getName();
    m_Style.remove(name);
    style.setParent(null);
    notifyChanged("Stylesheet.Style");
  }

  public Style getStyle(String name)
  {
    return m_Style.get(name);
  }

  public Iterator<Style> getStyleIterator()
  {
    return m_Style.values().iterator();
  }

  public int getStyleCount()
  {
    return m_Style.size();
  }

  /**
   * Returns the live map, so changes made through it send no notification.
   */
  public Map<String, Style> getStyleMap()
  {
    return m_Style;
  }

  /**
   * Notifies listeners but does not set the parent of the styles in the new map.
   */
  public void setStyleMap(Map<String, Style> map)
  {
    m_Style= map;
    notifyChanged("Stylesheet.Style");
  }

  public FileObject getFileObject()
  {
    return m_FileObject;
  }

  public void setFileObject(FileObject fileObject)
  {
    m_FileObject= fileObject;
  }

  public IResourceProvider getResourceProvider()
  {
    return m_ResourceProvider;
  }

  public void setResourceProvider(IResourceProvider resourceProvider)
  {
    m_ResourceProvider= resourceProvider;
  }

  protected Map<String, Style> m_Style= new HashMap<String, Style>();
  protected transient FileObject m_FileObject;
  protected transient IResourceProvider m_ResourceProvider;

  /**
   * Created lazily and reset to null when the last listener leaves, so notifyChanged can skip the
   * loop when there are no listeners.
   */
  private Set<ChangeListener> m_ChangeListeners;

  public void addChangeListener(ChangeListener cl)
  {
    if( m_ChangeListeners== null )
    {
      m_ChangeListeners= new HashSet<ChangeListener>();
    }
    m_ChangeListeners.add(cl);
  }

  public void removeChangeListener(ChangeListener cl)
  {
    m_ChangeListeners.remove(cl);
    if( m_ChangeListeners.size()== 0 )
    {
      m_ChangeListeners= null;
    }
  }

  public void notifyChanged(String name)
  {
    if( m_ChangeListeners!= null )
    {
      // Listeners are called in HashSet order, which is unspecified.
      for( ChangeListener cl: m_ChangeListeners )
      {
        cl.beanChanged(this, name);
      }
    }
  }

  /**
   * Always builds a plain Stylesheet, unlike shallowCopy, which keeps the runtime class.
   */
  public Stylesheet deepCopy()
  {
    Stylesheet copy= new Stylesheet();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(Stylesheet copy)
  {
    copy.m_FileObject= m_FileObject;
    copy.m_ResourceProvider= m_ResourceProvider;

    copy.m_Style= new HashMap<String, Style>();
    // Each style is deep-copied and added through addStyle, so each copy gets the new sheet as its
    // parent. Listeners are not carried over, so the copy's notifications reach no one.
    for( Map.Entry<String, Style> e: m_Style.entrySet() )
    {
      copy.addStyle(e.getValue().deepCopy());
    }

  }

}

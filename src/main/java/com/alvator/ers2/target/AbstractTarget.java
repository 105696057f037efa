/*
 * Base for targets: it keeps the ID, name, notes, enabled flag and a map of raw property strings,
 * and resolves those strings on demand. Subclasses read settings through getValue. getValue
 * substitutes placeholders first from the model's target constants and then from per-call local
 * properties, using ArgCallback. getParameters reports the placeholder names that callers must
 * supply and leaves out names the target constants already cover.
 */
package com.alvator.ers2.target;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.Parameter;
import com.alvator.ers2.model.ERSModel;
import com.alvator.ers2.model.ERSTarget;
import com.alvator.ers2.model.TargetBuilder;
import com.alvator.web.I18N;
import com.alvator.web.admin.TargetHTMLRenderer;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract 
class AbstractTarget implements ERSTarget
{
  @Override
  public
  <T> T getAdapter(Class<T> adapter)
  {
    // Each call builds a new adapter instance; any other requested type yields null.
    if (adapter == ITargetPersister.class)
      return adapter.cast(new TargetBuilder());
    if (adapter == ITargetHTMLRenderer.class)
      return adapter.cast(new TargetHTMLRenderer());
    return null;
  }
  @Override
  public int
  getID()
  {
    return m_ID;
  }

  @Override
  public void
  setID(int id)
  {
    m_ID = id;
  }

  @Override
  public String
  getName()
  {
    return m_TargetName;
  }

  @Override
  public void
  setName(String name)
  {
    m_TargetName = name;
  }

  @Override
  public String
  getNotes()
  {
    // A null note is reported as an empty string, so callers never get null from here.
    if (m_Notes == null)
      return "";
    else
      return m_Notes;
  }

  @Override
  public void
  setNotes(String notes)
  {
    m_Notes = notes;
  }

  @Override
  public boolean
  isEnabled()
  {
    return m_Enabled;
  }

  @Override
  public void
  setEnabled(boolean enabled)
  {
    m_Enabled = enabled;
  }

  @Override
  public String
  getProperty(String name)
  {
    return m_Properties.get(name);
  }

  @Override
  public void
  setProperty(String name, String value)
  {
    m_Properties.put(name, value);
  }

  @Override
  public Map<String,String>
  getProperties()
  {
    // Read-only view backed by the live map, so later setProperty calls show through it.
    return Collections.unmodifiableMap(m_Properties);
  }

  @Override
  public Map<String,String>
  getParameters()
  {
    // Gathers placeholders from every property value, then drops any whose name is a target
    // constant, because ArgCallback fills those in itself. The rest keep the order ArgumentMap
    // reports them in and map to their dollar-substitution form.
    ArgumentMap args = new ArgumentMap();
    for (String value: m_Properties.values())
      args.extractParameters(value);

    ERSModel model =
      Elixir.get(ERSModel.class);
    Map<String,String> targetConstants =
      model.getTargetConstants();

    Map<String,String> ret =
      new LinkedHashMap<String,String>();
    for (Parameter p: args.getParameters())
    {
      String key = p.getName();
      if (!targetConstants.containsKey(key))
        ret.put(key, p.getDollarSubstitution());
    }

    return ret;
  }

  @Override
  public void
  deleteAllProperties()
  {
    m_Properties.clear();
  }

  @Override
  public String
  getTypeDisplayName()
  {
    return I18N.SERVER.getString(getType());
  }

  protected String
  getValue(String name, final Map<String,String> localProps)
  {
    // Returns null when the property was never set; otherwise placeholders are replaced using
    // target constants first and localProps second.
    String value = m_Properties.get(name);
    if (value != null)
      return ArgumentMap.substitute(value, new ArgCallback(localProps));
    else
      return null;
  }

  @Override
  public String
  constrainMimeType(String mimeType)
  {
    return mimeType;
  }

  // Instance vars

  private final Map<String,String> m_Properties =
    new HashMap<String,String>();

  protected int m_ID;
  protected String m_TargetName;
  protected String m_Notes;
  protected boolean m_Enabled;

  protected class ArgCallback implements ArgumentMap.ICallback
  {
    private final Map<String,String> m_LocalProps;

    public ArgCallback(Map<String,String> localProps)
    {
      m_LocalProps = localProps;
    }

    @Override
    public String
    getValue(String name, String typeName)
    {
      // Target constants take precedence, so a name defined there ignores the local value. If the
      // model is unavailable or lacks the name, the local map is used, and a name found in neither
      // gives null.
      ERSModel model = Elixir.get(ERSModel.class);
      if (model != null)
      {
        String ret =
          model.getTargetConstants().get(name);
        if (ret != null)
          return ret;
      }

      return m_LocalProps.get(name);
    }
  }
}

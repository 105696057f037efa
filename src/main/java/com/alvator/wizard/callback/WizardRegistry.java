/*
 * Keeps a static, process-wide registry of callback types and of the wizard pages that go with
 * them. Each built-in type's constructor registers its page through registerPage, and the static
 * block then registers the type itself, so both collections are filled when the class loads. Types
 * live in a TreeSet ordered by compareTo, so getTypes returns them sorted by name and a type whose
 * name is already present is silently ignored. Pages are kept in a list in insertion order.
 */
package com.alvator.wizard.callback;

import com.alvator.icons.CallbackIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.ui.IRenderable;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.PageHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * Allows registration of callback objects via their types
 */
public class WizardRegistry 
{
	private static final Logger m_Log = Logger.getLogger(WizardRegistry.class);

	public static void register(CallbackType type)
	{
	   m_Log.info("registering callback " + type.getName());
			
		// TreeSet.add drops a type whose name equals one already held, but the log line above is
		// still written.
		m_Callbacks.add(type);
	}
	
	public static CallbackType[] getTypes()
	{
		// Sized to the set so toArray fills this array in place, in name order.
		CallbackType[] ret = new CallbackType[ m_Callbacks.size() ];
		
		m_Callbacks.toArray(ret);
		
		return ret;
	}
	


	public static CallbackType getType(String name)
	{
	   
		for (CallbackType ct : m_Callbacks)
		{
     			// A linear scan that returns the first name match, for example "RTF" yields the
     			// RTF type, or null when none matches; a null name throws NullPointerException.
     			if (name.equals(ct.getName()))
		        return ct;
		}
	
		return null;
	}

	public static void registerPage(Class pageClass, String title, String msg, Icon icon)
	{
	   m_Pages.add(new PageHolder(pageClass, title, msg, icon));
	}
	


	public static Iterator<PageHolder> getPageHolders()
	{
		// Iterates the live list, so calling registerPage while iterating would throw
		// ConcurrentModificationException.
		return m_Pages.iterator();
	}

	//
	// Members
	//
	private static Set<CallbackType> m_Callbacks = new TreeSet<CallbackType>();
	private static List<PageHolder> m_Pages = new ArrayList<PageHolder>();
	
	//
	// Registered types
	//
	
	static
	{
		// Static initializers run in textual order, so this block must stay below the two field
		// initializers or register would hit a null set.
		register(new RTFCallbackType());
		register(new HTMLCallbackType());
	}


	public abstract static class CallbackType implements Comparable, IRenderable
	{
		public CallbackType(String name, String desc)
		{
		   this(name, desc, null);
		}
		
		public CallbackType(String name, String desc, Icon icon)
		{
		    m_Name = name;
		    m_Description = desc;
		    m_Icon = icon;
		}

		/**
		 * Add the appropriate tabs for this type of callback.
		 */
		public abstract void buildTabs(CallbackElement e, List<ITabComponent> tabs);

		public int compareTo(Object o)
		{
			// Ordering and equality in the TreeSet rest on the name alone; a non-CallbackType
			// argument throws ClassCastException.
			return m_Name.compareTo(((CallbackType)o).m_Name);
		}
		
		public String toString()
   	{
   	    return m_Name;
    }

    public String getName()
    {
        return m_Name;
    }
    
    public String getDescription()
    {
        return m_Description;
    }
    
    public Icon getIcon()
    {
        return m_Icon;
    }
    
    
    private Icon m_Icon;
    private String m_Name;
    private String m_Description;
	}
	
	
	private static class RTFCallbackType extends CallbackType
	{
		public RTFCallbackType()
		{
			super("RTF", I18N.ERD.getString("RTFCallbackType.title"), CallbackIcons.RTF);
			// Every construction registers another page holder, even when the type set then
			// rejects this type as a duplicate.
			registerPage(RTFCallbackPage.class, I18N.ERD.getString("RTFCallbackType.title"), I18N.ERD.getString("RTFCallbackType.message"), null);
		}
		public void buildTabs(CallbackElement e, List<ITabComponent> tabs)
		{
			RTFCallbackPage.getTabs(e, tabs);
		}
	}
	
	private static class HTMLCallbackType extends CallbackType
	{
		public HTMLCallbackType()
		{
			super("HTML", I18N.ERD.getString("HTMLCallbackType.title"), CallbackIcons.HTML);
			registerPage(HTMLCallbackPage.class, I18N.ERD.getString("HTMLCallbackType.title"), I18N.ERD.getString("HTMLCallbackType.message"), null);
		}
		public void buildTabs(CallbackElement e, List<ITabComponent> tabs)
		{
			HTMLCallbackPage.getTabs(e, tabs);
		}
	}
}

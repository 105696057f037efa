package com.alvator.report2.data.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 *	Builtins localized string values.
 */
public class Resource {

	/**
	 *	Loads the specified resource bundle for the locales specified.
	 */
	public static void loadBundle( String baseName, Locale locale ){
		m_Log.info("loading " + baseName);
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		// The context class loader lets bundles be found on the calling thread's classpath. A
		// missing bundle throws MissingResourceException. The same name replaces any earlier
		// bundle.
		ResourceBundle b = ResourceBundle.getBundle(baseName, locale, classLoader);
		m_Bundles.put(baseName, b);
	}

	/**
	 *	Unloads the specified resource bundle.
	 */
	public static void removeBundle( String baseName ){
		m_Log.debug("removing " + baseName);
		m_Bundles.remove(baseName);
	}

	/**
	 * Unloads all resource bundles.
	 */
	public static void clearAllBundles(){
		m_Log.debug("clearing all bundles");
		m_Bundles.clear();
	}

	/**
	 *	Retrieves string from the specified bundle associated with the specified key.
	 *	@param baseName name of bundle
	 *	@param key key for the resource
	 */
	public static String getText( String baseName, String key ){
		ResourceBundle b = m_Bundles.get(baseName);

		// A missing key is logged, and the error string below is returned.
		if ( b != null ){
			try {
				return b.getString(key);
			} catch ( Exception ex ){
				m_Log.error("getText(): " + ex, ex);
			}
		} else {
			// A bundle is loaded on first use with m_Locale when set, otherwise the default
			// locale. The recursion runs at most once, because loadBundle either caches the bundle
			// or throws.
			loadBundle(baseName, m_Locale != null ? m_Locale : Locale.getDefault());
			return getText(baseName, key);
		}	
						
		return "Error: getText(" + baseName + "," + key + ")";
	}

	/**
	 *	Retrieves string from the specified bundle associated with the specified key and
	 *  locale.
	 *	@param baseName name of bundle
	 *	@param key key for the resource
	 *	@param locale locale for the resource
	 */
	public static String getLocaleBasedText( String baseName, String key, Locale locale ){

		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		// This bypasses the m_Bundles cache and loads the bundle again on every call.
		ResourceBundle b = ResourceBundle.getBundle(baseName, locale, cl);
		if ( b != null )		
			try {
				return b.getString(key);
			} catch ( Exception ex ){
				m_Log.error("getLocaleBasedText(): " + ex, ex);
			}
		return "Error getLocaleBasedText(" + baseName + "," + key + ")";
	}


	private static HashMap<String,ResourceBundle> m_Bundles =
			new HashMap<String,ResourceBundle>(1);

	private static Locale m_Locale;

	private final static Logger m_Log = Logger.getLogger(Resource.class);
}

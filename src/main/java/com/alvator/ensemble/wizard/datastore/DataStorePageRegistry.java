/*
 * Static list of wizard page holders, filled once when the class initialises, in the order listed
 * in the static block. DataStoreWizard builds one page from each holder. getPageHolders returns a
 * read-only view, so pages registered later also appear in it.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.PageHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class DataStorePageRegistry
{
	public static void registerPage (Class<? extends IWizardPage> pageClass)
	{
		m_Pages.add(new PageHolder(pageClass));
	}
	public static void registerPage (Class<? extends IWizardPage> pageClass, String title, String msg, Icon icon)
	{
		m_Pages.add(new PageHolder(pageClass, title, msg, icon));
	}
	public static List<PageHolder> getPageHolders ()
	{
		return Collections.unmodifiableList(m_Pages);
	}
	// must be initialised before the static block below registers the pages
	private static List<PageHolder> m_Pages = new ArrayList<PageHolder>();
	static
	{
		// This order is the order the pages are added to the wizard, after the type page.
		registerPage(BinaryPage.class);
		registerPage(CSVPage.class);
		registerPage(ExcelPage.class);
		registerPage(JDBCPage.class);
		registerPage(JSONPage.class);
		registerPage(ConnectionPoolPage.class);
		registerPage(XMLPage.class);
		registerPage(JavaPage.class);
		registerPage(TextPage.class);
		registerPage(JDBCJNDIPage.class);
		registerPage(GoogleSpreadsheetPage.class);
	}
}

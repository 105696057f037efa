/*
 * Turns the request's page parameter into a redirect to one of two web client pages, with a locale
 * passed along. init reads the elixir.locale system property once into a static field, and doGet
 * checks it on every request; when it is non-empty it replaces the locale the browser reported.
 * doGet first requires a SearchConfig registered with Elixir and answers 503 without one. It then
 * sends page=admin to the admin page and page=search to the search page, and answers anything
 * else, including a missing parameter, with a 404.
 */
package com.alvator.search.web;

import com.alvator.arch.Elixir;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.search.manage.SearchConfig;
import com.alvator.util.StringUtil;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class SearchWebPages extends HttpServlet
{
  public SearchWebPages()
  {
    super();
  }

  
  /**
 * Initializes the servlet.
 */
public void init(ServletConfig config) throws ServletException
  {
    // doGet overrides the browser locale only when StringUtil.isEmpty reports this value as
    // non-empty, so leaving the property unset keeps per-request locales.
    m_Locale = System.getProperty("elixir.locale");

  }

  /**
   * Lets servlet handle a GET request.
   *
   * @param request The object that contains the request the client made
      of the servlet
   * @param response The object that contains the response the servlet 
      returns to the client
   */
  
  public void doGet(HttpServletRequest request,
                    HttpServletResponse response)
       throws ServletException, IOException
  { 
     SearchConfig config = Elixir.get(SearchConfig.class);
     if (config == null)
     {
         response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, 
                 "Search is not available");
         m_Log.warn("Search is disabled, enable it in the server config file");
         return;
     }   
     String pageType = request.getParameter("page" );
     // Locale.toString gives forms such as en_US, which become the locale query parameter of the
     // redirect target.
     String loc = request.getLocale ().toString();
     
     // The elixir.locale system property overrides the locale supplied by the browser.
     if (StringUtil.isEmpty(m_Locale) == false)
     {
         loc = m_Locale;
         m_Log.debug("Web page language is prefixed to " + loc);
     }
     
     if ("admin".equals(pageType))
     {
         displayAdmin (response, loc);
     }
     else if ("search".equals(pageType))
     {
         displaySearch (response, loc);
     }
     else
     {
         m_Log.error("Requested page is not available: " + pageType);
         // A missing page parameter is null here, so it is concatenated as the text null in both
         // the log line and the error message.
         response.sendError(HttpServletResponse.SC_NOT_FOUND, "Parameter: "+pageType+"");
     }
  }

  private void displayAdmin(HttpServletResponse response, String localeInfo) throws IOException
  {
      HTMLUtil.redirect (response, "/GWTSearchAdmin/GWTSearchAdmin.html?locale=" + localeInfo);
  }

  private void displaySearch(HttpServletResponse response, String localeInfo) throws IOException
  {
      HTMLUtil.redirect (response, "/GWTSearch/GWTSearch.html?locale=" + localeInfo);
  }

private void debugLocale(Locale loc)
{
    System.out.println("Country ," +loc.getCountry ());
    System.out.println("Display Country ," + loc.getDisplayCountry());
    System.out.println("Variant," + loc.getVariant ());
    System.out.println("Display Varient. " + loc.getDisplayVariant ());
    System.out.println("Language, "+ loc.getLanguage ());
    System.out.println("Display Language, "+ loc.getDisplayLanguage ());
    System.out.println("DisplayName, " + loc.getDisplayName ());
    System.out.println("toString," + loc.toString());  
}

/**
 * The static Log object for this class.
 */
  protected static Logger m_Log =
    Logger.getLogger(SearchWebPages.class);
  
  /**
   * Static, so every instance of this servlet sees the value stored by the most recent init call.
   */
  protected static String m_Locale;

}

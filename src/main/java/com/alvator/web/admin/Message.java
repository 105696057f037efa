/*
 * Displays a message chosen by the "id" parameter from the i18n/message bundle, with placeholders
 * filled from the request through ArgumentMap. If an "ex" parameter is present, it is URL-decoded
 * and shown in a div below the message. post does nothing and returns null.
 */
package com.alvator.web.admin;

import com.alvator.data2.ArgumentMap;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.i18n.RBWrapper;
import com.alvator.util.StringUtil;
import com.alvator.util.URLUtil;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLSafeText;
import com.alvator.web.html.HTMLText;

import java.io.IOException;
import java.util.ResourceBundle;

public class Message extends AbstractRenderer {

	public void get(WebContext cxt, String name) throws IOException {
		
		String id = cxt.getParameter("id");
		
		String msg = ArgumentMap.substitute(getMessage(id), cxt);
		
		new HTMLText(msg).write(cxt.getWriter());
		
		String ex = cxt.getParameter("ex");

		// The decoded exception text is wrapped in HTMLSafeText rather than HTMLText.
		if (StringUtil.notEmpty(ex)) {
			
			HTMLElement div = new HTMLElement("div");
			div.addChild(new HTMLSafeText(URLUtil.decodePath(ex)));
			div.write(cxt.getWriter());
		}
	}

	public String post(WebContext cxt, String name) throws IOException {
		
		return null;
	}
	
	/**
	 * Any lookup failure, such as a missing key or a null id, yields an "Unknown message code"
	 * text instead of an exception.
	 */
	protected static String getMessage(String id) {
		
		try {
			return MESSAGES.getString(id);
		}
		catch (Throwable t) {
			
			return HTMLUtil.safeOutput("Unknown message code: " + id);
		}
	}
	
	/**
	 * The bundle is loaded once, when the class initialises.
	 */
	private static final ResourceBundle MESSAGES =

			new RBWrapper(ResourceBundle.getBundle("i18n/message"));
}

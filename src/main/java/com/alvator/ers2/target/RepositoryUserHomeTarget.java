/*
 * Stores repository output under the current user's home folder. It takes the path
 * RepositoryTarget would build and prefixes it with /User/ and the session's user name, e.g.
 * Reports/a.pdf for user U becomes /User/U/Reports/a.pdf.
 */
package com.alvator.ers2.target;

import com.alvator.arch.Elixir;
import com.alvator.arch.IServer;
import com.alvator.util.StringUtil;

import java.util.Map;

public class RepositoryUserHomeTarget extends RepositoryTarget {

	public String getType() {
		return "Target.RepositoryUserHomeTarget";
	}

	/*
	 * (non-Javadoc)
	 * @see com.alvator.ers2.target.RepositoryTarget#getFilename(java.util.Map)
	 */
	protected String getFilename(Map<String,String> properties) {
		String relativeFilePath = super.getFilename(properties);
		
		// add a leading slash if necessary, required for inserting the user home path
		if (!relativeFilePath.startsWith("/"))
			relativeFilePath = "/" + relativeFilePath;
		
	    String userName = Elixir.get(com.alvator.arch.IServer.class).getUserName();
	    // Without a user name in the session the call fails with a RuntimeException instead of
	    // building a path.
	    if (StringUtil.isEmpty(userName))
	    	throw new RuntimeException("Cannot determine user name in the current session.");
	    
	    return "/User/" + userName + relativeFilePath;
	}
}

package com.alvator.web.target;

import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Interface used to access target definitions.
 */
public interface ITargetDefinitions {
    /**
     * Returns map of all print targets available for given HTTP session.
     * 
     * @param session
     *            HTTP session which hold information about user credentials
     * @return map of target names to target objects
     */
    Map<String, ITarget> getPrintTargets(
            HttpSession session
    );

    /**
     * Returns target object by its name for given HTTP session.
     * 
     * @param session
     *            HTTP session which hold information about user credentials
     * @param targetName
     *            name of target to return
     * @return requested target object
     */
    ITarget getTarget(
            HttpSession session,
            String targetName
    );
}

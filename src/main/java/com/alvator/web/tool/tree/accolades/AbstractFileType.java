/*
 * Declares an empty class with no members.
 */
package com.alvator.web.tool.tree.accolades;

public class AbstractFileType {}

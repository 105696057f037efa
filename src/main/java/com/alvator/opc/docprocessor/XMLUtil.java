package com.alvator.opc.docprocessor;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * Static utility methods to handle XML operations
 */
public class XMLUtil
{
	/**
	 * Utility test for an Element equality
	 */
	static boolean equals(Element e, String name, Namespace ns)
	{
		return (name.equals(e.getName()) && ns.equals(e.getNamespace()));
	}

	/**
	 * Build a list of the Element ancestors of the given Element, nearest first
	 */
	static List<Element> ancestors(Element e)
	{
		List<Element> list = new ArrayList<>();
		buildAncestors(e, list);

		return list; 
	}

	/**
	 * Build a string identity for the given Element
	 */
	static String id(Element e)
	{
		StringBuilder sb = new StringBuilder();
		id(e, sb);

		return sb.toString();
	}

	/**
	 * Insert the 2nd Element before the 1st (ie as previous sibling)
	 */
	static void insertBefore(Element e, Element o)
	{
		// e must have an Element parent. A detached element has a null parent, and a root
		// element's Document parent fails the cast.
		Element p = (Element)e.getParent();
		int idx = p.indexOf(e);
		p.addContent(idx, o);
	}

	/**
	 * Get the previous sibling Element
	 */
	static Element previousSibling(Element e)
	{
		// Only Element siblings count; a detached subtree, the root element or the first child gives null.
		if (!isAttached(e) || !(e.getParent() instanceof Element))
			return null;
		Element p = (Element)e.getParent();
		List<Element> children = p.getChildren();
		int idx = children.indexOf(e);
		if (idx == 0)
			return null;
		else
			return children.get(idx - 1);
	}

	/**
	 * Get the next sibling Element
	 */
	static Element nextSibling(Element e)
	{
		if (!isAttached(e) || !(e.getParent() instanceof Element))
			return null;
		Element p = (Element)e.getParent();
		List<Element> children = p.getChildren();
		int idx = children.indexOf(e);
		idx++;
		if (idx < children.size())
			return children.get(idx);
		else
			return null;
	}

	/**
	 * Remove the given Element from its parent
	 */
	static void remove(Element e)
	{
		Parent p = e.getParent();
		if (p != null)
			p.removeContent(e);
	}

	/**
	 * Is the given Parent attached or orphaned 
	 */
	static boolean isAttached(Parent e)
	{
		// Climbs parents until a Document is found. A subtree whose top has no parent is orphaned.
		do
		{	//climb tree to the root of the JDom
			if(e instanceof Document)
				return true;	//we have a Document
			else
				e = e.getParent();
		}
		while(e != null);

		return false;
	}

	/**
	 * Path of content positions from the root element, for example "0.2.0" for the first content
	 * of the root's third content. Parent.indexOf counts all content, text included, not only
	 * elements.
	 */
	private static void id(Element e, StringBuilder sb)
	{
		Parent p = e.getParent();
		if (p instanceof Element)
		{
			id((Element)p, sb);
			sb.append(".");
			sb.append(p.indexOf(e));
		}
		else
			sb.append("0");
	}

	/**
	 * Stops at the first non-Element parent, so the list ends with the root element and never
	 * includes e itself.
	 */
	private static void buildAncestors(Element e, List<Element> list)
	{
		Parent parent = e.getParent();
		if (parent instanceof Element)
		{
			list.add((Element)parent);
			buildAncestors((Element)parent, list);
		}
	}
}

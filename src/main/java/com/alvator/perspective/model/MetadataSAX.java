/*
 * Builds a Metadata bean from the attributes of a metadata element. The first start of the own tag
 * reads them, and any other element goes to the BasicSAXDelegate handling.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * Metadata SAX
 * 
 */
public class MetadataSAX extends BasicSAXDelegate
{
	// beans
	protected Metadata m_Metadata;
	private String m_Tag;

	// constructors
	public MetadataSAX()
	{
		this("metadata");
	}

	public MetadataSAX(String tag)
	{
		m_Tag = tag;
		setMetadata(new Metadata());
	}

	// bean
	public String getTag()
	{
		return m_Tag;
	}

	// bean properties
	protected void setMetadata(Metadata obj)
	{
		m_Metadata = obj;
	}

	// SAX
	public Object getObject()
	{
		return m_Metadata;
	}

	// SAX protocol
	// atts
	protected void doStart(String localName, Attributes atts)
	{
		if (!m_AttributesInitialized && localName.equals(m_Tag))
			initAttributes(atts);

		else
			super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts)
	{
		String version = atts.getValue("version");
		if (version != null)
		{
			// Stays 0 when the text cannot be parsed, and that 0 is still stored as the version.
			int i = 0;
			try
			{
				i = Integer.parseInt(version);
			}
			catch (NumberFormatException ex)
			{
				// A value ending in pt has the suffix stripped and the number multiplied by 20:
				// "3pt" gives 3 * 20 = 60, while "3.5pt" fails both parses and is only logged.
				if (version.endsWith("pt"))
				{
					version = version.substring(0, version.length() - 2)
							.trim();
					try
					{
						i = Integer.parseInt(version) * 20;
					}
					catch (NumberFormatException ex2)
					{
						m_Log.error("Can't process Version : "
								+ atts.getValue("version"));
					}
				}
				else
				{
					m_Log.error("Can't process Version : "
							+ atts.getValue("version"));
				}
			}
			m_Metadata.setVersion(i);
		}
		// Location becomes null when the attribute is missing.
		m_Metadata.setLocation(atts.getValue("location"));
		super.initAttributes(atts);
	}

	// end
	protected void doEnd(String localName)
	{
		super.doEnd(localName);
	}
}

/*
 * Parses a card element into a Card. The first element matching the tag sets the background color
 * and custom size from its attributes. Everything else, including nested content, goes to
 * SplitPanelSAX, which works on the same Card through setSplitPanel.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

public class CardSAX extends SplitPanelSAX {
	protected Card m_Card;
	private String m_Tag;
	
	public CardSAX(){
		this("card");
	}
	
	public CardSAX(String tag){
		m_Tag = tag;
		setCard(new Card());
	}
	
	public String getTag() { return m_Tag; }
	
	protected void setCard(Card obj){
		m_Card = obj;
		setSplitPanel(obj);
	}
	
	public Object getObject(){
		return m_Card;
	}


    protected void doStart(String localName, Attributes atts) {
    	if( ! m_AttributesInitialized && localName.equals(m_Tag) ) {
    		initAttributes(atts);
    	}else {
    		super.doStart(localName, atts);
    	}
    }
    
    protected void initAttributes(Attributes atts) {
     	// Set even when the attribute is absent, so a missing background-color gives null.
     	m_Card.setBackgroundColor(atts.getValue("background-color"));
    	String customWidth = atts.getValue("width");
    	// "300" gives 300, "15pt" fails the plain parse, is stripped to "15" and gives 15 × 20 =
    	// 300, while "15px" leaves 0, which getWidth treats as unset; only the "pt" failure is
    	// logged.
    	if(customWidth != null) {
    		int i = 0;
    		try { i = Integer.parseInt(customWidth); }
			catch(NumberFormatException ex) {
				if(customWidth.endsWith("pt")) {
					customWidth = customWidth.substring(0, customWidth.length() - 2).trim();
					try { i = Integer.parseInt(customWidth) * 20; }
					catch(NumberFormatException ex2) { m_Log.error("Can't process CustomWidth : " + atts.getValue("width")); }
				}
			}
    		m_Card.setCustomWidth(i);
    	}
    	// Height follows the same parsing rules as width.
    	String customHeight = atts.getValue("height");
    	if(customHeight != null) {
    		int i = 0;
    		try { i = Integer.parseInt(customHeight); }
			catch(NumberFormatException ex) {
				if(customHeight.endsWith("pt")) {
					customHeight = customHeight.substring(0, customHeight.length() - 2).trim();
					try { i = Integer.parseInt(customHeight) * 20; }
					catch(NumberFormatException ex2) { m_Log.error("Can't process CustomHeight : " + atts.getValue("height")); }
				}
			}
    		m_Card.setCustomHeight(i);
    	}
    	super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
    	super.doEnd(localName);
    }
}

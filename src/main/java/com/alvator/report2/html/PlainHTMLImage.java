/*
 * An img element whose src gets a "?rnd=" timestamp suffix and whose setBounds writes only pixel
 * width and height attributes.
 */
package com.alvator.report2.html;

public class PlainHTMLImage extends HTMLElement implements HTMLConstants {

	public PlainHTMLImage() {
		super("img");
	}
	
	
	public void setSrc(String src){
		addAttribute("src", src + "?rnd=" + System.currentTimeMillis());
	}
	
	
	public void setBounds(int x, int y, int width, int height){
		addAttribute("width", width + "px");
		addAttribute("height", height + "px");
	}

}

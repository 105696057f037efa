package com.alvator.perspective;

/**
 * The Interface PerspectiveConstants.
 */
public interface PerspectiveConstants
{
	/** The header bg. */
	public String HEADER_BG = "PeachPuff";
	
	/** The header fg. */
	public String HEADER_FG = "Black";
	
	/** The header bg2. */
	public String HEADER_BG2 = "SeaShell";
	
	/** The text bg. */
	public String TEXT_BG = "White";
	
	/** The text fg. */
	public String TEXT_FG = "Black";
	
	/** The selection bg. */
	public String SELECTION_BG = "rgb(184,207,229)";
	
	/** The selection fg. */
	public String SELECTION_FG = "Black";
	
	/** The measure bg. */
	public String MEASURE_BG = "White";
	
	/** The font. */
	public String FONT = "SansSerif";
	
	/** The font size. */
	public int FONT_SIZE = 240;
	
	/** The background color. */
	public String BACKGROUND_COLOR = "White";

	/** The default width. */
	public int DEFAULT_WIDTH = 1000;
	
	/** The default height. */
	public int DEFAULT_HEIGHT = 560;
	
	/** The default padding. */
	public int DEFAULT_PADDING = 5;
	
	/** The default margin. */
	public int DEFAULT_MARGIN = 5;
	
	/** The default border name. */
	public String DEFAULT_BORDER_NAME = "/ElixirSamples/Resources/Borders/Seashell";
	
	/** The default border title. */
	public String DEFAULT_BORDER_TITLE = "${ContentName}";
}

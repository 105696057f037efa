package com.alvator.report2.engine;

import java.awt.Frame;
import java.io.OutputStream;

/**
 * InteractivePrintResult. A Result that declares its output to be
 * printed, using the given AWT frame.
 *
 */
public class InteractivePrintResult extends PrintResult 
{
	/**
	 * Only stored and returned by getFrame. This class does not use it itself.
	 */
	protected Frame m_AWTFrame;

	/**
     * Construct an instance.
     */
    public InteractivePrintResult(Frame f) 
	{
		m_AWTFrame = f;
    }

    // ------------------------------------------------
    // Implementation. Result
    // ------------------------------------------------

	@Override
    public String getMimeType() 
	{
		return "application/x-print";
    }

    /**
     * Any result passed in is ignored.
     */
    @Override
    public void setResult(Object result) 
	{
		// we don't handle a result!
    }

    @Override
    public OutputStream getOutputStream() 
	{
		// The output is printed, so there is no stream. Callers must handle null.
		return null;
    }

	/**
     * Return the AWT frame.
     * @return The Frame
     */
    public Frame getFrame() 
	{
		return m_AWTFrame;
    }

}

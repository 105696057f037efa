package com.alvator.report2.engine;

import com.alvator.glint.IEye;

import java.io.OutputStream;

/** A result for a Glint reader.
 * This result can either be streamed
 * or be an object writer.
 */
public class GlintResult extends AbstractResult
{
	/** Empty constructor for object support.
	 */
	public GlintResult()
	{
	    // With no stream, the rendered eye is handed over through setResult and read back with
	    // getEye.
	    m_Features.put("Result.Type", "Result.Object");
	}

	/** Constructor for getting contents via a stream.
	 *
	 *  @param os The output stream.
	 */
	public GlintResult(OutputStream os)
	{
		// A stream result has nothing to write to without a target, so this fails at construction
		// instead of at render time.
		if (os == null)
		{
			throw new IllegalArgumentException("Null output stream");
		}

		m_OutputStream = os;

	    m_Features.put("Result.Type", "Result.Stream");
	}

	/** Gets the mime type.
	 *
	 *  @return The mime type.
	 */
	@Override
    public String getMimeType()
	{
		return "application/x-glint";
	}

	/** Sets the result value.
	 *
	 * @param o The eye.
	 */
	@Override
	public void setResult(Object o)
	{
		// Throws ClassCastException unless given an IEye.
		m_Eye = (IEye)o;
	}

	/** Gets the output stream if required.
	 *
	 * @return The content stream.
	 */
	@Override
    public OutputStream getOutputStream()
	{
		return m_OutputStream;
	}

	/** Gets the eye if required.
	 *
	 * @return The eye.
	 */
	public IEye getEye()
	{
		return m_Eye;
	}

    /** The output stream.
     *
     */
    protected OutputStream m_OutputStream;

	/** The eye.
	 *
	 */
	protected IEye m_Eye;
}

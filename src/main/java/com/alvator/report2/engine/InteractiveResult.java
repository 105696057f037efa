package com.alvator.report2.engine;

import java.io.OutputStream;

/**
 * InteractiveResult. A Result that declares its output to be an
 * Interactive RML document.
 *
 */
public class InteractiveResult extends StreamedResult 
{
    /**
     * Construct an instance.
     */
    public InteractiveResult(OutputStream os) 
	{
		// The same MIME type that InteractivePipeline uses to find its read-only and permission
		// details.
		super(os, "application/x-rml-interactive");
    }
}

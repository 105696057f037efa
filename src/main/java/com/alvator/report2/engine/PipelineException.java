/*
 * Report rendering error raised by pipeline code; the single-argument form carries no cause.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;

public class PipelineException extends RenderException {

    public PipelineException(String msg) {
        super(msg, null);
    }
    
    public PipelineException(String msg, Throwable tgt) {
        super(msg, tgt);
    }
    
}

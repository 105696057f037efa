package com.alvator.report2.engine;

/** Interface supporting the setting of the mime type before
 * getLogicalRendererEngine is called.
 *
 */
public interface IMIMETypeConfig
{
    /** Sets the mime type for the pipeline.  This may affect which
     * engine is returned.
     *
     * @param mimeType The mimeType.
     */
    public abstract void setMIMEType(String mimeType);
}

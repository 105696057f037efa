package com.alvator.report2.logical.renderer;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.raw.model.Chunk;

/**
 * Renders one kind of chunk (section or group header or footer, detail) of a report design
 * into a body part of the logical report.
 */
public interface IChunkRenderer
{
    /**
     * Renders the chunk and returns the body part made, or null when nothing was made.
     */
    public BodyPart render(LogicalRenderContext cxt, Chunk chunk) throws RenderException;
}

package com.alvator.report2.physical.glint;

import com.alvator.glint.GlintInput;
import com.alvator.glint.GlintMerger;
import com.alvator.glint.GlintRenderContext;
import com.alvator.glint.IGlint;
import com.alvator.report2.logical.model.ByteArray;
import com.alvator.report2.logical.model.Glint;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.physical.PhysicalRenderContext;

import java.io.ByteArrayInputStream;

import org.apache.log4j.Logger;

/**
 * Renders a Glint element to Glint output. We take advantage of Glint's composeable
 * nature by establishing a clip area and offset origin before writing the Glint to
 * this output stream.
 */
public class GlintRenderer extends BasicPhysicalRenderer {

    @Override
    public void render(
                    PhysicalRenderContext context,
                    LogicalElement e
    ) {
        
        Glint log                         = (com.alvator.report2.logical.model.Glint) e;
        // These casts require a Glint element and a GlintRenderContext.
        GlintRenderContext gcxt = (GlintRenderContext)   context;
	IGlint g                                = gcxt.getGlint();

        int x = log.getLeft();
	int y = log.getTop();
	
	int w = log.getWidth();
	int h = log.getHeight();
        
        // The clip is pushed before the origin moves, so it uses the outer coordinates.
        g.pushClip(x, y, w, h);
        
        /*
         * Move the origin to the element's position so the embedded
         * Glint is drawn relative to it.
         */
        if (x != 0 || y != 0) {
             g.offsetOrigin(x, y);
        }
            
        ByteArray        ba       = log.getByteArray();
	if (ba != null) {
            try {
                ByteArrayInputStream       bais  = new ByteArrayInputStream(ba.getBytes());
		// The single merger is re-pointed at the current output for every element.
		m_Merger.setNext(g);
                GlintInput.read(bais, true, m_Merger);
            } catch(Exception ex) {
                // A read failure is only logged. The origin and clip are still restored below, so
                // later output is unaffected.
                m_Log.error(ex.toString());
            }
        }
        
        if (x != 0 || y != 0) {
            // Must mirror the earlier offset exactly, and be skipped when no offset was applied.
            g.offsetOrigin(-x, -y);
        }
        
        g.popClip();
    }

    private GlintMerger                 m_Merger = new GlintMerger();

    private static Logger               m_Log   = Logger.getLogger(GlintRenderer.class);
}

/*
 * Converts a logical image element into an RTFImage chunk. It is positioned at the output's
 * current left/top plus the element's own offset. It carries the bitmap, the size mode, a single
 * alignment id built from horizontal and vertical alignment, and the output's Word 2003 flag. The
 * chunk is then appended to the RTF page being built.
 */
package com.alvator.report2.physical.rtf;

import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.rtf.RTFImage;

import java.awt.image.BufferedImage;

public class ImageRenderer implements RTFOutput.Renderer {
    public void render(RTFOutput output, LogicalElement element) {
        Image im = (Image) element;
        RTFImage image = new RTFImage();
        
        int left = output.getLeft() + element.getLeft();
        int top = output.getTop() + element.getTop();
        image.setBounds(left, top, element.getWidth(), element.getHeight());
        image.setImage((BufferedImage) im.getImage());
        image.setSizeMode(im.getSizeMode());
        image.setAlignment(Alignment.getAlignmentId(im.getHorizontalAlign(), im.getVerticalAlign()));
        image.setWord2003(output.isWord2003());
        output.addChunk(image);
    }
}

package com.alvator.rtf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Represents an inline image.
 */
public class RTFImage extends RTFChunk {

    /**
     * Scale percentages for picscalex and picscaley are multiplied by this factor. A frame the
     * same size as the image therefore comes out as 134 here and as 100 in Word 2003 mode.
     */
    private static final int ZOOM_CONSTANT = 134; // % constant for scaling images
    private static final int WORD_2003_ZOOM_CONSTANT = 100; // % constant for scaling images in Word 2003 format

    /**
     * Sets the actual image, used to get the data.
     * @param im Image to set.
     */
    public void setImage(BufferedImage im)
    {
        m_Image = im;
    }

    /**
     * Defines the mode the image is drawn in.
     * @param sizemode A value of Clip, Stretch or Zoom.
     */
    public void setSizeMode(String sizemode)
    {
        m_SizeMode = sizemode;
    }

    /**
     * Sets the alignment of the image, when the size mode is Clip or Zoom.
     * @param align A combination of Left, Right, Top, Bottom, Vcenter and/or Hcenter.
     */
    public void setAlignment(int align)
    {
        m_Alignment = align;
    }

    /**
     * Sets the coordinates of the image, in twips.
     * @param x Left position in twips.
     * @param y Top position in twips.
     * @param width Width of the image in twips.
     * @param height Height of the image in twips.
     */
    public void setBounds(int x, int y, int width, int height)
    {
        m_X = x;
        m_Y = y;
        m_Width = width;
        m_Height = height;
    }

    /**
     * Inform whether the document is in Word 2003 format or earlier format.
     * @param word2003 <code>true</code> if Word 2003 format. 
     */
    public void setWord2003(boolean word2003)
    {
        m_Word2003 = word2003;
    }

    /**
     * Disposes of this object.
     */
    @Override
    public void dispose()
    {
        // Flushing drops cached image resources. Clearing the field makes any later write emit
        // nothing.
        if (m_Image != null) {
            m_Image.flush();
        }
        m_Image = null;
    }

    /**
     * Writes this object to the RTF file.
     * @param out Where to send the data.
     * @exception IOException If anything fails.
     */
    @Override
    public void write(RTFWriter out)
        throws IOException
    {
        // With no image set, or after dispose, nothing at all is written.
        if (m_Image != null) {
            int zoomConstant = m_Word2003 ? WORD_2003_ZOOM_CONSTANT : ZOOM_CONSTANT;
            int imWidth = m_Image.getWidth();
            int imHeight = m_Image.getHeight();
            // The PNG is encoded before any group is opened, so an encoding failure never leaves
            // an unclosed brace in the output.
            byte[] bytes = getBytes();

            out.push();
            out.command("pard");
            out.command("pvpg");
            out.command("phpg");
            out.command("posx"+m_X);
            out.command("posy"+m_Y);
            out.command("absw"+m_Width);
            // A negative absh makes the frame height exact rather than a minimum.
            out.command("absh-"+m_Height);

            out.push();
            out.command("pict");
            out.command("picw"+imWidth);
            out.command("pich"+imHeight);
            // Pixels become twips at 20 per pixel (72 per inch), e.g. 100 px becomes 2000. From
            // here on imWidth and imHeight are in twips.
            imWidth *= 20;
            imHeight *= 20;
            out.command("picwgoal"+imWidth);
            out.command("pichgoal"+imHeight);
            if ("Clip".equals(m_SizeMode)) {
                out.command("picscalex"+zoomConstant);
                out.command("picscaley"+zoomConstant);
                // This is negative when the image is smaller than the frame. The crop values below
                // are then negative, which pads rather than trims.
                int diffx = imWidth-m_Width;
                int diffy = imHeight-m_Height;
                int left = 0;
                int top = 0;
                int right = 0;
                int bottom = 0;
                // 1 = left, 2 = horizontal center, 4 = right
                if ((m_Alignment&1) != 0) {
                    left = 0;
                    right = diffx;
                }
                else if ((m_Alignment&2) != 0) {
                    // Any odd twip goes to the right, e.g. diffx 5 gives left 2 and right 3.
                    int mid = diffx/2;
                    left = mid;
                    right = diffx-mid;
                }
                else if ((m_Alignment&4) != 0) {
                    left = diffx;
                    right = 0;
                }
                // 8 = top, 0x10 = vertical center, 0x20 = bottom
                if ((m_Alignment&8) != 0) {
                    top = 0;
                    bottom = diffy;
                }
                else if ((m_Alignment&0x10) != 0) {
                    int mid = diffy/2;
                    top = mid;
                    bottom = diffy-mid;
                }
                else if ((m_Alignment&0x20) != 0) {
                    top = diffy;
                    bottom = 0;
                }
                out.command("piccropl"+left);
                out.command("piccropt"+top);
                out.command("piccropr"+right);
                out.command("piccropb"+bottom);
            }
            else if ("Stretch".equals(m_SizeMode)) {
                // Integer division truncates. E.g. a 4000-twip frame over a 2000-twip image gives
                // 200 in Word 2003 mode and 268 otherwise.
                out.command("picscalex"+(m_Width*zoomConstant/imWidth));
                out.command("picscaley"+(m_Height*zoomConstant/imHeight));
            }
            else if ("Zoom".equals(m_SizeMode)) {
                int xScale = m_Width*zoomConstant/imWidth;
                int yScale = m_Height*zoomConstant/imHeight;
                // The smaller factor keeps the aspect ratio and makes both sides fit inside the
                // frame.
                int scale = Math.min(xScale, yScale);
                out.command("picscalex"+scale);
                out.command("picscaley"+scale);
                // This is the size of the scaled picture in twips, with scale taken relative to
                // the zoom constant.
                int w = imWidth*scale/zoomConstant;
                int h = imHeight*scale/zoomConstant;

                // If the aspect ratio is kept, set required crop values
                if ((m_Alignment&2) != 0) {
                    if (xScale != scale)
                        out.command("piccropl-"+((m_Width-w)*zoomConstant/(2*scale)));
                }
                else if ((m_Alignment&4) != 0) {
                    if (xScale != scale)
                        out.command("piccropl-"+((m_Width-w)*zoomConstant/scale));
                }
                if ((m_Alignment&0x10) != 0) {
                    if (yScale != scale)
                        out.command("piccropt-"+((m_Height-h)*zoomConstant/(2*scale)));
                }
                else if ((m_Alignment&0x20) != 0) {
                    if (yScale != scale)
                        out.command("piccropt-"+((m_Height-h)*zoomConstant/scale));
                }
            }

            // The picture is always embedded as PNG hex data, matching getBytes.
            out.command("pngblip");
            out.bytes(bytes);

            out.pop();

            out.command("par");

            out.pop();
        }
    }

    /**
     * Encodes the image as PNG.
     * @return The PNG data.
     * @exception IOException If anything fails.
     */
    protected byte[] getBytes()
        throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(m_Image, "png", baos);
        return baos.toByteArray();
    }

    private BufferedImage m_Image;
    private String m_SizeMode;
    private int m_Alignment;

    private int m_X;
    private int m_Y;
    private int m_Width;
    private int m_Height;
    private boolean m_Word2003;
}

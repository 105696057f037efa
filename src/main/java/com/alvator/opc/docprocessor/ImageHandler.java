/*
 * Turns an image column of the current table record into a PNG media part of the package and
 * returns the relationship id for it. The column holds either a base64 string or raw bytes. Bytes
 * already in PNG form are stored as they are, and any other format ImageIO can decode is
 * re-encoded as PNG first. Every failure is logged through the context and yields null.
 */
package com.alvator.opc.docprocessor;

import com.alvator.arch.ByteUtil;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ImageHandler {
    /**
     * Requires a current table in cxt, since getTablePos is read before any check.
     */
    static String handle(Processor processor, DocRenderContext cxt,
                         String imageName) {
        TablePos pos = cxt.getTablePos();
        DataSchema schema = pos.getSchema();
        int idx = schema.getColumnIndex(imageName);
        if (idx >= 0) {
            DataRecord rec = pos.getRecord();
            DataType dt = schema.getColumnType(idx);
            byte[] bytes = null;
            switch (dt.getTypeId()) {
                // base64 encoded string
                case 2: {
                    String value = (String) rec.getData(idx);
                    bytes = ByteUtil.decodeBase64(value);
                    break;
                }

                // raw bytes
                case 17: {
                    bytes = (byte[]) rec.getData(idx);
                    break;
                }

                default: {
                    cxt.error("Unexpected image data type: " +
                              dt.getTypeName());
                    return null;
                }
            }

            // A null raw-bytes value ends here.
            if (bytes == null) {
                cxt.error("Error reading bytes as image: no image data");
                return null;
            }

            // PNG detection only asks which installed readers claim the stream, matching "PNG" in
            // the format name regardless of case; no pixels are decoded on this path.
            try {
                ImageInputStream iis =
                    ImageIO.createImageInputStream(new ByteArrayInputStream(bytes));
                Iterator<ImageReader> it = ImageIO.getImageReaders(iis);
                boolean isPNG = false;
                while (it.hasNext()) {
                    String format = it.next().getFormatName();
                    if (format.toUpperCase(Locale.ENGLISH).contains("PNG")) {
                        isPNG = true;
                        break;
                    }
                }
                iis.close();

                if (!isPNG) {
                    // ImageIO.read returns null when no reader accepts the bytes, and that case is
                    // reported as an unsupported format.
                    BufferedImage image =
                        ImageIO.read(new ByteArrayInputStream(bytes));
                    if (image == null) {
                        cxt.error("Error reading bytes as image: unsupported format");
                        return null;
                    }

                    ByteArrayOutputStream baos =
                        new ByteArrayOutputStream();
                    ImageIO.write(image, "PNG", baos);
                    bytes = baos.toByteArray();
                }

                return addMedia(processor, bytes);
            } catch (IOException ex) {
                cxt.error("Error reading bytes as image: " + ex);
                return null;
            }
        } else {
            cxt.error("No such column: " + imageName);
            return null;
        }
    }

    /**
     * Always registers the bytes as image/png, so callers must pass PNG data.
     */
    static String addMedia(Processor processor, byte[] bytes) {
        MediaHandler mh = new MediaHandler(processor);
        return mh.addMedia("image/png", bytes);
    }
}

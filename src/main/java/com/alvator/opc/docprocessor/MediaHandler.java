/*
 * Adds binary media to the package behind a processor, links it from the main document part
 * /word/document.xml, and returns the new relationship id. The constructor needs that part to
 * exist and to be an XMLPart.
 */
package com.alvator.opc.docprocessor;

import com.alvator.opc.BinaryPart;
import com.alvator.opc.Part;
import com.alvator.opc.Relationship;
import com.alvator.opc.RelationshipsPart;
import com.alvator.opc.XMLPart;

public class MediaHandler {
    public static final String IMAGE_TYPE =
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
	public MediaHandler(Processor processor) {
		m_Package   = processor.getPackage();

        XMLPart document = (XMLPart) m_Package.getPart("/word/document.xml");
		m_Relationships = document.getRelationships();
	}

    /**
     * Probes image1.png, image2.png and so on under /word/media until a name is free; with image1
     * and image2 present, idx ends at 3. The part name is always .png whatever mimeType is. The
     * relationship target is relative to /word/, the folder of document.xml.
     */
    public String addMedia(String mimeType, byte[] bytes) {
        int idx = 0;
        Part part;
        // find the first unused image name
        do {
            idx++;
            part = m_Package.getPart(name(idx));
        } while (part != null);

        Part newPart = new BinaryPart(name(idx), mimeType, bytes);
        m_Package.addPart(newPart);

        String rId = m_Relationships.addRelationship(new Relationship(IMAGE_TYPE,
                                                                      relativeName(idx)));
        return rId;
    }

    private String name(int idx) {
        return "/word/media/image" + idx + ".png";
    }

	private String relativeName(int idx) {
		return "media/image" + idx + ".png";
	}

    private final com.alvator.opc.Package m_Package;
	private final RelationshipsPart m_Relationships;
}

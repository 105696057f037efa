package com.alvator.opc;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Writes an OPC package as a zip: [Content_Types].xml first, then the package relationships, then
 * every part followed by its relationships. A package without a content types part gets one.
 * Package relationships to internal parts that are not in the package are left out, so readers
 * do not find dangling references.
 */
public class ZipWriter
{
    /**
     * @param compact true for the smallest output (best compression)
     */
    public static void write(Package pkg, OutputStream os, boolean compact)
        throws IOException
    {
        ZipOutputStream zos = new ZipOutputStream(os);
        zos.setLevel(compact ? Deflater.BEST_COMPRESSION : Deflater.DEFAULT_COMPRESSION);

        Part ct = pkg.getPart(ContentTypes.NAME);
        if (ct == null) {
            ct = new ContentTypes(pkg);
        }
        writePart(zos, ct, compact);

        RelationshipsPart pkgRels = pkg.getRelationships();
        RelationshipsPart kept = new RelationshipsPart(Package.RELATIONSHIPS_NAME);
        for (Relationship r : pkgRels.getRelationshipList()) {
            if (!r.isExternal() && pkg.getPart(Part.resolve("/", r.getTarget())) == null) {
                m_Log.debug("Package relationship to a missing part left out: " + r);
                continue;
            }
            kept.addRelationship(new Relationship(r.getId(), r.getType(), r.getTarget(), r.getTargetMode()));
        }
        writePart(zos, kept, compact);

        for (Part part : pkg.getParts()) {
            if (part == ct || part instanceof ContentTypes) {
                continue;
            }
            writePart(zos, part, compact);
            if (part.hasRelationships()) {
                writePart(zos, part.getRelationships(), compact);
            }
        }
        zos.finish();
        zos.flush();
    }

    private static void writePart(ZipOutputStream zos, Part part, boolean compact)
        throws IOException
    {
        zos.putNextEntry(new ZipEntry(part.getName().substring(1)));
        part.write(zos, compact);
        zos.closeEntry();
    }

    private static final Logger m_Log = Logger.getLogger(ZipWriter.class);
}

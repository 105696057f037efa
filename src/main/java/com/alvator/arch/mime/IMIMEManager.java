package com.alvator.arch.mime;

import java.util.List;

/**
 * Knows how the desktop opens each MIME type.
 */
public interface IMIMEManager
{
    /**
     * The entry of the file's type, found by the extension of the name; a bare extension ("xls")
     * is accepted too. Null when the type is not known.
     */
    public MIMEEntry getEntryForFilename(String filename);

    /**
     * The entry of the MIME type; null when it is not known.
     */
    public MIMEEntry getEntryForMIMEType(String mimeType);

    /**
     * All entries, ordered by MIME type.
     */
    public List<MIMEEntry> getEntries();

    /**
     * Stores the entry's launch command and properties, so they hold in later sessions.
     */
    public void save(MIMEEntry entry);
}

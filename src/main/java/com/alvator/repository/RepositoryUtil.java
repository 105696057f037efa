package com.alvator.repository;

import com.alvator.arch.security.AllPrincipal;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Loads file systems described in a repository document:
 * <pre>
 * &lt;repository&gt;
 *   &lt;filesystem name="Samples" type="local" configuration="/path/to/folder"/&gt;
 * &lt;/repository&gt;
 * </pre>
 */
public class RepositoryUtil
{
    private static final Logger m_Log = Logger.getLogger(RepositoryUtil.class);

    private RepositoryUtil()
    {
    }

    /**
     * Mounts each described file system in r, which must be an ERRepository. On a secure
     * repository every principal gets access. A file system of unknown type, or one whose
     * configuration fails, is logged and skipped; one already mounted under the same name is
     * replaced.
     */
    public static void loadFileSystems(Document doc, Repository r)
    {
        ERRepository er = (ERRepository) r;
        for (Element e : doc.getRootElement().getChildren("filesystem"))
        {
            String name = e.getAttributeValue("name");
            String type = e.getAttributeValue("type");
            String config = e.getAttributeValue("configuration");
            ERFileSystem fs = FileSystemFactory.newFileSystem(type);
            if (fs == null)
            {
                m_Log.error("Unknown file system type " + type + " for " + name);
                continue;
            }
            try
            {
                fs.setName(name);
                fs.setConfiguration(config);
            }
            catch (IOException ex)
            {
                m_Log.error("Cannot load file system " + name + " (" + type + ", " + config + "): " + ex, ex);
                continue;
            }
            FileSystem old = er.getFileSystem(name);
            if (old != null)
            {
                er.removeFileSystem(old);
                old.dispose();
            }
            er.addFileSystem(fs);
            if (r instanceof ISecureRepository)
            {
                ((ISecureRepository) r).addAccess(fs, new AllPrincipal());
            }
        }
    }
}

/*
 * A content store service that, once started and connected, attaches itself to each
 * ContentFileSystem in the repository that has no store yet and whose store name equals this
 * store's name. The repository's file system list is read as the admin subject, and the previous
 * subject is put back afterwards. listFileSystems reports the names of the content file systems
 * bound to this store by name, for management through StoreMBean.
 */
package com.alvator.ers2.dbfs;

import com.alvator.arch.Elixir;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.security.SubjectUtil;
import com.alvator.repository.ISecureRepository;
import com.alvator.repository.dbfs.ContentFileSystem;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.util.ArrayList;
import java.util.List;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

public class Store extends com.alvator.content.service.Store implements StoreMBean
{
    public static final Logger m_Log = Logger.getLogger(Store.class);

    public List<FileSystem> getListOfFS()
    {
        ISecureRepository secureResp = (ISecureRepository) Elixir.get(Repository.class);
        
        Subject admin = SubjectUtil.getSubjectByUserId(UserManagement.ADMIN_USER);
        // The previous subject returned here is set back once the list has been read.
        Subject oldsubject = secureResp.setSubject(admin);
        
        List<FileSystem> fss = secureResp.getFileSystems();

        // restore oldsubject
        secureResp.setSubject(oldsubject);

        return fss;

    }

    protected void loadStore()
    {
        // map content filesystems of this store that have no store yet
        m_Log.debug("Load to repository");

        List<FileSystem> listofFS = getListOfFS();

        ContentFileSystem cfs;
        for (FileSystem fileSystem : listofFS)
        {
            if (fileSystem instanceof ContentFileSystem)
            {
                cfs = (ContentFileSystem) fileSystem;

                // Only unbound systems that name this store are attached, so repeated loads leave
                // systems that are already bound alone; refresh follows setStore.
                if (cfs.getStore() == null && cfs.getStoreName().equals(getName()))
                {
                    cfs.setStore(this);
                    cfs.refresh();
                    m_Log.info("Content FileSystem " + cfs.getName()
                            + " is mapped to persistance layer, Store : " + getName());
                }
            }
        }
    }

    public String[] listFileSystems()
    {
        List<FileSystem> listOfFS = getListOfFS();

        List<String> fss = new ArrayList<String>();
        ContentFileSystem cfs;
        for (FileSystem fileSystem : listOfFS)
        {
            if (fileSystem instanceof ContentFileSystem)
            {
                cfs = (ContentFileSystem) fileSystem;
                // Matches by store name alone, whether or not the store has been set on the file
                // system yet.
                if (cfs.getStoreName().equals(getName()))
                {
                    fss.add(cfs.getName());
                }
            }
        }

        return fss.toArray(new String[fss.size()]);
    }

    /**
     * Starts the service.
     */
    public void start()
    {
        super.start();

        // test connection
        if (!testConnection())
        {
            // When the connection test fails, the service is stopped and no file systems are
            // bound.
            m_Log.warn("Unable to create Store at " + getURL());
            stop();
            return;
        }
        loadStore();
    }

}

package com.alvator.report2.runtime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Application-level management of named file systems. A name registered here is the fileSystemName
 * the listing methods take. It is also the first segment of report paths, such as "name/file.rml".
 */
public interface IReportAdmin {
    void loadRepository(File file) throws IOException;

    void loadRepository(InputStream stream) throws IOException;

    /**
     *
     * @return list of configured file system names
     */
    String[] getFileSystems();

    /**
     *
     * @param fileSystemName - system to look for reports in
     * @return list of RML reports that can be run.
     */
    String[] getReportNames(String fileSystemName);

    /**
     *
     * @param fileSystemName - system to look for files in
     * @return list of all files in the fileSystem
     */
    String[] getFileNames(String fileSystemName);

    void addLocalFileSystem(String fileSystemName, String location);

    void addJarFileSystem(String fileSystemName, String location);

    /**
     * type picks the kind of file system. addLocalFileSystem and addJarFileSystem fix it for the
     * two common kinds.
     */
    void addFileSystem(String fileSystemName, String location, String type);

    /**
     * Refreshes the named file system so that changes such as adding or
     * modifying reports are picked up.
     */
    void refreshFileSystem(String fileSystemName);

    void removeFileSystem(String fileSystemName);
}

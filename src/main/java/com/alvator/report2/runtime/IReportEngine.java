package com.alvator.report2.runtime;

import com.alvator.data2.DataException;
import com.alvator.report2.RenderException;
import com.alvator.report2.raw.model.RawReport;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Loads reports from the configured file systems and renders them or generates their data. Each
 * Properties overload is deprecated in favour of the Map<String, String> overload with the same
 * other arguments.
 */
public interface IReportEngine {
    /**
     *
     * @return list of configured file system names
     */
    String[] getFileSystems();

    /**
     *
     * @param name of the IFileSystem
     */
    IFileSystem getFileSystem(String name);

    /**
     *
     * @param reportName
     * @return the raw data model for this report.  This can be passed to the rendering
     * methods.
     * @throws IOException
     */
    RawReport getRawReport(String reportName) throws IOException;

    /**
     * Renders the given RawReport to the output stream in the given mime type.
     */
    @Deprecated  //USE: The Map<String, String> version
    com.alvator.job.IJobInfo renderReport(RawReport rawReport, String mimeType, OutputStream os, Properties jdProps) throws DataException, com.alvator.report2.RenderException;
    /**
     * Writes the rendered output to os in mimeType. Callers with no job properties pass an empty
     * map.
     */
    com.alvator.job.IJobInfo renderReport(RawReport rawReport, String mimeType, OutputStream os, Map<String, String> jdProps) throws DataException, com.alvator.report2.RenderException;

    @Deprecated  //USE: The Map<String, String> version
    com.alvator.job.IJobInfo generateData(String resourceName, String dataMimeType, Properties jdProps) throws DataException;
    /**
     * This form returns only the job info for the given data mime type. The OutputStream form
     * below writes the data to the stream.
     */
    com.alvator.job.IJobInfo generateData(String resourceName, String dataMimeType, Map<String, String> jdProps) throws DataException;

    @Deprecated  //USE: The Map<String, String> version
    com.alvator.job.IJobInfo generateData(String resourceName, OutputStream os, Properties jdProps) throws DataException;
    com.alvator.job.IJobInfo generateData(String resourceName, OutputStream os, Map<String, String> jdProps) throws DataException;
}

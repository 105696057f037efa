package com.alvator.ers2.log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.RollingFileAppender;

/**
 * A RollingFileAppender that allows setting the log file name with a Date
 * string appended.  The appended date string is set to "yyyy-MM-dd" unless
 * specified by the "FileDatePattern" property.
 *
 */
public class RollingFileTimeStampAppender extends RollingFileAppender
{
    public void setFileDatePattern(String datePattern)
    {
        m_Pattern = datePattern;
    }

    public String getFileDatePattern()
    {
        return m_Pattern;
    }
    
    public void setFile(String fileName, boolean append,boolean bufferedIO,
                int bufferSize) throws IOException
    {
        // Only the first call adds the date. Later calls, such as those made on rollover, use the
        // name as given, so the date stays the one from the first setup.
        if (!m_NameSet) 
        {
            SimpleDateFormat sdf = new SimpleDateFormat(m_Pattern);

            String dateString = sdf.format(new Date());
            String newName;
            
            // If ".log" is missing or starts before index 2, the first dot in the second half of
            // the name is used instead. For example, "a.log" falls back to that search.
            int i = fileName.indexOf(".log");
            if(i < 2)
                i = fileName.indexOf('.', fileName.length()/2);
            // With no usable dot, the date is appended to the end: "server" becomes
            // "server-<date>".
            if(i > 0) {
                String fileN = fileName.substring(0, i);
                String ext = fileName.substring(i, fileName.length());

                newName = fileN + "-" + dateString + ext;
            } else {
                newName = fileName + "-" + dateString;
            }
            
            // The flag is set before super.setFile, so it stays set even if opening the file
            // throws.
            m_NameSet = true;

            super.setFile(newName, append, bufferedIO, bufferSize);
        } else {
            super.setFile(fileName, append, bufferedIO, bufferSize);            
        }
    }
    
    /**
     * The date pattern. By default, the pattern is set to
     * "yyyy-MM-dd".
     */
    private String m_Pattern = "yyyy-MM-dd";
    private boolean m_NameSet;
}

package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

/**
 * Checks one kind of repository file and reports the problems it finds.
 */
public interface IValidator
{
    public void validate(FileObject fo, IssueCollector collector);

    /**
     * Receives the issues found by validators.
     */
    public interface IssueCollector
    {
        public void add(Issue issue);
    }

    /**
     * One problem in a file: its code, a message (possibly with {0}-style placeholders) and the
     * values for the placeholders.
     */
    public static class Issue
    {
        public Issue(FileObject fo, int code, String message, String[] args)
        {
            m_FileObject = fo;
            m_Code = code;
            m_Message = message;
            m_Args = args;
        }

        public FileObject getFileObject()
        {
            return m_FileObject;
        }

        public int getCode()
        {
            return m_Code;
        }

        public String getMessage()
        {
            return m_Message;
        }

        public String[] getArgs()
        {
            return m_Args;
        }

        @Override
        public String toString()
        {
            String msg = m_Message;
            if (msg != null && m_Args != null && m_Args.length > 0)
            {
                msg = java.text.MessageFormat.format(msg, (Object[]) m_Args);
            }
            String path = m_FileObject != null ? m_FileObject.getPath() : "";
            return path + ": " + msg;
        }

        private final FileObject m_FileObject;
        private final int m_Code;
        private final String m_Message;
        private final String[] m_Args;
    }
}

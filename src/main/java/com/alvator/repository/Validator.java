package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one validator per file extension and hands each file to the validator for its
 * extension. Validators register themselves when they are constructed.
 */
public class Validator
{
    public void register(String extension, IValidator validator)
    {
        synchronized (m_Validators)
        {
            m_Validators.put(extension.toLowerCase(), validator);
        }
    }

    public IValidator getValidator(String extension)
    {
        if (extension == null)
        {
            return null;
        }
        synchronized (m_Validators)
        {
            return m_Validators.get(extension.toLowerCase());
        }
    }

    /**
     * Files without a registered validator, and folders, are left alone; false is returned then.
     */
    public boolean validate(FileObject fo, IValidator.IssueCollector collector)
    {
        if (fo == null || !fo.isData())
        {
            return false;
        }
        IValidator v = getValidator(fo.getExtension());
        if (v == null)
        {
            return false;
        }
        v.validate(fo, collector);
        return true;
    }

    private final Map<String, IValidator> m_Validators = new HashMap<String, IValidator>();
}

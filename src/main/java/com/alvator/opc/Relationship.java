package com.alvator.opc;

/**
 * A relationship from a part (or the package) to a target part or external resource.
 */
public class Relationship
{
    public static final String EXTERNAL = "External";

    /**
     * An internal relationship; its id is given when it is added to a RelationshipsPart.
     */
    public Relationship(String type, String target)
    {
        this(null, type, target, null);
    }

    public Relationship(String id, String type, String target, String targetMode)
    {
        m_Id = id;
        m_Type = type;
        m_Target = target;
        m_TargetMode = targetMode;
    }

    public String getId()
    {
        return m_Id;
    }

    void setId(String id)
    {
        m_Id = id;
    }

    public String getType()
    {
        return m_Type;
    }

    public String getTarget()
    {
        return m_Target;
    }

    /**
     * "External" for targets outside the package, else null.
     */
    public String getTargetMode()
    {
        return m_TargetMode;
    }

    public boolean isExternal()
    {
        return EXTERNAL.equals(m_TargetMode);
    }

    @Override
    public String toString()
    {
        return m_Id + " " + m_Type + " -> " + m_Target;
    }

    private String m_Id;
    private final String m_Type;
    private final String m_Target;
    private final String m_TargetMode;
}

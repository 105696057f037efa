/*
 * Holds one access entry that links a subject to a target name with an enabled flag, where a
 * one-character code marks the subject as a user, a group or all users, and the type predicates
 * compare that code.
 */
package com.alvator.ers2.db;

public class TargetAccessControl 
{
  public static final char USER_ENTRY       = 'U';
  public static final char GROUP_ENTRY      = 'G';
  public static final char ALL_USER_ENTRY   = 'A';
  
  public static final String ALL_USERS      = "*";
  public static final String ALL_TARGETS    = "*";
  
  /**
   * Any char is accepted here and by setType; a value other than U, G or A makes all three type
   * predicates return false.
   */
  private char m_Type;
  private String m_SubjectID;
  private String m_TargetName;
  private boolean m_Enabled;
  
  public TargetAccessControl
  (
    char type,
    String subjectID,
    String policyName,
    boolean enabled
  )
  {
    m_Type        = type;
    m_SubjectID   = subjectID;
    // The policyName argument becomes the target name that getTargetName returns.
    m_TargetName  = policyName;
    m_Enabled     = enabled;
    
  }

  public boolean isUserPolicy()
  {
    return m_Type == USER_ENTRY;
  }
  
  public boolean isGroupPolicy()
  {
    return m_Type == GROUP_ENTRY;
  }
  
  public boolean isAllUserPolicy()
  {
    return m_Type == ALL_USER_ENTRY;
  }

  public char getType()
  {
    return m_Type;
  }

  public void setType(char type)
  {
    this.m_Type = type;
  }

  public String getSubjectID()
  {
    return m_SubjectID;
  }

  public void setSubjectID(String subjectID)
  {
    this.m_SubjectID = subjectID;
  }

  public String getTargetName()
  {
    return m_TargetName;
  }

  public void setTargetName(String targetName)
  {
    this.m_TargetName = targetName;
  }

  public boolean isEnabled()
  {
    return m_Enabled;
  }

  public void setEnabled(boolean enabled)
  {
    this.m_Enabled = enabled;
  }
  
}

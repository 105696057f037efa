/*
 * A mutable holder for one named parameter: an integer id, a name, a string value and an enabled
 * flag, with a getter and setter for each. Constructors that take no id use NEW_PARAMETER_ID, and
 * setID can replace it later.
 */
package com.alvator.ers2.db;

public class TargetParameter
{
   public TargetParameter()
   {
      // Leaves name and value null and enables the parameter, so callers must set both before
      // reading them.
      this( NEW_PARAMETER_ID, null, null, true );
   }

   public TargetParameter( String name, String value )
   {
      this( NEW_PARAMETER_ID, name, value, true );
   }

   public TargetParameter( String name, String value, boolean enabled )
   {
      this( NEW_PARAMETER_ID, name, value, enabled );
   }

   public TargetParameter( int id, String name, String value, boolean enabled )
   {
      m_ID = id;
      m_Name = name;
      m_Value = value;
      m_Enabled = enabled;
   }
   
   public int getID()
   {
      return m_ID;
   } 
   

   public void setID( int id )
   {
      m_ID = id;
   }
   
   public String getName()
   {
      return m_Name;
   } 
   
   public void setName( String name )
   {
      m_Name = name;
   }   
   
   public String getValue()
   {
      return m_Value;
   } 
   
   
   public void setValue( String value )
   {
      m_Value = value;
   }     
   
   public boolean isEnabled()
   {
      return m_Enabled;
   } 
   
   public void setEnabled( boolean e )
   {
      m_Enabled = e;
   }   

   
   
   private int m_ID;
   private String m_Name;
   private String m_Value;
   private boolean m_Enabled;



   /**
    * The id given by every constructor that takes no id argument, so -1 marks a parameter that has
    * not yet been given an id.
    */
   public static final int NEW_PARAMETER_ID = -1;



}

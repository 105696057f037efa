/*
 * Holds the TablePos for one stack level, and exposes that position's table name and its text for
 * debugging.
 */
package com.alvator.opc.docprocessor;

public class StackFrame
{
    public StackFrame(TablePos pos)
    {
        this.tablePos = pos;
    }
    
    public String getTableName()
    {
        return tablePos.name;
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("Table: " + tablePos + "\n");
        
        return sb.toString();
    }
    
    public final TablePos tablePos;
}

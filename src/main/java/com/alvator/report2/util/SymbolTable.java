/*
 * Interns names into Symbol objects. getSymbol returns the stored instance for a name, creating
 * and caching one on first request, so repeated lookups of one name yield the same object until
 * resetSymbols empties the table.
 */
package com.alvator.report2.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Symbol table holding canonical symbol instances by name.
 */
public class SymbolTable {
    private class SymbolImpl implements Symbol {

        private String m_Name;
        
        public SymbolImpl(String name) {
            m_Name = name;
        }
        
        public String getName() {
            return m_Name;
        }
        /**
         * Equality is by name against any Symbol implementation and matches hashCode, so symbols
         * from separate tables still compare equal.
         */
        public boolean equals(Object o) {
            if (o instanceof Symbol) {
                return ((Symbol) o).getName().equals(m_Name);
            }
            return false;
        }
        public int hashCode() {
            return m_Name.hashCode();
        }
    }
    private Map<String, Symbol> m_SymbolTable = new HashMap<String, Symbol>();
    
    public SymbolTable() {
        super();
    }
    
    /** Get a canonical instance of the specified symbol. */
    public Symbol getSymbol(String name) {
        Symbol symbol = m_SymbolTable.get(name);
        if (symbol == null) {
            symbol = new SymbolImpl(name);
            m_SymbolTable.put(name, symbol);
        }
        return symbol;
    }
    /** Return the number of symbols in the table. */
    public int getSymbolCount() {
        return m_SymbolTable.size();
    }
    public void resetSymbols() {
        m_SymbolTable.clear();
    }
}

package com.alvator.arch;

/**
 * The designer's main window layout.
 */
public interface IDesigner
{
    /**
     * Hides the repository explorer so the views get the whole window.
     */
    public void collapseRepositoryExplorer();
}

package com.alvator.arch.js.help;

/**
 * A global variable of the script, inserted by its name.
 */
public class Global extends BasicNode
{
    public Global(String name)
    {
        super(name, name);
    }
}

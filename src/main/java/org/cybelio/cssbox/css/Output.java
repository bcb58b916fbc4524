package org.cybelio.cssbox.css;

import java.io.PrintStream;

import org.w3c.dom.Node;

/**
 * A generic class that allows to dump a node tree to an output stream.
 *
 */
public abstract class Output {
    /**
     * Node tree that subclasses write out in dumpTo.
     */
    protected Node root;

    public Output(Node root)
    {
        this.root = root;
    }

    /**
     * Writes the data to the given output stream.
     * @param out the output stream
     */
    public abstract void dumpTo(PrintStream out);

}

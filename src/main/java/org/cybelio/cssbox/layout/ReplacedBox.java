package org.cybelio.cssbox.layout;

/**
 * Reads and replaces the ReplacedContent object attached to a box.
 */
public interface ReplacedBox
{
    public ReplacedContent getContentObj();
    public void setContentObj(ReplacedContent content);
}

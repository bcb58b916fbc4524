package org.cybelio.cssbox.layout;

/**
 * The content object attached to a ReplacedBox.
 */
public class ReplacedContent
{
}

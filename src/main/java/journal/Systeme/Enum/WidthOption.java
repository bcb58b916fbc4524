/*
 * Byte codes that say whether a width is given in pixels or in percent.
 */
package journal.Systeme.Enum;

public class WidthOption {
	public static final byte pixels      = 0;
	public static final byte percent     = 1;
}

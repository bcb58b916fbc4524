/*
 * Builds HTML page text by string concatenation, inserting given contents verbatim, and converts a
 * Color to a #rrggbb string. A page starts with getInitHTML, which opens HEAD with the title, a
 * UTF-8 meta tag and a stylesheet link, then opens BODY. Callers then append paragraphs, headings
 * and tables, and finish with getEndHTML to close BODY and HTML.
 */
package journal.Systeme.IOFiles;

import java.awt.Color;

import journal.IHM.MainClass;

public class HTMLStrings
{
	public static String rgb2Hex(Color couleur)
	{
		String result="#";
		String s=Integer.toHexString(couleur.getRed());
		// Single hex digits are zero-padded so each channel takes two characters; for example
		// Color(10,255,0) gives "a", "ff", "0", which becomes "#0aff00".
		if(s.length()==1) result=result.concat("0");
		result=result.concat(s);
		s=Integer.toHexString(couleur.getGreen());
		if(s.length()==1) result=result.concat("0");
		result=result.concat(s);
		s=Integer.toHexString(couleur.getBlue());
		if(s.length()==1) result=result.concat("0");
		result=result.concat(s);
		return result;
	}
	
	private static String getTdString(String contenu)
	{
		return "<td class=\"cell\">".concat(contenu).concat("</td>\r\n");
	}
	
	private static String getTdHeaderString(String contenu)
	{
		return "<td class=\"titre\">".concat(contenu).concat("</td>\r\n");
	}
	
	public static String getPString(String contenu)
	{
		return "<p class=\"doc\">".concat(contenu).concat("</p>\r\n");
	}
	
	public static String getTitreString(String contenu)
	{
		return "<h1 class=\"doc\">".concat(contenu).concat("</h1>\r\n");
	}
	
	private static String getTableTitreString(String contenu)
	{
		return "<caption class=\"doc\">".concat(contenu).concat("</caption>\r\n");
	}
	
	/**
	 * border and cellspacing go straight into the table attributes, and the caption is written
	 * before the header row.
	 */
	public static String getTableString(String entete[], Object contenu[][], String border, String cellspacing, String titretable)
	{
		String result="<table class=\"bk\" border=\"".concat(border).concat("\" cellpadding=\"0\" cellspacing=\"").concat(cellspacing).concat("\">\r\n");
		result=result.concat(getTableTitreString(titretable));
		result=result.concat("<tbody>\r\n<tr class=\"titre\">\r\n");
		for(int j=0; j<entete.length; j++)
		{
			result=result.concat(getTdHeaderString(entete[j]));
		}
		result=result.concat("</tr>\r\n");
		for(int i=0; i<contenu.length; i++)
		{
			result=result.concat("<tr class=\"cell\">\r\n");
			// Cells are indexed by header position, so each contenu row needs at least
			// entete.length entries, and any extra entries are skipped; each value passes through
			// MainClass.null2String before insertion.
			for(int j=0; j<entete.length; j++)
			{
				result=result.concat(getTdString(MainClass.null2String(contenu[i][j])));
			}
			result=result.concat("</tr>\r\n");
		}
		result=result.concat("</tbody>\r\n</table>\r\n");
		return result;
	}
	
	private static String getHeader(String titre, String stylefile)
	{
		return "<title>".concat(titre).concat("</title>\r\n<meta content=\"text/html; charset=UTF-8\" http-equiv=\"content-type\">\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"").concat(stylefile).concat("\">\r\n");
	}
	
	public static String getInitHTML(String titre, String stylefile)
	{
		return "<HTML>\r\n<HEAD>\r\n".concat(getHeader(titre, stylefile).concat("</HEAD>\r\n<BODY>\r\n"));
	}
	
	public static String getEndHTML()
	{
		return "</BODY>\r\n</HTML>";
	}
}

// Stand-in for the iText 5 API (not used here, AGPL): the page size DialogBooks.createPDF sets,
// taken from OpenPDF, which does the work.
package com.itextpdf.text;

import com.lowagie.text.Rectangle;

public class PageSize
{
    public static final Rectangle LETTER = com.lowagie.text.PageSize.LETTER;
}

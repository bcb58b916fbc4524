// Stand-in for the iText 5 API (not used here, AGPL): the document error DialogBooks.createPDF
// catches. The work is handed to OpenPDF, whose own errors PdfWriter.getInstance passes on as this one.
package com.itextpdf.text;

public class DocumentException extends Exception
{
    public DocumentException(String message)
    {
        super(message);
    }
}

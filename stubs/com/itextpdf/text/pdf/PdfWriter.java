// Stand-in for the iText 5 API (not used here, AGPL): the writer of DialogBooks.createPDF, handing
// the work to OpenPDF's PdfWriter.
package com.itextpdf.text.pdf;

import java.io.OutputStream;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

public class PdfWriter
{
    private com.lowagie.text.pdf.PdfWriter writer;

    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException
    {
        PdfWriter pdfWriter = new PdfWriter();
        try
        {
            pdfWriter.writer = com.lowagie.text.pdf.PdfWriter.getInstance(document, os);
        }
        catch (com.lowagie.text.DocumentException e)
        {
            throw new DocumentException(e.getMessage());
        }
        return pdfWriter;
    }

    public void close()
    {
        writer.close();
    }
}

// Stand-in for the iText 5 API (not used here, AGPL): the PDF document of DialogBooks.createPDF.
// The work is handed to OpenPDF's Document; the language becomes OpenPDF's document language.
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document
{
    public void addLanguage(String language)
    {
        setDocumentLanguage(language);
    }
}

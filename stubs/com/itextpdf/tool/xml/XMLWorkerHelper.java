// Stand-in for the iText 5 API (not used here, AGPL): the HTML reader of DialogBooks.createPDF.
// The work is handed to OpenPDF's HTMLWorker, which adds the page's headings, paragraphs and
// tables to the open document. HTMLWorker has no table caption, so each caption is put as a
// paragraph just before its table.
package com.itextpdf.tool.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfWriter;

import com.lowagie.text.html.simpleparser.HTMLWorker;

public class XMLWorkerHelper
{
    private static XMLWorkerHelper instance = new XMLWorkerHelper();

    public static XMLWorkerHelper getInstance()
    {
        return instance;
    }

    public void parseXHtml(PdfWriter writer, Document document, InputStream in, Charset charset) throws IOException
    {
        String page = new String(in.readAllBytes(), charset);
        page = page.replaceAll("(?s)(<table[^>]*>)\\s*<caption([^>]*)>(.*?)</caption>", "<p$2>$3</p>$1");
        new HTMLWorker(document).parse(new StringReader(page));
    }
}

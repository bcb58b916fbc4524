/*
 * A Swing dialog that lists the HTML books in the "books" folder under display names taken from
 * the resources, and lets the user delete a book, change its display name, open it with the system
 * viewer, or convert it to PDF. setList fills two parallel lists in the same order: books holds
 * file base names and liste holds display names, so one row index addresses both. A mouse click
 * stores that index, and the button handlers read it. PDF export runs computeStyles first, which
 * uses CSSBox to write a temporary HTML copy with inline styles, then renders that copy with the
 * iText XMLWorker. The window bounds are read from MainClass.owindows when the dialog opens and
 * written back when it closes, keyed by the simple class name.
 */
package journal.IHM;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

import journal.Data.GetSetResources;
import journal.Data.GetSetWindows;
import journal.Systeme.Enum.OS;
import journal.Systeme.IOFiles.FileAccess;

import org.fit.cssbox.css.CSSNorm;
import org.fit.cssbox.css.DOMAnalyzer;
import org.fit.cssbox.css.NormalOutput;
import org.fit.cssbox.css.Output;
import org.fit.cssbox.io.DOMSource;
import org.fit.cssbox.io.DefaultDOMSource;
import org.fit.cssbox.io.DefaultDocumentSource;
import org.fit.cssbox.io.DocumentSource;

public class DialogBooks extends javax.swing.JDialog
{
    /**
     * Shared language bundle that supplies the title, the button labels and the rename prompt.
     */
    private ResourceBundle bundle = MainClass.bundle;
    /**
     * Selected row, or -1 for none. Only mouse clicks set it; lstBooksValueChanged does nothing.
     * It goes back to -1 after a removal.
     */
    private int index = -1;
    /**
     * Display names shown in lstBooks, kept in the same order as books.
     */
    private DefaultListModel liste = new DefaultListModel();
    /**
     * File base names without the .html extension, in the same order as liste, so one index
     * selects both.
     */
    private ArrayList books = new ArrayList();
    
    /**
     * Full path of the HTML file last built by a button handler; each handler overwrites it.
     */
    public static String bookfile = "";
    /**
     * Simple class name, used as the key for saving and restoring the window geometry.
     */
    private String classname;
    
    /**
     * Creates new form DialogBooks
     */
    public DialogBooks(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        // With modal true, the setVisible(true) call at the end of setDlg blocks this constructor
        // until the dialog is closed.
        setDlg();
    }
    
    private void setDlg()
    {

        initComponents();
        // Must run after initComponents, because the buttons it labels do not exist before then.
        resetLangue();

        setList();

// Get Window Params
        classname = this.getClass().getName();
        // Strips the package, so "journal.IHM.DialogBooks" becomes "DialogBooks".
        int pos = classname.lastIndexOf(".");
        if (pos > 0)
            classname = classname.substring(pos + 1);
        
        // params holds x, y, width and height. A zero width is treated as no saved geometry, so
        // the packed size is kept and the dialog is centered.
        int[] params = GetSetWindows.getWindowParams(MainClass.owindows, classname);
        if (params[2] == 0)
        {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            Rectangle rect = ge.getMaximumWindowBounds();
            // Example: with usable bounds of 1920x1040 and a dialog of 620x646, the location is
            // (650, 197).
            setLocation((int)((rect.getWidth() - this.getWidth()) / 2), (int)((rect.getHeight() - this.getHeight()) / 2));
        }
        else
        {
            this.setBounds(params[0], params[1], params[2], params[3]);
        }

        this.setVisible(true);
    }

    private String computeStyles(String filename)
    {
        // Example: "books/Trip.html" gives "books/Trip_tmp.html". Only the lowercase extension is
        // matched. This path is returned even when processing fails.
        String destination = filename.replace(".html", "_tmp.html");

        try
        {
            // On failure the cursor is not reset here. createPDF resets it at its end.
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            filename = MainClass.getUrl(filename);
            // The name goes through MainClass.getUrl before DefaultDocumentSource receives it,
            // because CSSBox opens documents by URL.
            DocumentSource docSource = new DefaultDocumentSource(filename);
            DOMSource parser = new DefaultDOMSource(docSource);

            org.w3c.dom.Document doc = parser.parse();

            // Turns presentational HTML attributes into styles, adds the CSSBox default and user
            // sheets, loads the document's own sheets, and then writes the computed, inherited
            // styles into each element.
            DOMAnalyzer da = new DOMAnalyzer(doc, docSource.getURL());
            da.attributesToStyles();
            da.addStyleSheet(null, CSSNorm.stdStyleSheet(), org.fit.cssbox.css.DOMAnalyzer.Origin.AGENT);
            da.addStyleSheet(null, CSSNorm.userStyleSheet(), org.fit.cssbox.css.DOMAnalyzer.Origin.AGENT);
            da.getStyleSheets();
            da.stylesToDomInherited();

            // Dumps the styled DOM to the temporary file in UTF-8. The stream is closed before the
            // file is read back below.
            PrintStream os = new PrintStream(new File(destination), "UTF-8"); // saves the source and style attributes
            Output out = new NormalOutput(doc);
            out.dumpTo(os);
            os.close();          
            docSource.close();

            String contenu = FileAccess.readFile(destination);
            // Empties the head while keeping its tags. pos + 6 is the length of "<head>". Example:
            // "<html><head><style>p{}</style></head><body>" becomes "<html><head></head><body>".
            // If there is no closing tag, one is inserted right after the opening tag. Both checks
            // try the uppercase form first and then the lowercase one.
            int pos = contenu.indexOf("<HEAD>");
            if (pos < 0)
                pos = contenu.indexOf("<head>");
            if (pos >= 0)
            {
                int pos2 = contenu.indexOf("</HEAD>");
                if (pos2 < 0)
                    pos2 = contenu.indexOf("</head>");
                if (pos2 >= 0)
                    contenu = contenu.substring(0, pos + 6).concat(contenu.substring(pos2));
                else
                    contenu = contenu.substring(0, pos + 6).concat("</head>").concat(contenu.substring(pos + 6));
            }

            FileAccess.writeFile(destination, contenu);

            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        catch (Exception e)
        {
            // Errors are only reported. The caller still gets a destination path that may not
            // exist, so its FileInputStream can then throw FileNotFoundException.
            MainClass.setMessage(e.getMessage());
        }

        return destination;
    }

    private void createPDF(String bookfile)
    {
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // The PDF is written next to the HTML file, for example books/Trip.pdf. Any older copy is
        // deleted first.
        String pdffile = bookfile.replace(".html", ".pdf");
        File file = new File(pdffile);
        if (file.exists())
            file.delete();

        com.itextpdf.text.Document document = new com.itextpdf.text.Document();
        try
        {
            // The writer has to be attached before document.open, or nothing is written to the
            // stream.
            PdfWriter pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(pdffile));

            document.addAuthor("");
            document.addCreationDate();
            document.addProducer();
            document.addCreator("");

            // The PDF title is the book's display name, looked up in resource group "b" by its
            // base name.
            String title = MainClass.getName(bookfile);
            title = title.replace(".html", "");
            title = GetSetResources.getResource(MainClass.oresources, "b", title);
            document.addTitle(title);

            document.addLanguage(MainClass.langue);

            // Set before open so that the first page uses the Letter size.
            document.setPageSize(PageSize.LETTER);

            document.open();

            // computeStyles resets the cursor when it finishes, so the wait cursor is set again
            // just after.
            String File_To_Convert = computeStyles(bookfile);

            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            FileInputStream fis = new FileInputStream(File_To_Convert);

            XMLWorkerHelper worker = XMLWorkerHelper.getInstance();   

            // Reads the temporary file as UTF-8, the same encoding computeStyles used to write it.
            worker.parseXHtml(pdfWriter, document, fis, Charset.forName("UTF-8"));
            document.close();

            pdfWriter.close();

            // Closed before the delete, since some systems cannot delete an open file.
            fis.close();

            // Removes the temporary styled copy once the PDF is complete.
            file = new File(File_To_Convert);
            file.delete();
        }
        catch (FileNotFoundException e)
        {
            // Failures are reported, and execution continues. The explorer below is then started
            // for whatever pdffile holds.
            MainClass.setMessage(e.getMessage());
        }
        catch (IOException e)
        {
            MainClass.setMessage(e.getMessage());
        }
        catch (DocumentException e)
        {
            MainClass.setMessage(e.getMessage());
        }

        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        // Opens the PDF with the operating system's handler.
        OS.runExplorer(new File(pdffile).getAbsolutePath());
    }
    
    private void resetLangue()
    {
        // Labels come from the bundle, so they follow MainClass's current language.
        this.setTitle(bundle.getString("Books"));
        
        btnRemove.setText(bundle.getString("Remove"));
        btnSeeBook.setText(bundle.getString("See"));
        btnRename.setText(bundle.getString("Rename"));
        btnToPdf.setText(bundle.getString("ConvertToPdf"));
    }
    
    private void setList()
    {
        FileSystemView fsv = FileSystemView.getFileSystemView();
        File directory = new File(MainClass.getStrPath("books"));
        // With useFileHiding set to false, hidden files are listed too.
        File[] files = fsv.getFiles(directory, false);
        
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isFile())
            {
                String filename = files[i].getName();
                // Both extension cases are accepted. Every ".html" or ".HTML" in the name is
                // removed, so "a.html.html" becomes "a".
                if (filename.endsWith(".html") || filename.endsWith(".HTML"))
                {
                    filename = filename.replace(".html", "").replace(".HTML", "");
                    books.add(filename);
                    // The display name is the resource stored under group "b" for this base name.
                    String bookname = GetSetResources.getResource(MainClass.oresources, "b", filename);
                    liste.addElement(bookname);
                }
            }
        }      
        lstBooks.setModel(liste);
    }
    
    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content
     * of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        jScrollPane1 = new javax.swing.JScrollPane();
        lstBooks = new javax.swing.JList<>();
        pnlBoutons = new javax.swing.JPanel();
        btnRemove = new javax.swing.JButton();
        btnRename = new javax.swing.JButton();
        btnSeeBook = new javax.swing.JButton();
        btnToPdf = new javax.swing.JButton();

        // The windowClosing listener runs before the dispose, so formWindowClosing can still read
        // the final bounds.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                formWindowClosing(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentResized(java.awt.event.ComponentEvent evt)
            {
                formComponentResized(evt);
            }
        });

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(600, 600));

        lstBooks.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        lstBooks.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        // Single selection keeps index pointing to exactly one book.
        lstBooks.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        lstBooks.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                lstBooksMouseClicked(evt);
            }
        });
        lstBooks.addListSelectionListener(new javax.swing.event.ListSelectionListener()
        {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt)
            {
                lstBooksValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(lstBooks);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        // Starting size of the button panel. formComponentResized replaces it to suit the dialog
        // width.
        pnlBoutons.setPreferredSize(new java.awt.Dimension(220, 46));

        btnRemove.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/remove.png"))); // NOI18N
        btnRemove.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnRemove.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnRemove.setPreferredSize(new java.awt.Dimension(150, 32));
        btnRemove.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnRemoveActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnRemove);

        btnRename.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/edit.png"))); // NOI18N
        btnRename.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnRename.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnRename.setMaximumSize(new java.awt.Dimension(31, 31));
        btnRename.setMinimumSize(new java.awt.Dimension(29, 29));
        btnRename.setPreferredSize(new java.awt.Dimension(150, 32));
        btnRename.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnRenameActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnRename);

        btnSeeBook.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/createbook.png"))); // NOI18N
        btnSeeBook.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnSeeBook.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnSeeBook.setPreferredSize(new java.awt.Dimension(150, 32));
        btnSeeBook.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnSeeBookActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnSeeBook);

        btnToPdf.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/pdf.png"))); // NOI18N
        btnToPdf.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnToPdf.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnToPdf.setPreferredSize(new java.awt.Dimension(200, 32));
        btnToPdf.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnToPdfActionPerformed(evt);
            }
        });
        pnlBoutons.add(btnToPdf);

        getContentPane().add(pnlBoutons, java.awt.BorderLayout.SOUTH);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void lstBooksValueChanged(javax.swing.event.ListSelectionEvent evt)//GEN-FIRST:event_lstBooksValueChanged
    {//GEN-HEADEREND:event_lstBooksValueChanged
    }//GEN-LAST:event_lstBooksValueChanged

    private void btnRemoveActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnRemoveActionPerformed
    {//GEN-HEADEREND:event_btnRemoveActionPerformed
        // Does nothing until a row has been clicked.
        if (index < 0)
            return;
        bookfile = MainClass.null2String(books.get(index));
        // Rebuilds the full path from the books folder, for example books/Trip.html.
        bookfile = MainClass.getStrPathSep("books").concat(bookfile).concat(".html");

        // Drops the display-name resource and saves the resources before deleting the file itself.
        MainClass.oresources = GetSetResources.removeResource(MainClass.oresources, "b", MainClass.null2String(books.get(index)));
        MainClass.rsResources.saveData(MainClass.oresources);
        
        FileAccess.deleteFile(bookfile);
        // Removes the same index from both lists so they stay aligned.
        books.remove(index);
        liste.removeElementAt(index);

        // The row is gone, so no book is selected until the next click.
        index = -1;

        // Forces the scroll pane to repaint so the removed row disappears.
        jScrollPane1.paintAll(jScrollPane1.getGraphics());
    }//GEN-LAST:event_btnRemoveActionPerformed

    private void btnSeeBookActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnSeeBookActionPerformed
    {//GEN-HEADEREND:event_btnSeeBookActionPerformed
        if (index >= 0)
        {
            bookfile = MainClass.null2String(books.get(index));
            bookfile = MainClass.getStrPathSep("books").concat(bookfile).concat(".html");
            File file = new File(bookfile);
            // Resolves the path to an absolute one before handing it to the explorer.
            bookfile = file.getAbsolutePath();
            OS.runExplorer(bookfile);
        }
    }//GEN-LAST:event_btnSeeBookActionPerformed

    private void btnToPdfActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnToPdfActionPerformed
    {//GEN-HEADEREND:event_btnToPdfActionPerformed
        if (index < 0)
            return;
        bookfile = MainClass.null2String(books.get(index));
        bookfile = MainClass.getStrPathSep("books").concat(bookfile).concat(".html");
        // createPDF takes the .html path and writes the .pdf beside it.
        createPDF(bookfile);
    }//GEN-LAST:event_btnToPdfActionPerformed

    private void formComponentResized(java.awt.event.ComponentEvent evt)//GEN-FIRST:event_formComponentResized
    {//GEN-HEADEREND:event_formComponentResized
        int w = this.getWidth();

        // Fits the list to the new width, leaving 20 pixels for the border and scrollbar.
        lstBooks.setPreferredSize(new Dimension(w - 20, lstBooks.getHeight()));
        
        // Hiding and showing the panel around the change makes it lay out again at its new size.
        pnlBoutons.setVisible(false);
        // The buttons are 150, 150, 150 and 200 wide. Above 670 they fit in one row (670x47),
        // above 315 in two rows (315x89), and otherwise they stack (200x173). Example: a width of
        // 500 gives 315x89.
        if (w > 670)
            pnlBoutons.setPreferredSize(new Dimension(670, 47));
        else if (w > 315)
            pnlBoutons.setPreferredSize(new Dimension(315, 89));
        else
            pnlBoutons.setPreferredSize(new Dimension(200, 173));
        pnlBoutons.setVisible(true);
    }//GEN-LAST:event_formComponentResized

    private void lstBooksMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_lstBooksMouseClicked
    {//GEN-HEADEREND:event_lstBooksMouseClicked
        // Records the clicked row for the buttons to use.
        index = lstBooks.getSelectedIndex();

        // A double click opens the book, just as the See button does.
        if (evt.getClickCount() == 2) 
            btnSeeBookActionPerformed(null);
    }//GEN-LAST:event_lstBooksMouseClicked

    private void formWindowClosing(java.awt.event.WindowEvent evt)//GEN-FIRST:event_formWindowClosing
    {//GEN-HEADEREND:event_formWindowClosing
// Save Window Params
        Rectangle rct = this.getBounds();
        // Five slots: x, y, width and height, followed by a constant 0. They are stored under
        // classname, so the next setDlg restores this geometry.
        Object[] oparams = new Object[5];
        oparams[0] = rct.x;
        oparams[1] = rct.y;
        oparams[2] = rct.width;
        oparams[3] = rct.height;
        oparams[4] = 0;
        MainClass.owindows = GetSetWindows.setWindowParams(MainClass.owindows, classname, oparams);
        // Persists the window table right away.
        MainClass.rsWindows.saveData(MainClass.owindows);
    }//GEN-LAST:event_formWindowClosing

    private void btnRenameActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnRenameActionPerformed
    {//GEN-HEADEREND:event_btnRenameActionPerformed
        if (index >= 0)
        {
            // Renaming changes only the display name in the resources. The HTML file keeps its
            // name, so books is not updated.
            Object book = books.get(index);
            String sbookfile = MainClass.null2String(book);
            String sbookname = MainClass.null2String(liste.getElementAt(index));
            
            String newname = JOptionPane.showInputDialog(bundle.getString("EnterNewName"), sbookname);
            // A cancelled prompt returns null. Empty or unchanged names are ignored.
            if (newname != null && !newname.equals("") && !newname.equals(sbookname))
            {
                // The resources are saved before the list row is updated.
                GetSetResources.setResource(MainClass.oresources, "b", sbookfile, newname);
                MainClass.rsResources.saveData(MainClass.oresources);
                liste.setElementAt(newname, index);
            }
        }
    }//GEN-LAST:event_btnRenameActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnRemove;
    private javax.swing.JButton btnRename;
    private javax.swing.JButton btnSeeBook;
    private javax.swing.JButton btnToPdf;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JList lstBooks;
    private javax.swing.JPanel pnlBoutons;
    // End of variables declaration//GEN-END:variables
}

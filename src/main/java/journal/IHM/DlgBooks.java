package journal.IHM;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileSystemView;

import journal.Data.GetSetResources;
import journal.Data.GetSetWindows;

/**
 * Boîte de dialogue avec la liste des livres disponibles.
 */
public class DlgBooks extends JDialog {

    /**
     * Stays true until setDlg ends, so selection events fired while the list is filled are
     * ignored.
     */
    private boolean bSetting = true;
    private ResourceBundle bundle = MainClass.bundle;
    private DefaultListModel liste = new DefaultListModel();
    private ArrayList books = new ArrayList();
    /**
     * Static so showDialog can still read it after the dialog is disposed; showDialog clears it, so
     * a list closed without a pick gives "".
     */
    public static String bookfile = "";
    private String classname;
    private JScrollPane jScrollPane1;
    private JLabel lblSelectBook;
    private JList lstBooks;
    
    public DlgBooks(Dialog parent, boolean modal) {
        super(parent, modal);
        setDlg();
    }    

    public DlgBooks(Frame parent, boolean modal) {
        super(parent, modal);
        setDlg();
    }

    /**
     * Méthode privée pour initialiser le dialog.
     */
    private void setDlg() {
        initComponents();
        resetLangue();
        setList();
        
        // The short class name is the key for the saved window geometry, e.g.
        // "journal.IHM.DlgBooks" gives "DlgBooks".
        classname = getClass().getName();
        int pos = classname.lastIndexOf(".");
        if(pos > 0) {
            classname = classname.substring(pos + 1);
        }
        int[] params = GetSetWindows.getWindowParams(MainClass.owindows, classname);
        // A saved width of 0 means no stored geometry, so the dialog is centred; otherwise the
        // saved bounds are restored.
        if(params[2] == 0){
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            Rectangle rect = ge.getMaximumWindowBounds();
            setLocation((int)((rect.getWidth() - getWidth()) / 2), (int)((rect.getHeight() - getHeight()) / 2));
        } else {
            setBounds(params[0], params[1], params[2], params[3]);
        }
        bSetting = false;
    }

    /**
     * Méthode pour lancer le dialog dans la nouvelle instance.
     * 
     * @param parent Le parent de la dialog.
     * @param modal Si la dialog doit être modal ou non.
     * @return Le nom du fichier html du livre choisi.
     */
    public static String showDialog(Dialog parent, boolean modal) {    
        bookfile = "";
        new DlgBooks(parent, modal).setVisible(true);
        return bookfile;
    }

    /**
     * Méthode pour lancer le dialog dans la nouvelle instance.
     * 
     * @param parent Le parent de la dialog.
     * @param modal Si la dialog doit être modal ou non.
     * @return Le nom du fichier html du livre choisi.
     */
    public static String showDialog(Frame parent, boolean modal) {    
        bookfile = "";
        new DlgBooks(parent, modal).setVisible(true);
        return bookfile;
    }
    
    /**
     * Méthode pour remettre à jour la langue.
     */
    private void resetLangue() {
        setTitle(bundle.getString("Books"));
        lblSelectBook.setText(bundle.getString("SelectDestinationBook"));
    }
    
    /**
     * Méthode privée pour créer la liste des livres.
     */
    private void setList() {

        FileSystemView fsv = FileSystemView.getFileSystemView();
        File directory = new File(MainClass.getStrPath("books"));
        File[] files = fsv.getFiles(directory,false);
        for(int i = 0; i < files.length; i++) {
            if(files[i].isFile()) {
                String filename = files[i].getName();
                // Only all-lowercase or all-uppercase extensions match; a name ending in ".Html"
                // is skipped.
                if(filename.endsWith(".html") || filename.endsWith(".HTML")) {
                    // replace removes every occurrence, e.g. "a.html.html" gives "a".
                    filename = filename.replace(".html","").replace(".HTML","");
                    // books and liste are filled in the same order, so a list index is also an
                    // index into books.
                    books.add(filename);
                    String bookname = GetSetResources.getResource(MainClass.oresources,"b",filename);
                    liste.addElement(bookname);
                }
            }
        }
        lstBooks.setModel(liste);
    }
    
    private void initComponents() {

        lblSelectBook = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        lstBooks = new javax.swing.JList<>();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        lblSelectBook.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblSelectBook.setPreferredSize(new java.awt.Dimension(45, 22));
        getContentPane().add(lblSelectBook, java.awt.BorderLayout.NORTH);

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(600, 600));

        lstBooks.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        lstBooks.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        lstBooks.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        lstBooks.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                lstBooksValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(lstBooks);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void lstBooksValueChanged(javax.swing.event.ListSelectionEvent evt) {

        if(bSetting) {
            return;
        }
        // Only the final selection is acted on, not the events sent while it is still changing.
        if(evt.getValueIsAdjusting()) {
            return;
        }
        int index = lstBooks.getSelectedIndex();
        bookfile = MainClass.null2String(books.get(index));
        // Closing this way sends no windowClosing event, so the window geometry is saved only when
        // the user closes the window.
        setVisible(false);
        dispose();
    }

    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        int w = getWidth();
        // Keeps the list 20 px narrower than the window, e.g. 620 gives 600, because the
        // horizontal scroll bar is never shown.
        lstBooks.setPreferredSize(new Dimension(w - 20, lstBooks.getHeight()));
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        Rectangle rct = getBounds();
        Object[] oparams = new Object[5];
        oparams[0] = rct.x;oparams[1] = rct.y;oparams[2] = rct.width;oparams[3] = rct.height;oparams[4] = 0;
        // The shared window table is updated first and then written to storage.
        MainClass.owindows = GetSetWindows.setWindowParams(MainClass.owindows, classname, oparams);
        MainClass.rsWindows.saveData(MainClass.owindows);
    }
    
}

/*
 * Shows a small modal tools menu whose seven buttons each open another part of the program
 * (parameters, colours, styles, CSV import, data backup, help, tips) and then dispose this dialog.
 * The constructor builds the buttons, loads their labels from the shared bundle, centres the
 * dialog and shows it, so with modal true the caller waits until one action ends or the window is
 * closed. The backup action walks the "data" folder and writes it into a timestamped zip through
 * the recursive zip method. The import action copies a chosen CSV into the sheets folder, reads it
 * with separators supplied through setImportParams, and records column widths, sheet names and,
 * optionally, a header-only model.
 */
package journal.IHM;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileSystemView;

import journal.Data.GetSetColWidths;
import journal.Data.GetSetResources;
import journal.Persistence.ReadSaveData;
import journal.Systeme.Calc.FDate;
import journal.Systeme.Calc.FTime;
import journal.Systeme.Enum.OS;
import journal.Systeme.Field;
import journal.Systeme.IOFiles.FileAccess;

public class DialogTools extends javax.swing.JDialog
{
    private ResourceBundle bundle = MainClass.bundle;

    /**
     * Field separator for the import; the text "tab" is turned into a real tab character just
     * before reading.
     */
    private String separateurChamps;
    private String separateurTexte;
    /**
     * Whether the first CSV line is read as column headers; passed straight to readData.
     */
    private boolean bFirstLineHeader;

    /**
     * Components and labels are set before centring because pack() in initComponents fixes the
     * size the centring uses. For a 1920x1040 usable area and a 340x330 dialog the location is
     * (790, 355); the origin of that area is not added.
     */
    public DialogTools(Frame parent, boolean modal)
    {
        super(parent, modal);
        
        initComponents();
        
        resetLangue();
        
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle rect = ge.getMaximumWindowBounds ();
        setLocation((int)((rect.getWidth() - this.getWidth()) / 2), (int)((rect.getHeight() - this.getHeight()) / 2));

        // With a modal dialog this call blocks, so the constructor returns only after an action
        // disposes the dialog or the user closes it.
        this.setVisible(true);
    }
    
    /**
     * The import reads these three values right after the DlgImportParams call returns, so they
     * must be set by then; if separateurChamps is still null, its equals call throws a
     * NullPointerException.
     */
    public void setImportParams(String separateur1, String separateur2, boolean bFLH)
    {
        separateurChamps = separateur1;
        separateurTexte = separateur2;
        bFirstLineHeader = bFLH;
    }

    /**
     * Every label comes from the shared bundle, so any missing key makes getString throw a
     * MissingResourceException while the dialog is being built.
     */
    private void resetLangue()
    {
        setTitle(bundle.getString("Tools"));
        
        btnBackupData.setText(bundle.getString("BackupData"));
        btnConfigColors.setText(bundle.getString("ConfigurationCouleurs"));
        btnHelp.setText(bundle.getString("Help"));
        btnImportData.setText(bundle.getString("ImportData"));
        btnParams.setText(bundle.getString("AppliParams"));
        btnStyles.setText(bundle.getString("Styles"));
        btnTips.setText(bundle.getString("Tips"));
    }
    
    /**
     * Adds each file to the open stream and recurses into folders, skipping names that start with
     * "." or "backups". An IOException on one file is shown as a message and the loop goes on with
     * the next file, so a backup can finish with some entries missing.
     */
    private void zip(File[] files, ZipOutputStream zos, FileSystemView fsv, String root)
    {
        for (int f = 0; f < files.length; f++)
        {
            String fileName = files[f].getPath();
            try
            {
                byte[] buffer = new byte[1024];

                String fichier = fileName;

                // Nom du fichier sans le chemin
                int pos = fichier.lastIndexOf(OS.getSeparator());
                // Trimming only when the separator is past index 0 leaves a name that starts with
                // the separator unchanged.
                if (pos > 0)
                {
                    if (pos!=fichier.length()) fichier=fichier.substring(pos+1);
                }
                
                // A trailing separator marks the entry as a folder inside the zip.
                if (files[f].isDirectory()) fichier=fichier.concat(OS.getSeparator());
                
                files[f].setWritable(true);
                files[f].setReadable(true);
                files[f].setExecutable(true);

                // The test runs on the bare name, so hidden entries and the backups folder are
                // left out at any depth.
                if (!fichier.startsWith(".") && !fichier.startsWith("backups"))
                {
                    // Chemin de l'entrée relatif à la racine sauvegardée
                    String path = files[f].getAbsolutePath();
                    // Entry names are cut from the absolute path where the saved folder (root,
                    // in the working folder) begins, so /home/u/app/data/notes.csv becomes
                    // data/notes.csv and /home/u/app/data/olddata/notes.csv data/olddata/notes.csv;
                    // if root is not found past index 0, the bare file name is kept.
                    pos = path.lastIndexOf(root, new File(root).getAbsolutePath().length() - root.length() + 1);
                    if (pos>0)
                    {
                        fichier=path.substring(pos);
                        if (files[f].isDirectory()) fichier=fichier.concat(OS.getSeparator());
                    }
                    
                    // A folder gets its own entry before its children are written.
                    ZipEntry ze=new ZipEntry(fichier);
                    zos.putNextEntry(ze);

                    if (files[f].isFile())
                    {
                        FileInputStream in = new FileInputStream(fileName);

                        int len;
                        // Copies in 1024-byte chunks until read returns -1 at end of file.
                        while ((len = in.read(buffer)) > 0) {
                            zos.write(buffer, 0, len);
                        }
                        in.close();
                    }
                    else
                    {
                        // Lists the children through the relative entry path, which is resolved
                        // against the working folder.
                        File filePath = new File(fichier);
                        File[] files2 = fsv.getFiles(filePath, false);
                        zip(files2, zos, fsv, root);
                    }
                    zos.closeEntry();
                }
            }
            catch (IOException ex)
            {
                MainClass.setMessage(ex.getMessage());
            }
        }
    }

    private void initComponents(){

        jPanel1 = new JPanel();
        btnParams = new JButton();
        btnConfigColors = new JButton();
        btnStyles = new JButton();
        btnImportData = new JButton();
        btnBackupData = new JButton();
        btnHelp = new JButton();
        btnTips = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setResizable(false);

        jPanel1.setPreferredSize(new Dimension(320, 290));

        btnParams.setIcon(new ImageIcon(getClass().getResource("/journal/images/options.png")));
        btnParams.setHorizontalAlignment(SwingConstants.LEFT);
        btnParams.setPreferredSize(new Dimension(300, 35));
        btnParams.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnParamsActionPerformed(evt);
            }
        });
        jPanel1.add(btnParams);

        btnConfigColors.setIcon(new ImageIcon(getClass().getResource("/journal/images/config_colors.png")));
        btnConfigColors.setHorizontalAlignment(SwingConstants.LEFT);
        btnConfigColors.setPreferredSize(new Dimension(300, 35));
        btnConfigColors.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                btnConfigColorsActionPerformed(evt);
            }
        });
        jPanel1.add(btnConfigColors);

        btnStyles.setIcon(new ImageIcon(getClass().getResource("/journal/images/stylesr.png")));
        btnStyles.setHorizontalAlignment(SwingConstants.LEFT);
        btnStyles.setPreferredSize(new Dimension(300, 35));
        btnStyles.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                btnStylesActionPerformed(evt);
            }
        });
        jPanel1.add(btnStyles);

        btnImportData.setIcon(new ImageIcon(getClass().getResource("/journal/images/importdata.png")));
        btnImportData.setHorizontalAlignment(SwingConstants.LEFT);
        btnImportData.setPreferredSize(new Dimension(300, 35));
        btnImportData.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                btnImportDataActionPerformed(evt);
            }
        });
        jPanel1.add(btnImportData);

        btnBackupData.setIcon(new ImageIcon(getClass().getResource("/journal/images/backup.png")));
        btnBackupData.setHorizontalAlignment(SwingConstants.LEFT);
        btnBackupData.setPreferredSize(new Dimension(300, 35));
        btnBackupData.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                btnBackupDataActionPerformed(evt);
            }
        });
        jPanel1.add(btnBackupData);

        btnHelp.setIcon(new ImageIcon(getClass().getResource("/journal/images/help2.png")));
        btnHelp.setHorizontalAlignment(SwingConstants.LEFT);
        btnHelp.setPreferredSize(new Dimension(300, 35));
        btnHelp.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                btnHelpActionPerformed(evt);
            }
        });
        jPanel1.add(btnHelp);

        btnTips.setIcon(new ImageIcon(getClass().getResource("/journal/images/tipsr.png")));
        btnTips.setHorizontalAlignment(SwingConstants.LEFT);
        btnTips.setPreferredSize(new Dimension(300, 35));
        btnTips.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                btnTipsActionPerformed(evt);
            }
        });
        jPanel1.add(btnTips);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }

    private void btnBackupDataActionPerformed(ActionEvent evt)
    {
        // Zip name is backups folder path + "backup_" + a file-safe timestamp + ".zip", so each
        // run writes a new file as long as the timestamps differ.
        String zipfile = MainClass.getStrPathSep("backups").concat("backup_").concat(FDate.curUsFormDateTime4File()).concat(".zip");

        // Enumération des fichiers et dossiers
        File filePath = new File("data".concat(OS.getSeparator()));
        FileSystemView fsv = FileSystemView.getFileSystemView();
        // Only the direct children of "data" are listed here; deeper levels are reached by the
        // recursion in zip.
        File[] files = fsv.getFiles(filePath, false);

        try
        {
            // If the zip cannot be created, FileNotFoundException skips the whole backup, shows a
            // message and still closes the dialog.
            FileOutputStream fos = new FileOutputStream(zipfile);
            ZipOutputStream zos = new ZipOutputStream(fos);

            // Dossier
            filePath.setWritable(true);
            filePath.setReadable(true);
            filePath.setExecutable(true);

            // Ajoute le nom du dossier avec séparateur à la fin dans ZipEntry et sans préfixe absolu
            String nomfichier = filePath.getPath().concat(OS.getSeparator());
            ZipEntry ze = new ZipEntry(nomfichier);
            try
            {
                zos.putNextEntry(ze);
            }
            catch (IOException ex)
            {
                MainClass.setMessage(ex.getMessage());
            }

            zip(files, zos, fsv, nomfichier);

            try
            {
                // Closing the stream writes the zip directory; the success message appears only
                // when that close succeeds.
                zos.close();
                MainClass.setMessage("Backup "+zipfile+" " + bundle.getString("Realise"), JOptionPane.INFORMATION_MESSAGE);
            }
            catch (IOException ex)
            {
                MainClass.setMessage(ex.getMessage());
            }
        }
        catch (FileNotFoundException ex)
        {
            MainClass.setMessage(ex.getMessage());
        }

        setVisible(false);
        dispose();
    }

    private void btnConfigColorsActionPerformed(ActionEvent evt)
    {
        new DialogColorsConfig(this, true);

        setVisible(false);
        dispose();
    }

    private void btnHelpActionPerformed(ActionEvent evt)
    {
        // Opens help/help_ followed by the current language code and .html, so each language needs
        // its own help page.
        OS.runExplorer("help".concat(OS.getSeparator()).concat("help_").concat(MainClass.langue).concat(".html"));
        setVisible(false);
        dispose();
    }

    private void btnImportDataActionPerformed(ActionEvent evt)
    {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(bundle.getString("OpenCsvDocument"));
        // Only files passing CsvDocFilter can be picked, since the accept-all filter is removed.
        fc.setAcceptAllFileFilterUsed(false);
        fc.setMultiSelectionEnabled(false);
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        fc.addChoosableFileFilter(new CsvDocFilter());

        int returnVal = fc.showOpenDialog(this);

        String fileName = null;

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File selectedFile = fc.getSelectedFile();
            fileName = selectedFile.getAbsolutePath();

            File destination = new File(fileName);
            String destinationfilename = destination.getName();

            // Supprime l'extension
            destinationfilename = destinationfilename.replace(".csv", "").replace(".CSV", "");
            // A name clash in the sheets folder is avoided by renaming to "sheet_" plus the
            // current time in milliseconds; otherwise the computed form of the original name is
            // kept.
            if (FileAccess.isFileIn(MainClass.getStrPath("sheets"),MainClass.computeName(destinationfilename).concat(".csv")) == true)
            {
                String strtime = FTime.curTimeInMilli();
                destinationfilename = "sheet_".concat(strtime);
            }
            destinationfilename = MainClass.computeName(destinationfilename).concat(".csv");
            MainClass.copy(fileName, MainClass.getStrPathSep("sheets").concat(destinationfilename));
            // From here fileName holds only the bare name inside the sheets folder, not a full
            // path.
            fileName = destinationfilename;
        }

        // Cancelling the chooser returns here and leaves this dialog open, unlike every other
        // path.
        if (fileName == null) return;

        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // Charge le rsd en cours
        ReadSaveData rsd = new ReadSaveData(MainClass.getStrPathSep("sheets").concat(fileName));
        // Lecture des paramètres de lecture-écriture
        new DlgImportParams(this, true);
        // After this call separateurChamps holds the value passed through setImportParams.
        if (separateurChamps.equals("tab")) separateurChamps = "\t";
        rsd.readData(true, separateurChamps, separateurTexte, bFirstLineHeader);

        Field[] fields = rsd.getFields();
        // The data just read is saved back to the sheet file.
        rsd.saveData();
        // Largeur par défaut
        Object[] width = new Object[fields.length];
        // Each imported column starts with a width of 100; for 4 fields the array is {100, 100,
        // 100, 100}.
        for (int i = 0; i<fields.length; i++) width[i] = 100;

        String ssheet = fileName;
        int pos = ssheet.lastIndexOf(OS.getSeparator());
        // fileName is already a bare name here, so this usually finds no separator and keeps it
        // whole.
        if (pos >= 0)
        {
            // Contient le path
            ssheet = ssheet.substring(pos+1);
        }

        // Enleve l'extension
        ssheet=ssheet.replace(".CSV","").replace(".csv","");

        MainClass.ocolwidths = GetSetColWidths.addColWidth(MainClass.ocolwidths, ssheet, width);
        MainClass.rsColWidths.saveData(MainClass.ocolwidths);

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        String nomfeuille = JOptionPane.showInputDialog(this, bundle.getString("NomFeuilleFromModel"), bundle.getString("NouvelleFeuille"), JOptionPane.PLAIN_MESSAGE);
        // A cancelled or empty answer falls back to the file name without extension, so the "f"
        // resource always gets a display name.
        if ((nomfeuille == null) || nomfeuille.equals("")) nomfeuille = ssheet;
        // Met à jour le tableau des ressources
        MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "f", ssheet, nomfeuille);
        MainClass.rsResources.saveData(MainClass.oresources);

        int result = JOptionPane.showConfirmDialog(this, bundle.getString("WantImportToModel"), bundle.getString("Models"), JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION)
        {
            // Met à jour le tableau des ressources
            MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "m", ssheet, nomfeuille);
            MainClass.rsResources.saveData(MainClass.oresources);

            // Copie le fichier feuille dans le dossier des modèles
            String source = MainClass.getStrPathSep("sheets").concat(fileName);
            String destination = MainClass.getStrPathSep("models").concat(fileName);
            MainClass.copy(source, destination);

            // Lit le fichier modèle  pour mettre à jour l'en-tête
            String contenu = FileAccess.readFile(destination);
            // The copy is cut to its first line only when a CRLF is found past index 0; a file
            // with bare LF line ends or an empty first line stays whole in the models folder.
            pos = contenu.indexOf("\r\n");
            if (pos > 0)
            {
                // Ne garde que la première ligne (en-tête)
                contenu = contenu.substring(0, pos);

                FileAccess.writeFile(destination, contenu);
            }
        }

        // The imported sheet opens in its own form with the data already read, before this dialog
        // is disposed.
        new FormSheet(rsd);

        setVisible(false);
        dispose();
    }

    private void btnParamsActionPerformed(ActionEvent evt)
    {
        // The three values below are read from MainClass after this call returns, so they hold
        // whatever DlgParams left there; all are stored as "p" resources and saved together in one
        // call.
        new DlgParams(this, true, false);

        // Enregistre les paramètres dates, heures et confirmation de sauvegarde
        GetSetResources.setResource(MainClass.oresources,"p", "DateType", String.valueOf(MainClass.dateType));
        GetSetResources.setResource(MainClass.oresources,"p", "TimeType", String.valueOf(MainClass.timeType));
        GetSetResources.setResource(MainClass.oresources,"p", "AskToSave", String.valueOf(MainClass.askToSave));
        MainClass.rsResources.saveData(MainClass.oresources);

        setVisible(false);
        dispose();
    }

    private void btnStylesActionPerformed(ActionEvent evt)
    {
        // Opens the style editor on the HTML style file kept in MainClass.
        new FormStyle(MainClass.htmlStyleFile);

        setVisible(false);
        dispose();
    }

    private void btnTipsActionPerformed(ActionEvent evt)
    {
        // The false argument is passed straight to DlgTips.showDialog; this dialog is then hidden
        // and disposed like the others.
        DlgTips.showDialog(false);

        setVisible(false);

        dispose();
    }
        
    private JButton btnBackupData;
    private JButton btnConfigColors;
    private JButton btnHelp;
    private JButton btnImportData;
    private JButton btnParams;
    private JButton btnStyles;
    private JButton btnTips;
    /**
     * Holds all seven buttons in JPanel's default flow layout; at 320 wide each 300x35 button plus
     * 5-pixel gaps takes its own row, and 7 rows use 7 × 35 + 8 × 5 = 285 of the 290 pixel height.
     */
    private JPanel jPanel1;
}

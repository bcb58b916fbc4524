/*
 * Main application window: a 2x2 grid of four picture labels that act as buttons for models,
 * sheets, books and tools. Each label has three images, for mouse away, mouse over and pressed.
 * They are loaded once at full size and rescaled to the label size whenever the frame is shown or
 * resized. The mouse handlers only swap these scaled icons, and a press also opens the matching
 * dialog. The frame restores its saved bounds and extended state at start-up, and on close writes
 * them back to the shared window settings before ending the program.
 */
package journal.IHM;

import java.util.ResourceBundle;

import journal.Data.GetSetWindows;

public class MainForm extends javax.swing.JFrame
{
    public static MainForm mainForm;

    private boolean bResized = false;
    private String classname;

    /**
     * Full-size source images, indexed 0 models, 1 sheets, 2 books, 3 tools. bkn is shown when the
     * mouse leaves a label, bkh when it enters and bkc while it is pressed.
     */
    private javax.swing.ImageIcon[] bkn = new javax.swing.ImageIcon[4];
    private javax.swing.ImageIcon[] bkh = new javax.swing.ImageIcon[4];
    private javax.swing.ImageIcon[] bkc = new javax.swing.ImageIcon[4];
    /**
     * Copies of bkn, bkh and bkc scaled to the current label sizes. They stay null until
     * formComponentResized first runs, and every icon the labels show is taken from these arrays.
     */
    private javax.swing.ImageIcon[] rbkn = new javax.swing.ImageIcon[4];
    private javax.swing.ImageIcon[] rbkh = new javax.swing.ImageIcon[4];
    private javax.swing.ImageIcon[] rbkc = new javax.swing.ImageIcon[4];

    private ResourceBundle bundle = MainClass.bundle;

    public MainForm()
    {
        initComponents();

        bkn[0] = new javax.swing.ImageIcon(getClass().getResource("/journal/images/models_n.png"));
        bkn[1] = new javax.swing.ImageIcon(getClass().getResource("/journal/images/sheets_n.png"));
        bkn[2] = new javax.swing.ImageIcon(getClass().getResource("/journal/images/books_n.png"));
        bkn[3] = new javax.swing.ImageIcon(getClass().getResource("/journal/images/tools_n.png"));
        bkh[0] = new javax.swing.ImageIcon(getClass().getResource("/journal/images/models_h.png"));
        bkh[1] = new javax.swing.ImageIcon(getClass().getResource("/journal/images/sheets_h.png"));
        bkh[2] = new javax.swing.ImageIcon(getClass().getResource("/journal/images/books_h.png"));
        bkh[3] = new javax.swing.ImageIcon(getClass().getResource("/journal/images/tools_h.png"));
        bkc[0] = new javax.swing.ImageIcon(getClass().getResource("/journal/images/models_c.png"));
        bkc[1] = new javax.swing.ImageIcon(getClass().getResource("/journal/images/sheets_c.png"));
        bkc[2] = new javax.swing.ImageIcon(getClass().getResource("/journal/images/books_c.png"));
        bkc[3] = new javax.swing.ImageIcon(getClass().getResource("/journal/images/tools_c.png"));

        javax.swing.ImageIcon iconImage = new javax.swing.ImageIcon(getClass().getResource("/journal/images/dataflowr.png"));
        java.awt.Image icon = iconImage.getImage();
        setIconImage(icon);

        classname = getClass().getName();
        int pos = classname.lastIndexOf(".");
        if (pos > 0)
            classname = classname.substring(pos+1);
        // Saved bounds are keyed by the simple class name "MainForm". A width of 0 means none were
        // saved, so the packed frame is centred; otherwise the bounds are applied and the saved
        // extended state, such as maximised, is restored.
        int[] params = GetSetWindows.getWindowParams(MainClass.owindows, classname);
        if (params[2] == 0)
        {
            java.awt.GraphicsEnvironment ge = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
            java.awt.Rectangle rect = ge.getMaximumWindowBounds();
            setLocation( (int)((rect.getWidth()-getWidth()) / 2.0), (int)((rect.getHeight()-getHeight()) / 2.0) );
        }
        else
        {
            setBounds(params[0], params[1], params[2], params[3]);
            setExtendedState(params[4]);
        }
        resetLangue();
    }

    /** Repaints the picture labels */
    private void refreshPictures()
    {
        // Paints each label at once through its own Graphics rather than waiting for a queued
        // repaint.
        lblModels.paintAll(lblModels.getGraphics());
        lblSheets.paintAll(lblSheets.getGraphics());
        lblBooks.paintAll(lblBooks.getGraphics());
        lblTools.paintAll(lblTools.getGraphics());
    }

    /** Resets the language of all components */
    private void resetLangue()
    {
        setTitle(bundle.getString("DataFlow"));
        lblSheets.setToolTipText(bundle.getString("Sheets"));
        lblModels.setToolTipText(bundle.getString("Models"));
        lblBooks.setToolTipText(bundle.getString("Books"));
        lblTools.setToolTipText(bundle.getString("Tools"));
    }

    private void initComponents()
    {
        pnlButtons = new javax.swing.JPanel();
        lblModels = new javax.swing.JLabel();
        lblSheets = new javax.swing.JLabel();
        lblBooks = new javax.swing.JLabel();
        lblTools = new javax.swing.JLabel();

        // Closing is routed to formWindowClosing, which saves the settings and exits; resizing and
        // showing both rebuild the scaled icons.
        setMinimumSize(new java.awt.Dimension(670, 670));
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
            @Override
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        pnlButtons.setBackground(new java.awt.Color(0, 0, 102));
        // With this preferred size, pack gives each of the four grid cells about 350x350, the size
        // the images are first scaled to.
        pnlButtons.setPreferredSize(new java.awt.Dimension(700, 700));
        // Labels fill the grid in the order added: models top-left, sheets top-right, books
        // bottom-left, tools bottom-right.
        pnlButtons.setLayout(new java.awt.GridLayout(2, 2));

        lblModels.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblModels.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        lblModels.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblModelsMousePressed(evt);
            }
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                lblModelsMouseReleased(evt);
            }
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                lblModelsMouseExited(evt);
            }
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                lblModelsMouseEntered(evt);
            }
        });
        pnlButtons.add(lblModels);

        lblSheets.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblSheets.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        lblSheets.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblSheetsMousePressed(evt);
            }
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                lblSheetsMouseReleased(evt);
            }
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                lblSheetsMouseExited(evt);
            }
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                lblSheetsMouseEntered(evt);
            }
        });
        pnlButtons.add(lblSheets);

        lblBooks.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblBooks.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        lblBooks.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblBooksMousePressed(evt);
            }
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                lblBooksMouseReleased(evt);
            }
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                lblBooksMouseExited(evt);
            }
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                lblBooksMouseEntered(evt);
            }
        });
        pnlButtons.add(lblBooks);

        lblTools.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblTools.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        lblTools.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblToolsMousePressed(evt);
            }
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                lblToolsMouseReleased(evt);
            }
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                lblToolsMouseExited(evt);
            }
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                lblToolsMouseEntered(evt);
            }
        });
        pnlButtons.add(lblTools);
        getContentPane().add(pnlButtons, java.awt.BorderLayout.CENTER);
        pack();
    }
    private void formWindowClosing(java.awt.event.WindowEvent evt) 
    {
        java.awt.Rectangle rct = getBounds();
        // The extended state is saved too, so a frame closed while maximised reopens maximised
        // through setExtendedState in the constructor.
        int state = getExtendedState();
        Object[] oparams = new Object[5];
        oparams[0] = rct.x; oparams[1] = rct.y; oparams[2] = rct.width; oparams[3] = rct.height; oparams[4] = state;
        MainClass.owindows = GetSetWindows.setWindowParams(MainClass.owindows, classname, oparams);
        MainClass.rsWindows.saveData(MainClass.owindows);

        // Runs only after the settings are saved, and ends the whole program, including any other
        // open windows.
        System.exit(0);
    }

    private void lblToolsMouseEntered(java.awt.event.MouseEvent evt) {
        // Hover image; like every mouse handler here it reads the scaled arrays, so the labels
        // have no image until the frame has been shown.
        lblTools.setIcon(rbkh[3]);
    }
    private void lblToolsMouseExited(java.awt.event.MouseEvent evt) {
        lblTools.setIcon(rbkn[3]);
    }
    private void lblToolsMousePressed(java.awt.event.MouseEvent evt)
    {
        // The pressed image is painted at once, before DialogTools is created with this frame as
        // parent, so it is already visible while that dialog opens.
        lblTools.setIcon(rbkc[3]);
        lblTools.paintAll(lblTools.getGraphics());
        new DialogTools(this, true);
    }
    private void lblToolsMouseReleased(java.awt.event.MouseEvent evt) {
        // On release the hover image returns; leaving the label later restores the idle one.
        lblTools.setIcon(rbkh[3]);
    }
    private void lblBooksMouseEntered(java.awt.event.MouseEvent evt) {
        lblBooks.setIcon(rbkh[2]);
    }
    private void lblBooksMouseExited(java.awt.event.MouseEvent evt) {
        lblBooks.setIcon(rbkn[2]);
    }
    private void lblBooksMousePressed(java.awt.event.MouseEvent evt)
    {
        // Same press pattern as tools, using index 2 for books.
        lblBooks.setIcon(rbkc[2]);
        lblBooks.paintAll(lblBooks.getGraphics());
        new DialogBooks(this, true);
    }
    private void lblBooksMouseReleased(java.awt.event.MouseEvent evt) {
        lblBooks.setIcon(rbkh[2]);
    }
    private void lblSheetsMouseEntered(java.awt.event.MouseEvent evt) {
        lblSheets.setIcon(rbkh[1]);
    }
    private void lblSheetsMouseExited(java.awt.event.MouseEvent evt) {
        lblSheets.setIcon(rbkn[1]);
    }
    private void lblSheetsMousePressed(java.awt.event.MouseEvent evt)
    {
        // Same press pattern, using index 1 for sheets.
        lblSheets.setIcon(rbkc[1]);
        lblSheets.paintAll(lblSheets.getGraphics());
        new DialogSheets(this, true);
    }
    private void lblSheetsMouseReleased(java.awt.event.MouseEvent evt) {
        lblSheets.setIcon(rbkh[1]);
    }
    private void lblModelsMouseEntered(java.awt.event.MouseEvent evt) {
        lblModels.setIcon(rbkh[0]);
    }
    private void lblModelsMouseExited(java.awt.event.MouseEvent evt) {
        lblModels.setIcon(rbkn[0]);
    }
    private void lblModelsMousePressed(java.awt.event.MouseEvent evt)
    {
        // Same press pattern, using index 0 for models.
        lblModels.setIcon(rbkc[0]);
        lblModels.paintAll(lblModels.getGraphics());
        new DialogModels(this, true);
    }
    private void lblModelsMouseReleased(java.awt.event.MouseEvent evt) {
        lblModels.setIcon(rbkh[0]);
    }
    private void formComponentResized(java.awt.event.ComponentEvent evt)
    {
        // Each image is rescaled to its label's current size without keeping its aspect ratio. A
        // 350x350 cell gives 350x350 icons, and a later 500x300 cell gives 500x300 ones. The null
        // checks skip any source slot not yet loaded.
        if (bkh[0] != null)
            rbkh[0] = new javax.swing.ImageIcon(bkh[0].getImage().getScaledInstance(lblModels.getWidth(), lblModels.getHeight(), java.awt.Image.SCALE_SMOOTH));
        if (bkn[0] != null)
            rbkn[0] = new javax.swing.ImageIcon(bkn[0].getImage().getScaledInstance(lblModels.getWidth(), lblModels.getHeight(), java.awt.Image.SCALE_SMOOTH));
        if (bkc[0] != null)
            rbkc[0] = new javax.swing.ImageIcon(bkc[0].getImage().getScaledInstance(lblModels.getWidth(), lblModels.getHeight(), java.awt.Image.SCALE_SMOOTH));
        if (bkh[1] != null)
            rbkh[1] = new javax.swing.ImageIcon(bkh[1].getImage().getScaledInstance(lblSheets.getWidth(), lblSheets.getHeight(), java.awt.Image.SCALE_SMOOTH));
        if (bkn[1] != null)
            rbkn[1] = new javax.swing.ImageIcon(bkn[1].getImage().getScaledInstance(lblSheets.getWidth(), lblSheets.getHeight(), java.awt.Image.SCALE_SMOOTH));
        if (bkc[1] != null)
            rbkc[1] = new javax.swing.ImageIcon(bkc[1].getImage().getScaledInstance(lblSheets.getWidth(), lblSheets.getHeight(), java.awt.Image.SCALE_SMOOTH));
        if (bkh[2] != null)
            rbkh[2] = new javax.swing.ImageIcon(bkh[2].getImage().getScaledInstance(lblBooks.getWidth(), lblBooks.getHeight(), java.awt.Image.SCALE_SMOOTH));
        if (bkn[2] != null)
            rbkn[2] = new javax.swing.ImageIcon(bkn[2].getImage().getScaledInstance(lblBooks.getWidth(), lblBooks.getHeight(), java.awt.Image.SCALE_SMOOTH));
        if (bkc[2] != null)
            rbkc[2] = new javax.swing.ImageIcon(bkc[2].getImage().getScaledInstance(lblBooks.getWidth(), lblBooks.getHeight(), java.awt.Image.SCALE_SMOOTH));
        if (bkh[3] != null)
            rbkh[3] = new javax.swing.ImageIcon(bkh[3].getImage().getScaledInstance(lblTools.getWidth(), lblTools.getHeight(), java.awt.Image.SCALE_SMOOTH));
        if (bkn[3] != null)
            rbkn[3] = new javax.swing.ImageIcon(bkn[3].getImage().getScaledInstance(lblTools.getWidth(), lblTools.getHeight(), java.awt.Image.SCALE_SMOOTH));
        if (bkc[3] != null)
            rbkc[3] = new javax.swing.ImageIcon(bkc[3].getImage().getScaledInstance(lblTools.getWidth(), lblTools.getHeight(), java.awt.Image.SCALE_SMOOTH));
        // Labels are painted first; then setIcon puts every label back on its idle image, so any
        // hover or pressed image is replaced after a resize.
        refreshPictures();
        lblModels.setIcon(rbkn[0]);
        lblSheets.setIcon(rbkn[1]);
        lblBooks.setIcon(rbkn[2]);
        lblTools.setIcon(rbkn[3]);
    }
    private void formComponentShown(java.awt.event.ComponentEvent evt)
    {
        // Runs the resize logic once the frame is shown, because only then do the labels have real
        // sizes to scale to. The event argument is not read there, so null is passed.
        formComponentResized(null);
    }

    // Variables declaration - do not modify
    private javax.swing.JLabel lblBooks;
    private javax.swing.JLabel lblModels;
    private javax.swing.JLabel lblSheets;
    private javax.swing.JLabel lblTools;
    private javax.swing.JPanel pnlButtons;
}

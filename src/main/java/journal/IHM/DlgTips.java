/*
 * Shows a modal dialog with one tip at a time, read from a per-language text file, and returns the
 * text on display when the user closes it. The constructor loads the tips, picks a random one and
 * makes itself visible, so showDialog stays blocked inside the constructor until the window
 * closes. While it is open, the next button steps through the list in a cycle. On closing, the
 * current text is kept in the static checkedText and the window bounds are saved to the shared
 * window settings.
 */
package journal.IHM;

import java.util.ArrayList;
import java.util.ResourceBundle;

import journal.Data.GetSetWindows;
import journal.Systeme.Enum.OS;
import journal.Systeme.IOFiles.FileAccess;

public class DlgTips extends javax.swing.JDialog
{
    /**
     * Static so it can still be read after the dialog is gone; it is assigned only in
     * formWindowClosing.
     */
    private static String checkedText = "";
    private ResourceBundle bundle = MainClass.bundle;

    private String classname;
    private int index;
    /**
     * Tips in file order, never empty once the constructor has run; index points at the tip on
     * display.
     */
    private ArrayList atips;

    /** Creates new form DlgTips */
    public DlgTips(java.awt.Frame parent, boolean modal, boolean graphicsonly) 
    {
        super(parent, modal);
        initComponents();
        resetLangue();

        classname = getClass().getName();
        int pos = classname.lastIndexOf(".");
        if (pos > 0)
            classname = classname.substring(pos+1);
        int[] params = GetSetWindows.getWindowParams(MainClass.owindows, classname);
        if (params[2] == 0)
        {
            java.awt.GraphicsEnvironment ge = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
            java.awt.Rectangle rect = ge.getMaximumWindowBounds();
            setLocation( (int)((rect.getWidth()-getWidth()) / 2.0), (int)((rect.getHeight()-getHeight()) / 2.0) );
        }
        else
            setBounds(params[0], params[1], params[2], params[3]);

        java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Reads help/tips_<langue>.txt using the platform separator. StringTokenizer splits on CR
        // and LF and merges runs of them, so blank lines and CRLF pairs give no empty tokens.
        String content = FileAccess.readFile("help".concat(OS.getSeparator()).concat("tips_").concat(MainClass.langue).concat(".txt"));
        java.util.StringTokenizer stkrow = new java.util.StringTokenizer(content, "\r\n");
        atips = new ArrayList();
        while (stkrow.hasMoreElements())
        {
            Object otip = stkrow.nextToken();
            String stip = MainClass.null2String(otip);
            // Lines starting with "g|" are kept without that prefix; other lines are kept only
            // when graphicsonly is false. For example, "g|Zoom" gives "Zoom" in both modes, while
            // "Save often" is dropped when graphicsonly is true.
            if (stip.startsWith("g|"))
                stip = stip.substring(2);
            else if (graphicsonly)
                stip = "";
            if (!stip.equals(""))
                atips.add(stip);
        }
        // Without any tip (no file, or no "g|" line when graphicsonly), one empty tip is shown.
        if (atips.isEmpty())
            atips.add("");
        double rand = Math.random(); int size = atips.size();
        // Math.random is below 1, so index falls in 0..size-1; for example 0.93 with 5 tips gives
        // 4. The clamp guards the top end.
        index = (int)(rand*size); if (index > size-1) index = size-1;
        txtTexte.setText(MainClass.null2String(atips.get(index)));
        // The tip text takes the button's foreground colour.
        txtTexte.setForeground(btnNext.getForeground());

        // The dialog is modal, so this call returns only after the window has been closed, which
        // is what showDialog relies on.
        setVisible(true);
    }
    /** Resets the language of all components */
    private void resetLangue()
    {
        setTitle(bundle.getString("Tips"));
    }

    private void initComponents() 
    {
        jScrollPane1 = new javax.swing.JScrollPane();
        txtTexte = new javax.swing.JTextPane();
        jPanel1 = new javax.swing.JPanel();
        btnNext = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) { formWindowClosing(evt);} });
        jScrollPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(500, 200));
        txtTexte.setEditable(false);
        jScrollPane1.setViewportView(txtTexte);
        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);
        btnNext.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/right.png")));
        btnNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) { btnNextActionPerformed(evt);} });
        jPanel1.add(btnNext);
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);
        pack();
    }
    private void formWindowClosing(java.awt.event.WindowEvent evt) 
    {
        // The text shown at closing, including any tip reached with the next button, becomes the
        // result of showDialog.
        checkedText = txtTexte.getText();

        java.awt.Rectangle rct = getBounds();
        Object[] oparams = new Object[5];
        oparams[0] = rct.x; oparams[1] = rct.y; oparams[2] = rct.width; oparams[3] = rct.height; oparams[4] = 0;
        MainClass.owindows = GetSetWindows.setWindowParams(MainClass.owindows, classname, oparams);
        MainClass.rsWindows.saveData(MainClass.owindows);
    }
    // next tip
    private void btnNextActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Steps forward and wraps past the last tip, e.g. with 3 tips index 2 goes back to 0.
        index++;
        if (index >= atips.size())
            index = 0;
        txtTexte.setText(MainClass.null2String(atips.get(index)));
    }

    /** displays the dialog and returns the text of the tip */
    public static String showDialog(boolean graphicsonly)
    {
        // A new frame is used as owner for each call, and disposed with the dialog; checkedText
        // is read only once the modal dialog has closed.
        new DlgTips(new javax.swing.JFrame(), true, graphicsonly).getOwner().dispose();
        return checkedText;
    }
    private javax.swing.JButton btnNext;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextPane txtTexte;
}

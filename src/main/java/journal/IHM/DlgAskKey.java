/*
 * Shows a dialog that displays a lock number for the user to copy and send by mail, and collects
 * the key they type. showDialog builds a new instance, shows it and returns the static strInput.
 * That value is filled from the key field only when the user closes the window. Every label text
 * comes from MainClass.bundle, so the bundle must be loaded before the first call.
 */
package journal.IHM;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DlgAskKey extends JDialog {

    /**
     * Holds the instance created by the latest showDialog call; each call replaces it.
     */
    private static DlgAskKey dak;
    /**
     * Static so showDialog can still read the key after the window is disposed; only
     * formWindowClosing writes it, so it keeps the value of an earlier closing until the next one.
     */
    private static String strInput;
    
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JLabel lblEndTrial;
    private JLabel lblKey;
    private JLabel lblLock;
    private JLabel lblLockMail;
    private JLabel lblMailSubject;
    private JTextField txtKey;
    private JTextField txtLock;

    public DlgAskKey(Frame parent, boolean modal, String ln) {
        super(parent, modal);
        // Components must exist and be packed before their texts are set and before centering,
        // which reads the packed size.
        initComponents();
        setTitle("Isydata");
        lblLock.setText(MainClass.bundle.getString("YourLockNumber"));
        // The lock number sits in a text field, where the user can select and copy it.
        txtLock.setText(ln);
        lblEndTrial.setText(MainClass.bundle.getString("EndTrial"));
        lblMailSubject.setText(MainClass.bundle.getString("MailSubjectKey"));
        lblKey.setText(MainClass.bundle.getString("EnterYourKey"));
        lblLockMail.setText(MainClass.bundle.getString("CopyPasteSendMail"));
        
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle rect = ge.getMaximumWindowBounds();
        // Centers in the usable screen area: with bounds of 1920 by 1040 and a packed size of 610
        // by 340, the dialog goes to ((1920-610)/2, (1040-340)/2) = (655, 350).
        setLocation((int)((rect.getWidth() - getWidth()) / 2), (int)((rect.getHeight() - getHeight()) / 2));
    }

    public static String showDialog(Frame parent, boolean modal, String ln) {
        dak = new DlgAskKey(parent, modal, ln);
        dak.setVisible(true);
        // With modal true, setVisible returns only after the window closes, so strInput then holds
        // the key typed; with modal false it returns at once.
        return strInput;
    }
    
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        lblEndTrial = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        lblLock = new javax.swing.JLabel();
        txtLock = new javax.swing.JTextField();
        lblLockMail = new javax.swing.JLabel();
        lblMailSubject = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        lblKey = new javax.swing.JLabel();
        txtKey = new javax.swing.JTextField();

        // Window listeners run before the default dispose action, so formWindowClosing can still
        // read txtKey.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setPreferredSize(new java.awt.Dimension(600, 300));
        // A centered flow with a 25-pixel vertical gap stacks the trial label and the two
        // sub-panels inside the 600-pixel-wide panel.
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 25));

        lblEndTrial.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblEndTrial.setOpaque(true);
        lblEndTrial.setPreferredSize(new java.awt.Dimension(300, 22));
        jPanel1.add(lblEndTrial);

        // jPanel2 keeps the default JPanel flow layout; labels 440 or 550 wide plus a 400-wide
        // field cannot share a 600-wide row, so each one wraps onto its own row.
        jPanel2.setPreferredSize(new java.awt.Dimension(600, 120));

        lblLock.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblLock.setPreferredSize(new java.awt.Dimension(440, 22));
        jPanel2.add(lblLock);

        txtLock.setPreferredSize(new java.awt.Dimension(400, 21));
        jPanel2.add(txtLock);

        lblLockMail.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblLockMail.setPreferredSize(new java.awt.Dimension(550, 22));
        jPanel2.add(lblLockMail);

        lblMailSubject.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblMailSubject.setPreferredSize(new java.awt.Dimension(550, 22));
        jPanel2.add(lblMailSubject);

        jPanel1.add(jPanel2);

        jPanel3.setPreferredSize(new java.awt.Dimension(600, 60));

        lblKey.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblKey.setPreferredSize(new java.awt.Dimension(440, 22));
        jPanel3.add(lblKey);

        txtKey.setPreferredSize(new java.awt.Dimension(400, 21));
        jPanel3.add(txtKey);

        jPanel1.add(jPanel3);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        strInput = txtKey.getText();
    }

}

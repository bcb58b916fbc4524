/*
 * Lets the user pick a date on a VisuelCal calendar in a modal dialog and returns it as a string.
 * ShowCalendar creates the dialog on a fresh hidden frame and blocks in setVisible. A double click
 * or closing the window writes the static strInput, which is read once the dialog is gone.
 */
package journal.IHM;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import journal.IHM.components.VisuelCal;
import journal.Systeme.Calc.FDate;

/**
 * Une boîte de dialogue pour le calendrier.
 */
public class DlgCalendar extends JDialog {

    /**
     * Static so ShowCalendar can read it after the instance is released; it is replaced only by a
     * double click or a window closing.
     */
    private static String strInput = "";
    private VisuelCal vc = new VisuelCal();
    /**
     * The mouse listener reaches the dialog through this field, which ShowCalendar assigns right
     * after construction and before any click can arrive.
     */
    private static DlgCalendar cp;
    private JPanel pnlContainer;

    public DlgCalendar(Frame parent, boolean modal, String date) {
        super(parent, modal);
        initComponents();
        pnlContainer.add(vc, BorderLayout.CENTER);
        // A null or empty date falls back to today from FDate.curUsFormDate, a date containing a
        // slash goes through FDate.fr2us, and any other value reaches the calendar unchanged.
        if (date == null || date.equals("")) {
            date = FDate.curUsFormDate();
        } else {
            if (date.contains("/")) {
                date = FDate.fr2us(date);
            }
        }
        vc.setDate(date);
        vc.setMultiplier(2.);
        vc.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Every click clears the calendar selection; only a double click ends the dialog.
                vc.deselectAll(false);
                if (evt.getClickCount() == 2) {
                    strInput = vc.getDate();
                    // Hiding the modal dialog releases the blocked setVisible call in
                    // ShowCalendar.
                    cp.setVisible(false);
                }
            }
        });
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle rect = ge.getMaximumWindowBounds();
        setLocation((int) ((rect.getWidth() - getWidth()) / 2),
                (int) ((rect.getHeight() - getHeight()) / 2));
    }

    private void initComponents() {

        pnlContainer = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(370, 440));
        // Forces modality whatever the constructor received, so ShowCalendar always blocks.
        setModal(true);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        pnlContainer.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                pnlContainerPropertyChange(evt);
            }
        });
        pnlContainer.setLayout(new java.awt.BorderLayout());
        getContentPane().add(pnlContainer, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        // Closing the window also returns the date currently shown on the calendar.
        strInput = vc.getDate();
    }

    private void pnlContainerPropertyChange(java.beans.PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("Visible")) {
            this.setVisible(false);
            this.dispose();
        }
    }
    
    /**
     * Méthode pour lancer le dialog dans la nouvelle instance.
     * 
     * @param date La date à préselectionner.
     * @return La date sélectionnée.
     */
    public static String ShowCalendar(String date) {
        cp = new DlgCalendar(new JFrame(), true, date);
        cp.setVisible(true);
        // Disposing the owner also disposes the dialog, which a double click only hides.
        cp.getOwner().dispose();
        return strInput;
    }
    
}

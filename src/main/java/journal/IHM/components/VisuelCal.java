package journal.IHM.components;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import journal.IHM.MainClass;
import journal.Systeme.Calc.FDate;

/**
 * Month panel of the calendar dialog: the month and year between a "<" and a ">" button, then
 * the days under their week-day names. A click on a day picks it; the click is then passed on to
 * the mouse listeners of the panel itself.
 */
public class VisuelCal extends JPanel {

    private LocalDate date = LocalDate.now();
    private JButton btnPrev = new JButton("<");
    private JButton btnNext = new JButton(">");
    private JLabel lblMonth = new JLabel("", JLabel.CENTER);
    private JLabel[] lblWeekDay = new JLabel[7];
    // Six weeks of seven days; the cells outside the month are empty.
    private JLabel[] lblDay = new JLabel[42];
    // Day of the month of each cell, 0 outside the month.
    private int[] jour = new int[42];

    public VisuelCal() {
        setLayout(new BorderLayout());
        JPanel pnlMonth = new JPanel(new BorderLayout());
        pnlMonth.add(btnPrev, BorderLayout.WEST);
        pnlMonth.add(lblMonth, BorderLayout.CENTER);
        pnlMonth.add(btnNext, BorderLayout.EAST);
        add(pnlMonth, BorderLayout.NORTH);
        btnPrev.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                date = date.minusMonths(1);
                refresh();
            }
        });
        btnNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                date = date.plusMonths(1);
                refresh();
            }
        });

        JPanel pnlDays = new JPanel(new GridLayout(7, 7));
        // Week-day names from the first day of the week of the program's locale.
        String[] noms = new DateFormatSymbols(MainClass.locale).getShortWeekdays();
        int premier = Calendar.getInstance(MainClass.locale).getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            lblWeekDay[i] = new JLabel(noms[(premier - 1 + i) % 7 + 1], JLabel.CENTER);
            pnlDays.add(lblWeekDay[i]);
        }
        for (int i = 0; i < 42; i++) {
            final int index = i;
            lblDay[i] = new JLabel("", JLabel.CENTER);
            lblDay[i].addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    if (jour[index] == 0) {
                        return;
                    }
                    date = date.withDayOfMonth(jour[index]);
                    refresh();
                    VisuelCal.this.dispatchEvent(SwingUtilities.convertMouseEvent(lblDay[index], evt, VisuelCal.this));
                }
            });
            pnlDays.add(lblDay[i]);
        }
        add(pnlDays, BorderLayout.CENTER);
        setMultiplier(1.);
        refresh();
    }

    /** Shows the month of date (yyyy-MM-dd, or dd/MM/yyyy) with its day picked; not a date gives today */
    public void setDate(String sdate) {
        FDate fd = new FDate(sdate);
        if (fd.getYear() == 0) {
            date = LocalDate.now();
        } else {
            date = LocalDate.of(fd.getYear(), fd.getMonth(), fd.getDay());
        }
        refresh();
    }

    /** The date picked, yyyy-MM-dd */
    public String getDate() {
        return date.toString();
    }

    /** Size factor of the texts and of the panel, 1 for the normal size */
    public void setMultiplier(double multiplier) {
        Font font = lblMonth.getFont();
        Font taille = font.deriveFont((float) (12 * multiplier));
        lblMonth.setFont(taille.deriveFont(Font.BOLD));
        btnPrev.setFont(taille);
        btnNext.setFont(taille);
        for (int i = 0; i < 7; i++) {
            lblWeekDay[i].setFont(font.deriveFont(Font.BOLD, (float) (9 * multiplier)));
        }
        for (int i = 0; i < 42; i++) {
            lblDay[i].setFont(taille);
        }
        setPreferredSize(new java.awt.Dimension((int) (7 * 26 * multiplier), (int) (8 * 24 * multiplier)));
        revalidate();
    }

    /** Unmarks every day; the day of the date stays marked unless bDate */
    public void deselectAll(boolean bDate) {
        for (int i = 0; i < 42; i++) {
            lblDay[i].setOpaque(false);
            lblDay[i].setForeground(lblMonth.getForeground());
            if (!bDate && jour[i] == date.getDayOfMonth()) {
                lblDay[i].setOpaque(true);
                lblDay[i].setBackground(Colors.getColor("Table.selectionBackground"));
                lblDay[i].setForeground(Colors.getColor("Table.selectionForeground"));
            }
        }
        repaint();
    }

    /** Writes the month and its days for date, the day of date marked */
    private void refresh() {
        lblMonth.setText(date.format(DateTimeFormatter.ofPattern("MMMM yyyy", MainClass.locale)));
        int premier = Calendar.getInstance(MainClass.locale).getFirstDayOfWeek();
        // Calendar counts Sunday as 1, java.time counts Monday as 1 and Sunday as 7.
        int decalage = (date.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + 1 - premier + 7) % 7;
        int nbJours = date.lengthOfMonth();
        for (int i = 0; i < 42; i++) {
            int d = i - decalage + 1;
            if (d < 1 || d > nbJours) {
                d = 0;
            }
            jour[i] = d;
            if (d == 0) {
                lblDay[i].setText("");
            } else {
                lblDay[i].setText(String.valueOf(d));
            }
        }
        deselectAll(false);
    }
}

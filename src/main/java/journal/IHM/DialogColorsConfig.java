package journal.IHM;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import journal.Data.GetSetColors;
import journal.IHM.components.Colors;

/**
 * Modal dialog listing the colour rows [component, property, value] of data/colors.csv; the
 * selected row is changed through DialogColor, which hands the colour back through setColor.
 */
public class DialogColorsConfig extends javax.swing.JDialog
{
    private ResourceBundle bundle = MainClass.bundle;

    /** Creates new form DialogColorsConfig */
    public DialogColorsConfig(java.awt.Dialog parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        resetLangue();
        setList();

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle rect = ge.getMaximumWindowBounds();
        setLocation((int)((rect.getWidth() - this.getWidth()) / 2), (int)((rect.getHeight() - this.getHeight()) / 2));

        // Modal: returns once the dialog is closed.
        this.setVisible(true);
    }

    private void resetLangue()
    {
        setTitle(bundle.getString("ConfigurationCouleurs"));
        btnModify.setText(bundle.getString("Modifier"));
    }

    /** Fills the grid with the colour rows, headed by the aliases of colors.csv */
    private void setList()
    {
        tblColors.setModel(new javax.swing.table.DefaultTableModel(MainClass.rsColors.getData(), MainClass.rsColors.getFieldNames())
        {
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        });
        // The value column shows the colour itself.
        tblColors.getColumnModel().getColumn(2).setCellRenderer(new javax.swing.table.DefaultTableCellRenderer()
        {
            public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
                setBackground(new Color(Long.valueOf(MainClass.null2String(value)).intValue()));
                return this;
            }
        });
    }

    /** Receives the colour chosen in DialogColor; null when it was cancelled */
    public void setColor(Color color)
    {
        int row = tblColors.getSelectedRow();
        if ((color == null) || (row < 0)) return;

        String component = MainClass.null2String(tblColors.getValueAt(row, 0));
        String property = MainClass.null2String(tblColors.getValueAt(row, 1));
        GetSetColors.setColor(MainClass.rsColors.getData(), component, property, color.getRGB());
        tblColors.setValueAt(color.getRGB(), row, 2);
        // Les fiches lisent les nouvelles couleurs
        MainClass.colors = new Colors();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        jScrollPane1 = new javax.swing.JScrollPane();
        tblColors = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        btnModify = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        tblColors.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(tblColors);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(450, 300));

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        btnModify.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/edit.png"))); // NOI18N
        btnModify.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnModifyActionPerformed(evt);
            }
        });
        jPanel1.add(btnModify);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnModifyActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnModifyActionPerformed
    {//GEN-HEADEREND:event_btnModifyActionPerformed
        int row = tblColors.getSelectedRow();
        if (row < 0) return;
        Color color = new Color(Long.valueOf(MainClass.null2String(tblColors.getValueAt(row, 2))).intValue());
        // DialogColor calls setColor before it closes.
        new DialogColor(this, true, color).setVisible(true);
    }//GEN-LAST:event_btnModifyActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnModify;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable tblColors;
    // End of variables declaration//GEN-END:variables
}

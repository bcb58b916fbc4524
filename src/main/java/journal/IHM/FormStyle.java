/*
 * Edits the default book style sheet, data/styles/style.css, and the border and cellspacing of the
 * <table class="bk"> tag in the style page whose path the constructor receives. The constructor
 * splits the CSS into two parallel lists, selectors and property blocks, and shows the selectors
 * in a list. Choosing another entry first folds the form's values back into the block of the entry
 * being left (computeBlock), then loads the new one (showElement). Both colour buttons open
 * DialogColor, which hands its choice back through setColor to the button that was pressed. Save
 * folds in the current entry, rebuilds the whole CSS from the two lists and rewrites both files.
 */
package journal.IHM;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.ResourceBundle;

import journal.Systeme.Enum.StyleBP;
import journal.Systeme.Enum.WidthOption;
import journal.Systeme.IOFiles.FileAccess;
import journal.Systeme.IOFiles.HTMLStrings;

/**
 * Book styles: the elements of the default style sheet (h1.doc, p.doc, caption.doc, table.bk,
 * tr/td titre and cell) with their properties, and the border and cell spacing of the table of
 * the style page. Save writes both files, which the next book made uses.
 */
public class FormStyle extends javax.swing.JFrame
{
    private ResourceBundle bundle = MainClass.bundle;

    /**
     * Path of the style page. Its text is read once into contenuhtml, and Save rewrites the table
     * tag in that text.
     */
    private String htmlStyleFile;
    private String cssFile;
    /**
     * Whole text of the style page. Save swaps the table tag in it and writes it back, so after
     * each save it holds the text that was written.
     */
    private String contenuhtml;
    // Sélecteurs de la feuille de style et leurs blocs de propriétés (texte entre { et })
    private ArrayList<String> elements = new ArrayList<String>();
    /**
     * Parallel to elements: blocks.get(i) is the text inside the braces of elements.get(i), line
     * breaks included. That is how the lookups of "\n" + property + ":" find a property at the
     * start of a line.
     */
    private ArrayList<String> blocks = new ArrayList<String>();
    /**
     * Position in the lists of the entry the form shows. It stays -1 until the first selection, so
     * nothing is folded back before any entry has been shown.
     */
    private int index = -1;
    // Colour button waiting for DialogColor
    private javax.swing.JButton btnColorTarget;

    /** Properties of the form, in the order they are written */
    private static final String[] PROPERTIES = {StyleBP.STYLE_FONTNAME, StyleBP.STYLE_FONTSIZE, StyleBP.STYLE_FONTWEIGHT, StyleBP.STYLE_FONTSTYLE,
        StyleBP.STYLE_TEXTDECORATION, StyleBP.STYLE_FGCOLOR, StyleBP.STYLE_BKCOLOR, StyleBP.STYLE_TEXTALIGN, StyleBP.STYLE_VALIGN,
        StyleBP.STYLE_MARGINLEFT, StyleBP.STYLE_MARGINRIGHT, StyleBP.STYLE_PADDING, StyleBP.STYLE_BORDER, StyleBP.STYLE_HEIGHT,
        StyleBP.STYLE_LINEHEIGHT, StyleBP.STYLE_PCW};

    /** Creates new form FormStyle */
    public FormStyle(String htmlstylefile)
    {
        htmlStyleFile = htmlstylefile;
        // The CSS path is data/styles/style.css whatever page path is passed in.
        cssFile = MainClass.getStrPathSep("styles").concat(MainClass.getDefaultStyleFile());

        initComponents();
        resetLangue();

        // Lecture des éléments de la feuille de style
        String contenucss = FileAccess.readFile(cssFile);
        // Each pass takes the text before the next { as a selector and the text up to the
        // following } as its block, then drops both from contenucss. The loop ends when no { is
        // left or when one sits at position 0. Each { must be followed by a }.
        int pos = contenucss.indexOf("{");
        while (pos > 0)
        {
            int pos2 = contenucss.indexOf("}", pos);
            elements.add(contenucss.substring(0, pos).trim());
            blocks.add(contenucss.substring(pos + 1, pos2));
            contenucss = contenucss.substring(pos2 + 1);
            pos = contenucss.indexOf("{");
        }
        // The list shows the selectors in file order, the same order the blocks are in, so a list
        // index is also a block index.
        lstElements.setListData(elements.toArray(new String[0]));

        // Bordure et espacement de la table du fichier html
        contenuhtml = FileAccess.readFile(htmlStyleFile);
        // The tag must hold both attributes in the form name="value" for getAttribute to read
        // them.
        String tablestring = getTableTag();
        txtTableBorder.setText(getAttribute(tablestring, "border"));
        txtCellSpacing.setText(getAttribute(tablestring, "cellspacing"));

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle rect = ge.getMaximumWindowBounds();
        setLocation((int)((rect.getWidth() - this.getWidth()) / 2), (int)((rect.getHeight() - this.getHeight()) / 2));

        // Selecting the first entry fires lstElementsValueChanged, which fills the form. Because
        // index is still -1, nothing is folded back first.
        if (elements.size() > 0) lstElements.setSelectedIndex(0);
        // This is a frame, not a modal dialog, so the constructor returns at once and the window
        // stays open.
        setVisible(true);
    }

    private void resetLangue()
    {
        setTitle(bundle.getString("Styles"));
        btnSave.setText(bundle.getString("Save"));
    }

    /** The opening tag <table class="bk" ...> of the style page */
    private String getTableTag()
    {
        // Only the first occurrence is used, and the tag ends at the first > after it. The style
        // page must contain this tag.
        int pos = contenuhtml.indexOf("<table class=\"bk\"");
        return contenuhtml.substring(pos, contenuhtml.indexOf(">", pos) + 1);
    }

    private String getAttribute(String tag, String name)
    {
        // pos skips the name, the = and the opening quote, landing on the value. Example: in
        // <table class="bk" border="1">, "border=\"" starts at 18, so pos = 18 + 6 + 2 = 26. The
        // value runs to the next quote, giving "1".
        int pos = tag.indexOf(name.concat("=\"")) + name.length() + 2;
        return tag.substring(pos, tag.indexOf("\"", pos));
    }

    private String setAttribute(String tag, String name, String value)
    {
        int pos = tag.indexOf(name.concat("=\"")) + name.length() + 2;
        // Keeps everything up to the value, puts the new value in its place and resumes at the
        // closing quote. So border="1" with value 3 becomes border="3". Only the first match of
        // name=" changes.
        return tag.substring(0, pos).concat(value).concat(tag.substring(tag.indexOf("\"", pos)));
    }

    /** Width in pixels, which StyleBP does not keep (it keeps percentages only) */
    private String getPixelWidth(String block)
    {
        // The property must start a line. pos points at the \n, so skipping the name's length plus
        // 2 (the \n and the :) reaches the value, which ends at the next ;. Example: a line
        // STYLE_PCW + ":120px;" gives "120"; no such line gives "".
        int pos = block.indexOf("\n".concat(StyleBP.STYLE_PCW).concat(":"));
        if (pos < 0) return "";
        String value = block.substring(pos + StyleBP.STYLE_PCW.length() + 2);
        return value.substring(0, value.indexOf(";")).replace("px", "").trim();
    }

    /** Values of the element's properties, in the order of PROPERTIES */
    private String[] getValues(String block)
    {
        StyleBP style = new StyleBP(block);
        String width = style.getPCW();
        // A percentage width is shown when the block has one. Otherwise a pixel width, if any,
        // fills the same slot, and showElement tells the two apart when it picks the unit.
        if (width.equals("")) width = getPixelWidth(block);
        // The indexes of this array match those of PROPERTIES and of the form fields in
        // showElement and computeBlock, so all three must keep the same order.
        return new String[] {style.getFontName(), style.getFontSize(), style.getFontWeight(), style.getFontStyle(),
            style.getTextDecoration(), style.getFgColor(), style.getBkColor(), style.getTextAlign(), style.getVAlign(),
            style.getMarginLeft(), style.getMarginRight(), style.getPadding(), style.getBorder(), style.getHeight(),
            style.getLineHeight(), width};
    }

    private void showElement(String block)
    {
        String[] values = getValues(block);
        cboFontName.setSelectedItem(values[0]);
        txtFontSize.setText(values[1]);
        cboFontWeight.setSelectedItem(values[2]);
        cboFontStyle.setSelectedItem(values[3]);
        cboTextDecoration.setSelectedItem(values[4]);
        btnFgColor.setText(values[5]);
        // Color.decode needs text such as #RRGGBB or a decimal number. The button keeps the text
        // so that computeBlock and the colour dialog can read it back.
        btnFgColor.setBackground(Color.decode(values[5]));
        btnBkColor.setText(values[6]);
        btnBkColor.setBackground(Color.decode(values[6]));
        cboTextAlign.setSelectedItem(values[7]);
        cboVAlign.setSelectedItem(values[8]);
        txtMarginLeft.setText(values[9]);
        txtMarginRight.setText(values[10]);
        txtPadding.setText(values[11]);
        txtBorder.setText(values[12]);
        txtHeight.setText(values[13]);
        txtLineHeight.setText(values[14]);
        txtWidth.setText(values[15]);
        // The unit is pixels only when the block has no percentage width but getPixelWidth found
        // one. It is percent in every other case, including a block with no width at all.
        if (new StyleBP(block).getPCW().equals("") && !values[15].equals(""))
            cboWidthUnit.setSelectedIndex(WidthOption.pixels);
        else
            cboWidthUnit.setSelectedIndex(WidthOption.percent);
    }

    /**
     * The element's block rebuilt from the form: a property is written when the block had it or
     * when its value was changed; properties the form does not show are kept at the end.
     */
    private String computeBlock(String block)
    {
        // The values the block yields now. They tell a value the user changed apart from one that
        // StyleBP reported for a property the block lacks.
        String[] oldvalues = getValues(block);
        String[] values = {MainClass.null2String(cboFontName.getSelectedItem()), txtFontSize.getText(), MainClass.null2String(cboFontWeight.getSelectedItem()),
            MainClass.null2String(cboFontStyle.getSelectedItem()), MainClass.null2String(cboTextDecoration.getSelectedItem()), btnFgColor.getText(),
            btnBkColor.getText(), MainClass.null2String(cboTextAlign.getSelectedItem()), MainClass.null2String(cboVAlign.getSelectedItem()),
            txtMarginLeft.getText(), txtMarginRight.getText(), txtPadding.getText(), txtBorder.getText(), txtHeight.getText(),
            txtLineHeight.getText(), txtWidth.getText()};
        // Starts with \n so that a property appended to it begins a line, which is what
        // getPixelWidth and the bPresent test look for.
        String result = "\n";
        for (int i = 0; i < PROPERTIES.length; i++)
        {
            boolean bPresent = block.contains("\n".concat(PROPERTIES[i]).concat(":"));
            // An empty field drops the property: it is skipped here and, being in PROPERTIES, is
            // not copied by the loop below. A property the block lacked is added only when its
            // field differs from what getValues gave for it.
            if (values[i].equals("") || (!bPresent && values[i].equals(oldvalues[i]))) continue;
            // The margin fields hold plain numbers, so px is added when writing. A width in pixels
            // is appended directly as name:Npx; on its own line, since StyleBP keeps percentages
            // only. Every other property goes through StyleBP.setStyle.
            if (PROPERTIES[i].equals(StyleBP.STYLE_MARGINLEFT) || PROPERTIES[i].equals(StyleBP.STYLE_MARGINRIGHT))
                result = StyleBP.setStyle(result, PROPERTIES[i], values[i].concat("px"));
            else if (PROPERTIES[i].equals(StyleBP.STYLE_PCW) && (cboWidthUnit.getSelectedIndex() == WidthOption.pixels))
                result = result.concat(StyleBP.STYLE_PCW).concat(":").concat(values[i]).concat("px;\n");
            else
                result = StyleBP.setStyle(result, PROPERTIES[i], values[i]);
        }
        // Propriétés non gérées par le formulaire
        java.util.StringTokenizer stkrow = new java.util.StringTokenizer(block, "\r\n");
        // Copies from the old block each name:value line whose name the form does not handle, so
        // other CSS properties survive the rebuild. Lines with no :, or starting with :, are not
        // copied.
        while (stkrow.hasMoreElements())
        {
            String srow = stkrow.nextToken();
            int pos = srow.indexOf(":");
            if ((pos > 0) && !java.util.Arrays.asList(PROPERTIES).contains(srow.substring(0, pos).trim()))
                result = result.concat(srow).concat("\n");
        }
        return result;
    }

    /** Receives the colour chosen in DialogColor; null when it was cancelled */
    public void setColor(Color color)
    {
        // A cancelled choice leaves the button as it was.
        if (color == null) return;
        // The button's text is the hex value that computeBlock writes; its background is a preview
        // of the colour.
        btnColorTarget.setText(HTMLStrings.rgb2Hex(color));
        btnColorTarget.setBackground(color);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        jScrollPane1 = new javax.swing.JScrollPane();
        lstElements = new javax.swing.JList<String>();
        pnlProperties = new javax.swing.JPanel();
        cboFontName = new javax.swing.JComboBox<String>();
        txtFontSize = new javax.swing.JTextField();
        cboFontWeight = new javax.swing.JComboBox<String>();
        cboFontStyle = new javax.swing.JComboBox<String>();
        cboTextDecoration = new javax.swing.JComboBox<String>();
        btnFgColor = new javax.swing.JButton();
        btnBkColor = new javax.swing.JButton();
        cboTextAlign = new javax.swing.JComboBox<String>();
        cboVAlign = new javax.swing.JComboBox<String>();
        txtMarginLeft = new javax.swing.JTextField();
        txtMarginRight = new javax.swing.JTextField();
        txtPadding = new javax.swing.JTextField();
        txtBorder = new javax.swing.JTextField();
        txtHeight = new javax.swing.JTextField();
        txtLineHeight = new javax.swing.JTextField();
        txtWidth = new javax.swing.JTextField();
        cboWidthUnit = new javax.swing.JComboBox<String>();
        jPanel1 = new javax.swing.JPanel();
        txtTableBorder = new javax.swing.JTextField();
        txtCellSpacing = new javax.swing.JTextField();
        btnSave = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        lstElements.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        lstElements.addListSelectionListener(new javax.swing.event.ListSelectionListener()
        {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt)
            {
                lstElementsValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(lstElements);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(150, 300));
        getContentPane().add(jScrollPane1, java.awt.BorderLayout.WEST);

        // Two columns, a label and then its field, with as many rows as pairs are added.
        pnlProperties.setLayout(new java.awt.GridLayout(0, 2, 5, 2));
        pnlProperties.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));

        cboFontName.setModel(new javax.swing.DefaultComboBoxModel<String>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
        // Editable, so a font family that is not installed on this machine can still be typed in
        // and kept.
        cboFontName.setEditable(true);
        cboFontWeight.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "normal", "bold" }));
        cboFontWeight.setEditable(true);
        // The empty first choice lets the font style be removed, since computeBlock skips empty
        // values.
        cboFontStyle.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "", "normal", "italic" }));
        cboFontStyle.setEditable(true);
        cboTextDecoration.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "none", "underline", "overline", "line-through" }));
        cboTextDecoration.setEditable(true);
        cboTextAlign.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "left", "center", "right", "justify" }));
        cboTextAlign.setEditable(true);
        cboVAlign.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "top", "middle", "bottom" }));
        cboVAlign.setEditable(true);
        // Index WidthOption.pixels, WidthOption.percent
        cboWidthUnit.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "px", "%" }));

        // Both colour buttons share one handler, which tells them apart by the event source.
        btnFgColor.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnColorActionPerformed(evt);
            }
        });
        btnBkColor.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnColorActionPerformed(evt);
            }
        });

        pnlProperties.add(new javax.swing.JLabel(StyleBP.STYLE_FONTNAME));
        pnlProperties.add(cboFontName);
        pnlProperties.add(new javax.swing.JLabel(StyleBP.STYLE_FONTSIZE.concat(" (pt)")));
        pnlProperties.add(txtFontSize);
        pnlProperties.add(new javax.swing.JLabel(StyleBP.STYLE_FONTWEIGHT));
        pnlProperties.add(cboFontWeight);
        pnlProperties.add(new javax.swing.JLabel(StyleBP.STYLE_FONTSTYLE));
        pnlProperties.add(cboFontStyle);
        pnlProperties.add(new javax.swing.JLabel(StyleBP.STYLE_TEXTDECORATION));
        pnlProperties.add(cboTextDecoration);
        pnlProperties.add(new javax.swing.JLabel(StyleBP.STYLE_FGCOLOR));
        pnlProperties.add(btnFgColor);
        pnlProperties.add(new javax.swing.JLabel(StyleBP.STYLE_BKCOLOR));
        pnlProperties.add(btnBkColor);
        pnlProperties.add(new javax.swing.JLabel(StyleBP.STYLE_TEXTALIGN));
        pnlProperties.add(cboTextAlign);
        pnlProperties.add(new javax.swing.JLabel(StyleBP.STYLE_VALIGN));
        pnlProperties.add(cboVAlign);
        pnlProperties.add(new javax.swing.JLabel(StyleBP.STYLE_MARGINLEFT.concat(" (px)")));
        pnlProperties.add(txtMarginLeft);
        pnlProperties.add(new javax.swing.JLabel(StyleBP.STYLE_MARGINRIGHT.concat(" (px)")));
        pnlProperties.add(txtMarginRight);
        pnlProperties.add(new javax.swing.JLabel(StyleBP.STYLE_PADDING.concat(" (px)")));
        pnlProperties.add(txtPadding);
        pnlProperties.add(new javax.swing.JLabel(StyleBP.STYLE_BORDER.concat(" (px)")));
        pnlProperties.add(txtBorder);
        pnlProperties.add(new javax.swing.JLabel(StyleBP.STYLE_HEIGHT.concat(" (px)")));
        pnlProperties.add(txtHeight);
        pnlProperties.add(new javax.swing.JLabel(StyleBP.STYLE_LINEHEIGHT.concat(" (pt)")));
        pnlProperties.add(txtLineHeight);
        pnlProperties.add(new javax.swing.JLabel(StyleBP.STYLE_PCW));
        pnlProperties.add(txtWidth);
        pnlProperties.add(new javax.swing.JLabel(""));
        pnlProperties.add(cboWidthUnit);
        getContentPane().add(pnlProperties, java.awt.BorderLayout.CENTER);

        txtTableBorder.setColumns(3);
        txtCellSpacing.setColumns(3);
        jPanel1.add(new javax.swing.JLabel("<table class=\"bk\"> border"));
        jPanel1.add(txtTableBorder);
        jPanel1.add(new javax.swing.JLabel("cellspacing"));
        jPanel1.add(txtCellSpacing);

        btnSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/ok.png"))); // NOI18N
        btnSave.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnSaveActionPerformed(evt);
            }
        });
        jPanel1.add(btnSave);
        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void lstElementsValueChanged(javax.swing.event.ListSelectionEvent evt)
    {
        // Ignores the in-between events of a selection still being made, and a re-selection of the
        // entry already shown, which needs no reload.
        if (evt.getValueIsAdjusting() || (lstElements.getSelectedIndex() == index)) return;
        // Keeps the changes of the element left
        if (index >= 0) blocks.set(index, computeBlock(blocks.get(index)));
        // index changes only after the fold, because computeBlock reads the form, which still
        // shows the entry being left.
        index = lstElements.getSelectedIndex();
        // A cleared selection gives -1 and leaves the form showing the last entry.
        if (index >= 0) showElement(blocks.get(index));
    }

    private void btnColorActionPerformed(java.awt.event.ActionEvent evt)
    {
        // setColor writes to this button when the colour dialog returns a choice.
        btnColorTarget = (javax.swing.JButton) evt.getSource();
        // DialogColor calls setColor before it closes.
        new DialogColor(this, true, Color.decode(btnColorTarget.getText())).setVisible(true);
    }

    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The entry on screen has not been folded into its block yet; without this step its last
        // changes would not be written.
        if (index >= 0) blocks.set(index, computeBlock(blocks.get(index)));
        String contenucss = "";
        // Rebuilds the file in list order as selector {block}. Any text after the last } of the
        // original file is not written back.
        for (int i = 0; i < elements.size(); i++)
            contenucss = contenucss.concat(elements.get(i)).concat(" {").concat(blocks.get(i)).concat("}\n");
        FileAccess.writeFile(cssFile, contenucss);

        // The tag is looked up again in contenuhtml as last saved, so a second save works on the
        // updated tag.
        String tablestring = getTableTag();
        String newtablestring = setAttribute(setAttribute(tablestring, "border", txtTableBorder.getText()), "cellspacing", txtCellSpacing.getText());
        // replace changes every copy of the exact old tag text, and contenuhtml keeps the new text
        // for the next save.
        contenuhtml = contenuhtml.replace(tablestring, newtablestring);
        FileAccess.writeFile(htmlStyleFile, contenuhtml);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnBkColor;
    private javax.swing.JButton btnFgColor;
    private javax.swing.JButton btnSave;
    private javax.swing.JComboBox<String> cboFontName;
    private javax.swing.JComboBox<String> cboFontStyle;
    private javax.swing.JComboBox<String> cboFontWeight;
    private javax.swing.JComboBox<String> cboTextAlign;
    private javax.swing.JComboBox<String> cboTextDecoration;
    private javax.swing.JComboBox<String> cboVAlign;
    private javax.swing.JComboBox<String> cboWidthUnit;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JList<String> lstElements;
    private javax.swing.JPanel pnlProperties;
    private javax.swing.JTextField txtBorder;
    private javax.swing.JTextField txtCellSpacing;
    private javax.swing.JTextField txtFontSize;
    private javax.swing.JTextField txtHeight;
    private javax.swing.JTextField txtLineHeight;
    private javax.swing.JTextField txtMarginLeft;
    private javax.swing.JTextField txtMarginRight;
    private javax.swing.JTextField txtPadding;
    private javax.swing.JTextField txtTableBorder;
    private javax.swing.JTextField txtWidth;
    // End of variables declaration//GEN-END:variables
}

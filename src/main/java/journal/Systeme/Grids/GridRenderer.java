/*
 * Draws each JTable cell as a centred, opaque label in a plain font one point larger than the
 * table's font. Selected cells use the selection colours. Other cells alternate colours by row,
 * and a cell whose Field is not editable is shown in grey by averaging the red, green and blue of
 * its background.
 */
package journal.Systeme.Grids;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import journal.IHM.MainClass;
import journal.IHM.components.Colors;
import journal.Systeme.Field;

public class GridRenderer implements TableCellRenderer {
	private Field[] field;
	public GridRenderer() {super();}
	/**
	 * The array is indexed by the column number passed to the renderer, so it needs an entry for
	 * every rendered column.
	 */
	public GridRenderer(Field[] field) {this.field = field;}
	public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel jl;
		if (value == null)jl = new JLabel("");else jl = new JLabel(value.toString());
	    Font font = table.getFont();
	    
	    font = new Font(font.getName(), font.getStyle(), font.getSize()+1);	    
	    jl.setHorizontalAlignment(JLabel.CENTER);
	    jl.setFont(new Font(font.getName(), Font.PLAIN, font.getSize()));
	    jl.setOpaque(true);
	  
	    if(isSelected == true){
	      jl.setBackground(Colors.getColor("Table.selectionBackground")); 
	      jl.setForeground(Colors.getColor("Table.selectionForeground"));
	    }else{
	    	if(MainClass.modulo(row,2) == 1){
		    	jl.setBackground(Colors.getColor("LignePaire.background")); 
		        jl.setForeground(Colors.getColor("LignePaire.foreground"));
	    	}else{ 
	    	  jl.setBackground(Colors.getColor("LigneImpaire.background"));
	    	  jl.setForeground(Colors.getColor("LigneImpaire.foreground"));      			
	    	}
	    	// Greying applies only to unselected cells, because it sits in the else branch.
	    	if (field != null && (field[column].isEditable()==false)) {	    		 
	    		Color color=jl.getBackground();
	    		int r=color.getRed();int g=color.getGreen();int b=color.getBlue();
	    		// This is an integer average: a background of (255,240,200) gives m=231 and the
	    		// grey (231,231,231).
	    		int m=(r+g+b)/3; //moyenne des couleurs des pixels
	    		color=new Color(m,m,m);
	    		jl.setBackground(color);	    		
	    	 }//colorier en gris les champs non modifiables
	    }
	    return jl;
	}
}

package journal.Systeme.Grids;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer of the header cells of the grids (column titles and the row-number header): the text
 * centred, in the font and colours of the table's header, with the header cell border.
 */
public class GridHeaderRenderer implements TableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel jl;
		// A new label is built for each cell, and null shows as empty text.
		if (value == null) jl = new JLabel(""); else jl = new JLabel(value.toString());
		jl.setHorizontalAlignment(JLabel.CENTER);
		jl.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		JTableHeader header = table.getTableHeader();
		if (header != null) {
			jl.setFont(header.getFont());
			jl.setForeground(header.getForeground());
			jl.setBackground(header.getBackground());
		}
		return jl;
	}
}

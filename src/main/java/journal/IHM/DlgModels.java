/*
 * Shows the .csv files of the models folder as a list of resource-looked-up names and turns the
 * user's single click into the matching file name. showDialog clears the shared result, builds the
 * dialog and shows it. The constructor fills the list and restores the saved bounds while bSetting
 * keeps selection events out. A pick stores the file name and disposes the dialog. Closing from
 * the window frame instead stores the current bounds under the simple class name and persists
 * them.
 */
package journal.IHM;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileSystemView;

import journal.Data.GetSetResources;
import journal.Data.GetSetWindows;

/**
 * Lets the user pick one model from the .csv files in the models folder. The dialog closes on the
 * first pick, and the chosen file name is handed back through the static modelfile.
 */
public class DlgModels  extends JDialog
{
	/**
	 * Stays true until the constructor ends, so selection events raised while the list model is
	 * set are ignored.
	 */
	private boolean bSetting = true;
	private ResourceBundle bundle = MainClass.bundle;
	private DefaultListModel liste = new DefaultListModel();
	private ArrayList models = new ArrayList();
	
	/**
	 * This is static so showDialog can still read it after the instance is disposed. showDialog
	 * clears it, so a list closed without a pick gives "".
	 */
	public static String modelfile = "";
	private String classname;
	
	/**
	 * When modal, setVisible blocks until the dialog is hidden, so the return reads the pick; when
	 * not modal it returns at once and yields "".
	 */
	public static String showDialog(Dialog parent, boolean modal)
	{
		modelfile = "";
		DlgModels dlgmodels = new DlgModels(parent, modal);
		dlgmodels.setVisible(true);
		return modelfile;
	}

	public DlgModels(Dialog parent, boolean modal) 
	{
		super(parent, modal);
		initComponents();
		resetLangue();
		setList();
		// Window parameters are keyed by the simple class name, e.g. "journal.IHM.DlgModels"
		// becomes "DlgModels"; a name without a dot stays as it is.
		classname = this.getClass().getName();
		int pos = classname.lastIndexOf(".");
		if (pos > 0)
			classname = classname.substring(pos+1);
		int[] params = GetSetWindows.getWindowParams(MainClass.owindows, classname);
		// A stored width of 0 means no saved bounds, so the packed dialog is centred in the usable
		// screen area, e.g. (1920 - 520) / 2 = 700.
		if (params[2] == 0)
		{
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			Rectangle rect = ge.getMaximumWindowBounds();
			setLocation( (int) ((rect.getWidth() - getWidth()) / 2.0), (int) ((rect.getHeight() - getHeight()) / 2.0));
		}
		else
		{
			// The order is x, y, width, height, the same order formWindowClosing writes into
			// oparams.
			this.setBounds(params[0], params[1], params[2], params[3]);
		}
		bSetting = false;
	}
	
	private void resetLangue()
	{
		setTitle(bundle.getString("Models"));
		lblSelectModel.setText(bundle.getString("SelectModelForNewOne"));
	}
	
	private void setList()
	{
		FileSystemView fsv = FileSystemView.getFileSystemView();
		File directory = new File(MainClass.getStrPath("models"));
		// Passing false lists hidden files too; subfolders are dropped by the isFile test below.
		File[] files = fsv.getFiles(directory, false);
		File file;
		for (int i = 0; i < files.length; i++) 
		{
	    	file = files[i];
	    	if (file.isFile())
	    	{
	    		String filename = file.getName();
	    		// Only an all-lower or all-upper extension matches, so a name ending in ".Csv" is
	    		// not listed.
	    		if (filename.endsWith(".csv") || filename.endsWith(".CSV"))
	    		{
	    			// The bare name is the lookup key, e.g. "diary.csv" gives "diary", resolved
	    			// with "m" as the resource group.
	    			filename = filename.replace(".csv", "").replace(".CSV", "");
	    			String modelname = GetSetResources.getResource(MainClass.oresources, "m", filename);
	    			models.add(file.getName());
	    			liste.addElement(modelname);
	    		}
	    	}
		}
		// The list shows resource names; models holds their file names, with the extension as it
		// is on disk, at the same positions.
		lstModels.setModel(liste);
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		lblSelectModel = new JLabel();
		jScrollPane1 = new JScrollPane();
		lstModels = new JList<>();

		// Window listeners run before the dispose, so formWindowClosing still sees the live
		// bounds.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				formWindowClosing(evt);
			}
		});
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				formComponentResized(evt);
			}
		});

		lblSelectModel.setPreferredSize(new Dimension(45, 22));
		getContentPane().add(lblSelectModel, BorderLayout.NORTH);

		jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane1.setPreferredSize(new Dimension(500, 600));

		lstModels.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		lstModels.setFont(new Font("Arial", 0, 12));
		lstModels.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstModels.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				lstModelsValueChanged(evt);
			}
		});
		jScrollPane1.setViewportView(lstModels);

		getContentPane().add(jScrollPane1, BorderLayout.CENTER);
		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void lstModelsValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_lstModelsValueChanged
		if (bSetting)
			return;
		// Skips the intermediate events of a drag or multi-step selection and acts only on the
		// settled one.
		if (evt.getValueIsAdjusting())
			return;
		// The list index is also the index into models, which holds the file name with its
		// extension.
		modelfile = MainClass.null2String(models.get(lstModels.getSelectedIndex()));
		// Hiding releases a modal showDialog. Dispose sends no windowClosing, so bounds are not
		// saved when the dialog ends through a pick.
		setVisible(false);
		this.dispose();
	}//GEN-LAST:event_lstModelsValueChanged

	private void formComponentResized(ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
		int w = this.getWidth();
		// Keeps the list 20 px narrower than the dialog so it fits without a horizontal bar; its
		// height is left unchanged.
		lstModels.setPreferredSize(new Dimension(w - 20, lstModels.getHeight()));
	}//GEN-LAST:event_formComponentResized

	private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
		Rectangle rct = this.getBounds();
		Object[] oparams = new Object[5];
		oparams[0] = rct.x;
		oparams[1] = rct.y;
		oparams[2] = rct.width;
		oparams[3] = rct.height;
		oparams[4] = 0; // Pos normale
		// The updated parameters are stored back in MainClass.owindows first, then the whole set
		// is persisted through rsWindows.
		MainClass.owindows = GetSetWindows.setWindowParams(MainClass.owindows, classname, oparams);
		MainClass.rsWindows.saveData(MainClass.owindows);
	}//GEN-LAST:event_formWindowClosing

	private JLabel lblSelectModel;
	private JScrollPane jScrollPane1;
	private JList lstModels;
}

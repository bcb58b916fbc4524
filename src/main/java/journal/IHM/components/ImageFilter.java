package journal.IHM.components;

import java.io.File;

/**
 * File chooser filter of the chart's save as picture: folders and png, gif, jpg files.
 */
public class ImageFilter extends javax.swing.filechooser.FileFilter
{
    public boolean accept(File f)
    {
        String name = f.getName().toLowerCase();
        return f.isDirectory() || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".jpg");
    }

    public String getDescription()
    {
        return "Images (*.png, *.gif, *.jpg)";
    }
}

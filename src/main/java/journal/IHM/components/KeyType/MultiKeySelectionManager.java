package journal.IHM.components.KeyType;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Key selection of a combo box by the letters typed: letters typed less than a second apart make
 * one prefix, and the first item that starts with it (case ignored) is selected.
 */
public class MultiKeySelectionManager implements JComboBox.KeySelectionManager {

    private String prefix = "";
    private long lastTime = 0;

    public int selectionForKey(char aKey, ComboBoxModel aModel) {
        long time = System.currentTimeMillis();
        // A pause of a second or more starts a new prefix.
        if (time - lastTime >= 1000) {
            prefix = "";
        }
        lastTime = time;
        prefix = prefix.concat(String.valueOf(aKey).toLowerCase());
        for (int i = 0; i < aModel.getSize(); i++) {
            Object item = aModel.getElementAt(i);
            if (item != null && item.toString().toLowerCase().startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }
}

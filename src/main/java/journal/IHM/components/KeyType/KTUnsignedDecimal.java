/*
 * Filters a key event for a field holding an unsigned decimal of at most size characters,
 * consuming the event to block it. Once the field is full, keys other than Backspace and Delete
 * are blocked unless a digit replaces a selection. Below the limit, any key outside the listed
 * navigation and editing keys must be a digit or '.'.
 */
package journal.IHM.components.KeyType;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class KTUnsignedDecimal {
    public KTUnsignedDecimal(KeyEvent evt, JTextField textBox, int size, int kc )
    {
      char ch = evt.getKeyChar();
      String sText = textBox.getText();
      if( sText.length()>=size && kc != KeyEvent.VK_BACK_SPACE && kc != KeyEvent.VK_DELETE )
      {
        if( textBox.getText().length()>=size &&
            ( textBox.getSelectedText() == null || textBox.getSelectedText().length()==0 ) )
        {
          evt.consume();
        }
        else if( !Character.isDigit( ch ) ||
                 textBox.getText().length() > size )
        {
          evt.consume();
        }
      }
      else if( kc != KeyEvent.VK_SHIFT &&
               kc != KeyEvent.VK_ALT &&
               kc != KeyEvent.VK_CONTROL &&
               kc != KeyEvent.VK_DELETE &&
               kc != KeyEvent.VK_UP &&
               kc != KeyEvent.VK_DOWN &&
               kc != KeyEvent.VK_RIGHT &&
               kc != KeyEvent.VK_LEFT &&
               kc != KeyEvent.VK_TAB &&
               kc != KeyEvent.VK_ENTER &&
               kc != KeyEvent.VK_BACK_SPACE &&
               !Character.isDigit( ch ) &&
               ch != '.' )
      {
        evt.consume();
      }
      else if( ch == '.' && sText.indexOf(ch) != -1 )
      {
        evt.consume();
      }
    }
}

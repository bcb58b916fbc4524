package journal.IHM.components.KeyType;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Key filter for an integer field of at most size characters: an unsigned integer with an
 * optional leading '-'.
 */
public class KTInteger {

    public KTInteger(KeyEvent evt, JTextField textBox, int size, int kc )
    {
      if( KTInteger.isSign( evt, textBox, size ) ) return;
      new KTUnsignedInteger( evt, textBox, size, kc );
    }

    /**
     * Decides the keys that concern the sign, for KTInteger and KTDecimal: '-' is taken once, at
     * the start and within size; nothing is typed before it. Returns true when the key was such a
     * key (then already consumed or let through), false when the unsigned filter must decide.
     */
    static boolean isSign( KeyEvent evt, JTextField textBox, int size )
    {
      String sText = textBox.getText();
      int debut = textBox.getSelectionStart();
      int fin = textBox.getSelectionEnd();
      // The sign stays unless the selection covers it.
      boolean bSigne = sText.startsWith("-") && !( debut == 0 && fin > 0 );
      if( evt.getKeyChar() == '-' )
      {
        if( bSigne || debut != 0 || sText.length() - ( fin - debut ) >= size ) evt.consume();
        return true;
      }
      if( bSigne && debut == 0 && ( Character.isDigit( evt.getKeyChar() ) || evt.getKeyChar() == '.' ) )
      {
        evt.consume();
        return true;
      }
      return false;
    }
}

package journal.IHM.components.KeyType;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Key filter for a decimal field of at most size characters: an unsigned decimal with an optional
 * leading '-'.
 */
public class KTDecimal {

    public KTDecimal(KeyEvent evt, JTextField textBox, int size, int kc )
    {
      if( KTInteger.isSign( evt, textBox, size ) ) return;
      new KTUnsignedDecimal( evt, textBox, size, kc );
    }
}

package journal.IHM.components.KeyType;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import journal.IHM.MainClass;
import journal.Systeme.Calc.FTime;

/**
 * Key filter for a time field "hh:mm:ss", followed by "AM" or "PM" in 12-hour form
 * (MainClass.timeType 1). The field is written over as in KTDate; Up and Down change the hours,
 * minutes or seconds at the caret, and a/p set AM or PM. All work happens in the constructor, and
 * the object keeps no state.
 */
public class KTTime
{
    /**
     * Filters a key event on a time field. As for KTDate, Delete, Backspace and the arrows are
     * done on the key press, characters on the key typed.
     */
    public KTTime(KeyEvent evt, JTextField textBox, int kc )
    {
      if( kc == KeyEvent.VK_RIGHT || kc == KeyEvent.VK_LEFT ||
          kc == KeyEvent.VK_TAB || kc == KeyEvent.VK_ENTER ) return;
      evt.consume();
      String sText = textBox.getText();
      int debut = textBox.getSelectionStart();
      int fin = textBox.getSelectionEnd();
      boolean bPressed = evt.getID() == KeyEvent.KEY_PRESSED;
      char ch = evt.getKeyChar();
      int maxHeure = 23;
      if( MainClass.timeType == 1 ) maxHeure = 12;

      if( kc == KeyEvent.VK_DELETE || kc == KeyEvent.VK_BACK_SPACE )
      {
        // The key typed of the same key does nothing, so one Backspace clears one digit.
        if( bPressed ) KTDate.erase( textBox, sText, debut, fin, kc );
      }
      else if( kc == KeyEvent.VK_UP || kc == KeyEvent.VK_DOWN )
      {
        if( !bPressed ) return;
        int[] run = KTDate.run( sText, debut );
        if( run == null ) return;
        int value = Integer.parseInt( sText.substring( run[0], run[1] ) );
        int min = 0, max = 59;
        if( run[2] == 0 )
        {
          max = maxHeure;
          if( MainClass.timeType == 1 ) min = 1;
        }
        if( kc == KeyEvent.VK_UP ) value++;
        else value--;
        if( value > max ) value = min;
        if( value < min ) value = max;
        sText = KTDate.put( sText, run, value );
        // On a 12-hour cycle, passing between 11 and 12 flips AM/PM, e.g. 11 AM up gives 12 PM.
        if( run[2] == 0 && MainClass.timeType == 1 && sText.length() > 8 &&
            ( ( kc == KeyEvent.VK_UP && value == 12 ) || ( kc == KeyEvent.VK_DOWN && value == 11 ) ) )
        {
          if( sText.endsWith("AM") ) sText = sText.substring( 0, 8 ).concat("PM");
          else sText = sText.substring( 0, 8 ).concat("AM");
        }
        textBox.setText( sText );
        textBox.setCaretPosition( debut );
      }
      else if( !bPressed && sText.length() > 8 && "aApP".indexOf( ch ) != -1 )
      {
        if( ch == 'a' || ch == 'A' ) textBox.setText( sText.substring( 0, 8 ).concat("AM") );
        else textBox.setText( sText.substring( 0, 8 ).concat("PM") );
        textBox.setCaretPosition( debut );
      }
      else if( !bPressed && Character.isDigit( ch ) )
      {
        // An empty field starts from midnight in the current form.
        if( sText.length() == 0 )
        {
          sText = new FTime("").getTime();
          debut = 0;
          fin = 0;
        }
        // A digit typed on a separator lands just after it; past the seconds nothing is written.
        if( debut < sText.length() && !Character.isDigit( sText.charAt(debut) ) ) debut++;
        if( debut >= sText.length() || !Character.isDigit( sText.charAt(debut) ) ) return;
        if( fin > debut ) sText = KTDate.clear( sText, debut, fin );
        sText = sText.substring( 0, debut ).concat( String.valueOf( ch ) ).concat( sText.substring( debut + 1 ) );
        // Hours above the cycle and minutes or seconds above 59 are brought down, e.g. "35:00:00"
        // gives "23:00:00".
        int[] run = KTDate.run( sText, debut );
        int value = Integer.parseInt( sText.substring( run[0], run[1] ) );
        if( run[2] == 0 && value > maxHeure ) sText = KTDate.put( sText, run, maxHeure );
        else if( run[2] > 0 && value > 59 ) sText = KTDate.put( sText, run, 59 );
        textBox.setText( sText );
        textBox.setCaretPosition( debut + 1 );
      }
    }
}

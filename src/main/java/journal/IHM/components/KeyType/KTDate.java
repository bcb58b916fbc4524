package journal.IHM.components.KeyType;

import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.time.YearMonth;

import javax.swing.JTextField;

import journal.IHM.MainClass;
import journal.Systeme.Calc.FDate;

/**
 * Key filter for a date field in the form of MainClass.dateType ("yyyy-MM-dd" or "dd/MM/yyyy").
 * The field is written over: a digit replaces the digit at the caret, Delete and Backspace write
 * '0', Up and Down change the day, month or year at the caret. All work happens in the
 * constructor, and the object keeps no state.
 */
public class KTDate
{
    /**
     * Filters a key event on a date field. The editors call it on the key press and on the key
     * typed of one key with the same kc: Delete, Backspace and the arrows are done on the press,
     * characters on the key typed.
     */
    public KTDate(KeyEvent evt, JTextField textBox, int kc )
    {
      // Left, right, Tab and Enter keep their default behaviour.
      if( kc == KeyEvent.VK_RIGHT || kc == KeyEvent.VK_LEFT ||
          kc == KeyEvent.VK_TAB || kc == KeyEvent.VK_ENTER ) return;
      evt.consume();
      String sText = textBox.getText();
      int debut = textBox.getSelectionStart();
      int fin = textBox.getSelectionEnd();
      boolean bPressed = evt.getID() == KeyEvent.KEY_PRESSED;

      if( kc == KeyEvent.VK_DELETE || kc == KeyEvent.VK_BACK_SPACE )
      {
        // The key typed of the same key does nothing, so one Backspace clears one digit.
        if( bPressed ) erase( textBox, sText, debut, fin, kc );
      }
      else if( kc == KeyEvent.VK_UP || kc == KeyEvent.VK_DOWN )
      {
        if( !bPressed ) return;
        int[] run = run( sText, debut );
        FDate fd = new FDate( sText );
        if( run == null || fd.getYear() == 0 ) return;
        LocalDate date = LocalDate.of( fd.getYear(), fd.getMonth(), fd.getDay() );
        int pas = 1;
        if( kc == KeyEvent.VK_DOWN ) pas = -1;
        // The second part is the month in both forms, a four digit part the year, the other the
        // day; e.g. Up on the month of "2024-01-31" gives "2024-02-29".
        if( run[2] == 1 ) date = date.plusMonths( pas );
        else if( run[1] - run[0] == 4 ) date = date.plusYears( pas );
        else date = date.plusDays( pas );
        textBox.setText( new FDate( date.toString() ).getDate() );
        textBox.setCaretPosition( debut );
      }
      else if( !bPressed && Character.isDigit( evt.getKeyChar() ) )
      {
        // An empty field starts from a date of zeros in the current form.
        if( sText.length() == 0 )
        {
          if( MainClass.dateType == 1 ) sText = "00/00/0000";
          else sText = "0000-00-00";
          debut = 0;
          fin = 0;
        }
        // A digit typed on a separator lands just after it.
        if( debut < sText.length() && !Character.isDigit( sText.charAt(debut) ) ) debut++;
        if( debut >= sText.length() || !Character.isDigit( sText.charAt(debut) ) ) return;
        if( fin > debut ) sText = clear( sText, debut, fin );
        sText = sText.substring( 0, debut ).concat( String.valueOf( evt.getKeyChar() ) ).concat( sText.substring( debut + 1 ) );
        // A month above 12 becomes 12 and a day above 31 becomes 31, e.g. "2024-19-01" gives
        // "2024-12-01".
        int[] run = run( sText, debut );
        int value = Integer.parseInt( sText.substring( run[0], run[1] ) );
        if( run[2] == 1 && value > 12 ) sText = put( sText, run, 12 );
        else if( run[2] != 1 && run[1] - run[0] == 2 && value > 31 ) sText = put( sText, run, 31 );
        // Once the month is known, a day past its end becomes its last day, e.g. "2024-04-31"
        // gives "2024-04-30".
        String[] parts = sText.split("[^0-9]");
        if( sText.matches("\\d+\\D\\d+\\D\\d+") && Integer.parseInt( parts[1] ) >= 1 && Integer.parseInt( parts[1] ) <= 12 )
        {
          int[] jour = run( sText, sText.length() );
          int an = Integer.parseInt( parts[0] );
          if( parts[0].length() != 4 )
          {
            jour = run( sText, 0 );
            an = Integer.parseInt( parts[2] );
          }
          int finMois = YearMonth.of( an, Integer.parseInt( parts[1] ) ).lengthOfMonth();
          if( Integer.parseInt( sText.substring( jour[0], jour[1] ) ) > finMois ) sText = put( sText, jour, finMois );
        }
        textBox.setText( sText );
        textBox.setCaretPosition( debut + 1 );
      }
    }

    /**
     * The digits of the part at pos (or ending at pos) as {start, end, index of the part}, or null
     * when there are none.
     */
    static int[] run( String data, int pos )
    {
      if( pos > data.length() ) pos = data.length();
      int debut = pos;
      while( debut > 0 && Character.isDigit( data.charAt(debut - 1) ) ) debut--;
      int fin = pos;
      while( fin < data.length() && Character.isDigit( data.charAt(fin) ) ) fin++;
      if( debut == fin ) return null;
      int index = 0;
      for( int i = 0; i < debut; i++ )
        if( !Character.isDigit( data.charAt(i) ) ) index++;
      return new int[] { debut, fin, index };
    }

    /** Writes value over the part run, padded with zeros to its length */
    static String put( String data, int[] run, int value )
    {
      String sv = String.valueOf( value );
      while( sv.length() < run[1] - run[0] ) sv = "0".concat( sv );
      return data.substring( 0, run[0] ).concat( sv ).concat( data.substring( run[1] ) );
    }

    /**
     * Delete or Backspace: '0' over the selection or, with no selection, over the character
     * before the caret (Backspace) or at it (Delete).
     */
    static void erase( JTextField textBox, String sText, int debut, int fin, int kc )
    {
      if( sText.length() == 0 ) return;
      if( fin == debut )
      {
        if( kc == KeyEvent.VK_BACK_SPACE && debut > 0 ) debut--;
        fin = Math.min( debut + 1, sText.length() );
      }
      textBox.setText( clear( sText, debut, fin ) );
      if( kc == KeyEvent.VK_DELETE ) textBox.setCaretPosition( fin );
      else textBox.setCaretPosition( debut );
    }

    /** Writes '0' over the digits in [debut, fin); separators stay */
    static String clear( String data, int debut, int fin )
    {
      char[] caracteres = data.toCharArray();
      for( int i = debut; i < fin && i < caracteres.length; i++ )
        if( Character.isDigit( caracteres[i] ) ) caracteres[i] = '0';
      return new String( caracteres );
    }
}

/*
 * Filters each key event reaching a time text box laid out as two hour digits, a colon, two minute
 * digits and an optional AM/PM suffix. Most branches edit the text themselves and consume the
 * event, so the field does not insert the raw key. The constructor picks a branch from the key
 * code and the selection start: Delete and Backspace zero characters, positions 5 and 6 take the
 * suffix letters, positions 0–2 and 3–5 type or step hours and minutes, and later positions only
 * block input. Typed digits and zeroing both go through processChars, which overwrites characters
 * without changing the text length. Every branch except Delete/Backspace then clamps hours and
 * minutes into range and places the caret.
 */
package journal.IHM.components.KeyType;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import journal.IHM.MainClass;

public class KTTimeAbrev
{
    /** Filters a key event on an abbreviated time field (hh:mm, optionally followed by AM/PM) */
    public KTTimeAbrev(KeyEvent evt, JTextField textBox, int kc )
    {
      
      // Left, Right, Tab and Enter skip all handling, so they keep their default effect on the
      // field.
      if( kc != KeyEvent.VK_RIGHT && 
          kc != KeyEvent.VK_LEFT && 
          kc != KeyEvent.VK_TAB && 
          kc != KeyEvent.VK_ENTER )
      {
        String sText = textBox.getText();
        // With no selection, debut and fin both equal the caret; processChars relies on this to
        // treat the edit as a single-character overwrite.
        int debut = textBox.getSelectionStart();
        int fin = textBox.getSelectionEnd();
        int newCaret = fin;

        //cas special de debut de séparateur ":"
        if( Character.isDigit(evt.getKeyChar()) && debut == 2 ) debut = 3;

        // Moving debut from 2 to 3 leaves fin behind it, so fin is raised to match. For example,
        // caret 2 typing 7 on "09:30" writes at index 3, giving "09:70", which the minute clamp
        // below turns into "09:59".
        if( fin < debut ) fin = debut;

        if( kc == KeyEvent.VK_DELETE || kc == KeyEvent.VK_BACK_SPACE )
        {
          /*
           * Si cas special avec sélection multiples, la touche "délete imprime 0
           * dans tout les selections, mais replace le caret à la fin de chaque
           * sélection.
           */
          if( fin > 5 ) fin = 5;
          // Capping fin at 5 leaves the suffix untouched. With no selection, Backspace steps back
          // one place so the character before the caret is zeroed. The early return skips the
          // range clamps below; replacing digits with 0 never raises a value.
          if( fin == debut && kc == KeyEvent.VK_BACK_SPACE && debut > 0 ) debut--;
          evt.consume();
          sText = processChars( sText, '0', debut, fin );
          textBox.setText( sText );
          // The caret goes after the cleared range for Delete and to its start for Backspace. For
          // example, Backspace at caret 1 on "19:30" gives "09:30" with the caret at 0.
          if( kc == KeyEvent.VK_DELETE ) newCaret = fin;
          else newCaret = debut;
          textBox.setCaretPosition( newCaret );
          return;
        }
        else if( debut==5 && kc != KeyEvent.VK_DOWN && kc != KeyEvent.VK_UP )
        {
          // At the suffix start, only a or p is accepted; it replaces everything after the minutes
          // with AM or PM. The arrows are excluded from this branch, so they reach the minutes
          // branch instead.
          if( evt.getKeyChar() == 'a' || evt.getKeyChar() == 'A'
           || evt.getKeyChar() == 'p' || evt.getKeyChar() == 'P' )
          {
            if( (evt.getKeyChar() == 'a' || evt.getKeyChar() == 'A')  )
              textBox.setText(sText.substring(0,5)+"AM");
            else
              textBox.setText(sText.substring(0,5)+"PM");
            evt.consume();
          }
          else
          {
            //on consomme tout les autres evenements clavier.
            evt.consume();
          }
          // The caret advances only if the new text reaches past it, so "09:30" becoming "09:30PM"
          // moves it from 5 to 6; otherwise it stays at fin.
          if( textBox.getText().length() > debut ) newCaret = debut+1;
        }
        else if( debut==6 )
        {
          if( evt.getKeyChar() == 'm' || evt.getKeyChar() == 'M' )
          {
            // Position 6 accepts only M, which is written after the first six characters.
            textBox.setText(sText.substring(0,6)+"M");
            evt.consume();
          }
          else
          {
            //on consomme tout les autres evenements clavier.
            evt.consume();
          }
          if( textBox.getText().length() > debut ) newCaret = debut+1;
        }
        else if( debut >= 0 && debut <= 2 )
        {
            //Cas pour le traitement des heures
            String sh = sText.substring(0,2);
            // The text must hold at least five characters with a parsable number in the first two,
            // or substring or the Integer constructor throws.
            int h = (new Integer(sh)).intValue();
            String ampm = "";
            // The suffix is kept only when the text is exactly 7 characters long, e.g. "09:30PM".
            // Otherwise the text rebuilt after an arrow drops it.
            if( sText.length() ==7 ) 
                ampm = sText.substring(5);
            if( kc == KeyEvent.VK_DOWN || kc == KeyEvent.VK_UP  )
            {
                if( kc == KeyEvent.VK_DOWN )
                {
                    if( MainClass.timeType == 1 )
                    {
                        // On a 12-hour cycle, 1 (or a typed 0) wraps to 12 with no flip. Passing
                        // 12→11 flips AM/PM, e.g. 12 PM down gives 11 AM.
                        if( h <= 1 ) 
                            h =12;
                        else if( --h == 11 ) 
                        {
                            if( ampm.equals("AM") )
                                ampm = "PM";
                            else if( ampm.equals("PM") )
                                ampm = "AM";
                        }
                    }
                    else
                    {
                        // When timeType is not 1, hours wrap on a 0–23 cycle, so 0 down gives 23.
                        if( h == 0 ) 
                            h = 23;
                        else
                            h--;
                    }
                }
                else if( kc == KeyEvent.VK_UP )
                {
                    if( MainClass.timeType == 1 )
                    {
                        // Going up on the 12-hour cycle, 12 wraps to 1 with no flip, and reaching
                        // 12 from 11 flips the suffix, so 11 AM up gives 12 PM.
                        if( h == 12 ) 
                            h = 1;
                        else if( ++h == 12 ) 
                        {
                            if( ampm.equals("AM") )
                                ampm = "PM";
                            else if( ampm.equals("PM") )
                                ampm = "AM";
                        }
                    }
                    else
                    {
                        if( h == 23 ) 
                            h = 0;
                        else
                            h++;
                    }
                }
                // The hour is padded back to two digits (7 becomes "07"), and the text is rebuilt
                // from it, the colon and minutes, and the kept suffix. The caret stays where it
                // was.
                sh = String.valueOf(h);
                if( h < 10 ) sh = "0".concat(sh);
                sText = sh.concat(sText.substring(2,5)).concat(ampm);
                textBox.setText(sText);
                newCaret=debut;
                evt.consume();            
            }
            else
            {
                // Other keys overwrite from the selection start through processChars. It ignores
                // non-digits, except '-' or a space at index 0. The event is consumed either way.
                sText = processChars( sText, evt.getKeyChar(), debut, fin );
                textBox.setText( sText );
                if( textBox.getText().length() > debut ) newCaret = debut + 1;
                evt.consume(); 
            }
        }
        else if( debut >= 3 && debut <= 5 )
        {
          //Cas pour le traitement des minutes
          String smn = sText.substring(3,5);
          int mn = (new Integer(smn)).intValue();
          if( kc == KeyEvent.VK_DOWN || kc == KeyEvent.VK_UP  )
          {
              if( kc == KeyEvent.VK_DOWN )
              {
                // Minutes wrap on a 0–59 cycle without carrying into the hour, so 00 down gives 59
                // with the hour unchanged.
                if( mn == 0 ) mn = 59;
                else mn--;
              }
              else if( kc == KeyEvent.VK_UP )
              {
                if( mn == 59 ) mn = 0;
                else mn++;
              }
              smn = String.valueOf(mn);
              if( mn < 10 ) smn = "0".concat(smn);
              // Everything from index 5 on is kept, so a suffix survives minute steps at any text
              // length.
              sText = sText.substring(0,3).concat(smn).concat(sText.substring(5));
              textBox.setText(sText);
              newCaret=debut;
              evt.consume();            
          }
          else
          {
              sText = processChars( sText, evt.getKeyChar(), debut, fin );
              textBox.setText( sText );
              if( textBox.getText().length() > debut ) newCaret = debut + 1;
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
                 kc != KeyEvent.VK_BACK_SPACE )
        {
          // Past the suffix, non-digits are blocked, and so is every key once the text has eight
          // or more characters and nothing is selected. Keys that pass are left to the field.
          if( !Character.isDigit(evt.getKeyChar()) ||
             (sText.length() >= 8 && textBox.getSelectionEnd() == textBox.getSelectionStart() ))
          {
              evt.consume();            
          }
        }
        //traitement des heures
        String tmp = sText.substring(0,2);
        // The hour cap depends on timeType: 1 caps at 12, 0 caps at 23, and any other value leaves
        // the hour unchecked. A clamp puts the caret at 3, past the colon.
        int value = Integer.valueOf(tmp).intValue();
        if( MainClass.timeType == 1 )
        {
            if( value > 12 ) 
            {
                sText = "12".concat(sText.substring(2));
                textBox.setText(sText);
                newCaret = 3;
            }
        }
        else if( MainClass.timeType == 0 )
        {
            if( value > 23  ) 
            {
                sText = "23".concat(sText.substring(2));
                textBox.setText(sText);
                newCaret = 3;
            }
        }
        //traitement des minutes
        tmp = sText.substring(3,5);
        value = Integer.valueOf(tmp).intValue();
        // Minutes above 59 become 59 with the caret at 5, just before any suffix.
        if( value > 59 ) 
        {
          sText = sText.substring(0,3).concat("59").concat(sText.substring(5));
          textBox.setText(sText);
          newCaret = 5;
        }
        textBox.setCaretPosition( newCaret );
      }
    }

    /**
     * Returns data with characters overwritten in place. An empty selection widens to one
     * character, and the range is cut at the text's end. The first position takes the given
     * character if it is a digit, later digits become 0, and the colon stays. For example, range
     * 0–5 with '1' on "09:30" gives "10:00".
     */
    private String processChars( String data, char digit, int debut, int fin )
    {
      char[] caracteres = data.toCharArray();
      if( fin == debut ) fin++;
      if( fin > caracteres.length ) fin = caracteres.length;
      for( int i = debut; i < fin; i++ )
      {
        if( Character.isDigit(caracteres[i]) )
        {
          //protection du séparateur ":"
          if( debut != i ) caracteres[i] = '0';
          else
          {
            if( Character.isDigit(digit) )
              caracteres[i] = digit;
          }
        }
        else if( debut == i && caracteres[i] == ':' && i < caracteres.length -1 && Character.isDigit(digit) )
        {
          //protection du séparateur ":"
          i++;
          // A range starting on the colon writes the digit one place further on. For example,
          // Backspace at caret 3 on "09:30" arrives here at index 2 with '0' and gives "09:00".
          caracteres[i] = digit;
        }
        else if( debut == 0 && ( digit == '-' || digit == ' ' ) )
        {
          //cas si un - ou espace est appuyé alors qu'on est en zeroieme position.
          caracteres[0] = digit;
          // A '-' or space at index 0 replaces the first character and stops, leaving the rest
          // unchanged.
          break;
        }
      }
      return new String( caracteres );
    }
}

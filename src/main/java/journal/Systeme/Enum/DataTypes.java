/*
 * Converts raw string field values into typed objects by a one-character type code, with
 * processData choosing the converter; null input gives -1 for numbers, false for booleans and an
 * empty string for text, date and time.
 */
package journal.Systeme.Enum;

import journal.Systeme.Calc.FDate;
import journal.Systeme.Calc.FTime;

public class DataTypes {
	
	public static final char TYPE_STRING  = 'S';
	public static final char TYPE_INTEGER = 'I';
	public static final char TYPE_DATE    = 'E';
	public static final char TYPE_HEURE   = 'H';
	public static final char TYPE_BOOLEAN = 'B';
	public static final char TYPE_DOUBLE  = 'D';
	
    /**
     * These flag codes are not handled by processData, so a value tagged with one of them comes
     * back as plain text.
     */
    public static final char TYPE_NOTEDITABLE = 'n';
    public static final char TYPE_INVISIBLE   = 'i';
    public static final char TYPE_REQUIRED    = 'r';
    public static final char TYPE_AUTONUMBER  = 'A';
    
    
	public static Long toLong(String data){
		if (data==null)return -1L;
		return Long.valueOf(data);
	}
	public static String checkDate(String data){
		if (data==null)return "";
		if (data.length()>11)data=data.substring(0, 11);
		FDate fd = new FDate(data);
		return fd.getFormatedDate();
	}
	public static String checkTime(String data){
		if (data==null)return "";
		if (data.length()>10)data=data.substring(0, 10);
		FTime ft=new FTime(data);
		return ft.getTime();
	}
	public static Double toDouble(String data){
		if (data==null)return -1d;
		return Double.valueOf(data);
	}
	public static Boolean toBoolean(String data){
		if (data==null || data.equals(""))return false;
		// Only the first character counts, so "1" and "10" give true while "true" gives false.
		data=data.substring(0, 1);
		if (data.equals("1"))return true;
		return false;
	}
	public static String null2String(String data){
		if (data==null)return "";
		return data;
	}
	public static Object processData(String data, char ctype){
		// Any other code, including TYPE_STRING, returns the text with null turned into an empty
		// string.
		if (ctype==TYPE_INTEGER)return toLong(data);
		else if (ctype==TYPE_DOUBLE)return toDouble(data);
		else if (ctype==TYPE_BOOLEAN)return toBoolean(data);
		else if (ctype==TYPE_DATE)return checkDate(data);
		else if (ctype==TYPE_HEURE)return checkTime(data);
		else return null2String(data);
	}
}

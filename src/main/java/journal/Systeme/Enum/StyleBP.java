/*
 * Holds a cell style written as CSS-like text, one "name:value;" entry per line. The static
 * setStyle edits such text, replacing or appending an entry and adding a unit to some properties.
 * The string constructor parses the text back into fields and strips those units, so the getters
 * return bare values. Properties missing from the text keep the field defaults, and unknown
 * properties are ignored.
 */
package journal.Systeme.Enum;

import journal.IHM.MainClass;

/**
 * <P>StyleBP=représentation objet d'un style, sous forme de propriétés CSS (une propriété par ligne).</P>
 */
public class StyleBP {
	
								
	/**
	 * These defaults stay for any property that the parsed style text does not mention.
	 */
	private String fontname="Arial" ;
	private String fontsize="10";
	private String bkcolor="#ffffff";
	private String fgcolor="#000000";
	private String textalign="left";						//left,center,right,justif
	private String valign="top";
	private String fontweight="regular";
	private String textdecoration="none";				//ALTERNATIVES:underline,overline,line-through
	private String padding="0";
	private String marginleft="0";
	private String marginright="0";
	private String pcw="";									//personalized cell Width
	private String lineheight="16";
	private String fontstyle="";						//ALTERNATIVES NORMAL,ITALIC
	private String shadowtext="";
	private String border="0";
	private String height="30";
	
	//CONSTANTES UTILISABLES
	public static final String STYLE_FONTNAME="font-family";			
	public static final String STYLE_FONTSIZE="font-size";	
	public static final String STYLE_FONTWEIGHT="font-weight";	
	public static final String STYLE_BKCOLOR="background-color";
	public static final String STYLE_FGCOLOR="color";
	public static final String STYLE_MARGINLEFT="margin-left";
	public static final String STYLE_MARGINRIGHT="margin-right";
	public static final String STYLE_PCW="width";
	public static final String STYLE_TEXTALIGN="text-align";
	public static final String STYLE_VALIGN="vertical-align";
	public static final String STYLE_PADDING="padding";
	public static final String STYLE_LINEHEIGHT="line-height";
	public static final String STYLE_TEXTDECORATION="text-decoration";
	public static final String STYLE_FONTSTYLE="font-style";
	public static final String STYLE_TEXTSHADOW="text-shadow";
	public static final String STYLE_BORDER="border";
	public static final String STYLE_HEIGHT="height";
	
	public StyleBP() {}
	
	//remplace la propriete dans le style, ou l'ajoute en fin de style si elle est absente
	public static String setStyle(String stylepart, String property, String value){
		// The value must be given without a unit: font-size and line-height get pt, width gets %,
		// and padding, border and height get px, so (font-size, "12") becomes "font-size:12pt;".
		String suffixe="";
		if (property.equalsIgnoreCase(StyleBP.STYLE_FONTSIZE))suffixe="pt";  
		else if (property.equalsIgnoreCase(StyleBP.STYLE_PCW))suffixe="%";   
		else if (property.equalsIgnoreCase(StyleBP.STYLE_PADDING))suffixe="px";   
		else if (property.equalsIgnoreCase(StyleBP.STYLE_LINEHEIGHT))suffixe="pt";   
		else if (property.equalsIgnoreCase(StyleBP.STYLE_BORDER))suffixe="px";   
		else if (property.equalsIgnoreCase(StyleBP.STYLE_HEIGHT))suffixe="px";
	    String newproperty=property.concat(":").concat(value).concat(suffixe).concat(";");
	    // The property is looked for at the start of a line, so "color" is not found inside
	    // "background-color", nor "height" inside "line-height".
	    int pos=("\n".concat(stylepart)).indexOf("\n".concat(property).concat(":"));
	    String oldproperty="";
	    if (pos>=0){
	    	// The search text has one extra leading newline, so pos there is the index of the
	    	// property's first character in stylepart.
	    	oldproperty=stylepart.substring(pos);
	    	pos=oldproperty.indexOf(";");	
	    	// If there is no ';', the old entry runs to the end of the text, including any later
	    	// lines.
	    	if (pos>0)oldproperty=oldproperty.substring(0,(pos+1));
	    }
	    // A missing property is appended with its own line break; an existing one is replaced by
	    // matching it with a newline in front, so only entries at the start of a line change, and
	    // the added first character is dropped afterwards.
	    if (oldproperty.equals(""))stylepart=stylepart.concat(newproperty).concat("\n");
	    else stylepart=("\n".concat(stylepart)).replace("\n".concat(oldproperty), "\n".concat(newproperty)).substring(1);
	    return stylepart;
	}
	public StyleBP(String stylepart)  { //extrait les caracteristiques remplies d'un style, en fonction des parametres connus
		// Splitting on both CR and LF handles either line ending, and blank lines yield no tokens.
		java.util.StringTokenizer stkrow=new java.util.StringTokenizer(stylepart,"\r\n");
		int rowindex=0;
		java.util.ArrayList <String> alstyle=new java.util.ArrayList <String>();
		while (stkrow.hasMoreElements()){
			Object row=stkrow.nextToken();
			String srow=MainClass.null2String(row);
			String property=srow; //string identifiant un element de style tel que "color" ou "border"
			String value="";    //valeur du style
			int pos=srow.indexOf(":");
			// A line with no ':' after its first character keeps the whole line as the property
			// with an empty value, so a bare known name such as "color" clears its field.
			if (pos>0){
			   property=srow.substring(0, pos);
			   value=srow.substring(pos+1);
			   if (value.endsWith(";")==true)value=value.substring(0,(value.length()-1));
			}	
			// The percent sign is checked before units are stripped. Width is stored only when it
			// was a percentage: "width:50%;" gives pcw "50", while "width:200px;" leaves pcw
			// empty.
			boolean bpourcent=false;
			if (value.endsWith("%")==true)bpourcent=true;     
			// Strips every "%", "px" and "pt" in the value, e.g. "12pt" becomes "12"; a font name is
			// kept whole.
			if (!property.equalsIgnoreCase(StyleBP.STYLE_FONTNAME))value=( (((value.replace("%","")).replace("px","")).replace("pt", ""))  );	
			
			// Values are not trimmed, so "color: red;" stores " red". When a property appears
			// twice, the later line wins.
			if (property.equalsIgnoreCase(StyleBP.STYLE_FONTNAME))fontname=value;
			else if (property.equalsIgnoreCase(StyleBP.STYLE_FONTSIZE))fontsize=value;
			else if (property.equalsIgnoreCase(StyleBP.STYLE_FONTWEIGHT))fontweight=value;
			else if (property.equalsIgnoreCase(StyleBP.STYLE_BKCOLOR))bkcolor=value;
			else if (property.equalsIgnoreCase(StyleBP.STYLE_FGCOLOR))fgcolor=value;
			else if (property.equalsIgnoreCase(StyleBP.STYLE_MARGINLEFT))marginleft=value;
			else if (property.equalsIgnoreCase(StyleBP.STYLE_MARGINRIGHT))marginright=value;
			else if (property.equalsIgnoreCase( StyleBP.STYLE_PCW)){if (bpourcent)pcw=value;}//percentage width
			else if (property.equalsIgnoreCase(StyleBP.STYLE_TEXTALIGN))textalign=value;
			else if (property.equalsIgnoreCase(StyleBP.STYLE_VALIGN))valign=value;
			else if (property.equalsIgnoreCase(StyleBP.STYLE_PADDING))padding=value;
			else if (property.equalsIgnoreCase(StyleBP.STYLE_LINEHEIGHT))lineheight=value;
			else if (property.equalsIgnoreCase(StyleBP.STYLE_TEXTDECORATION))textdecoration=value;
			else if (property.equalsIgnoreCase(StyleBP.STYLE_FONTSTYLE))fontstyle=value;
			else if (property.equalsIgnoreCase(StyleBP.STYLE_TEXTSHADOW))shadowtext=value;
			else if (property.equalsIgnoreCase(StyleBP.STYLE_BORDER))border=value;
			else if (property.equalsIgnoreCase(StyleBP.STYLE_HEIGHT))height=value;
		
		}//FIN WHILE OF ROWS IN stylepart
	}
	/**
	 * The getters return parsed values without their units, or the defaults.
	 */
	public String getFontName(){return this.fontname;}	
	public String getFontSize(){return this.fontsize;}
	public String getBkColor(){return this.bkcolor;}
	public String getFgColor(){return this.fgcolor;}
	public String getTextAlign(){return this.textalign;}	
	public String getVAlign(){return this.valign;}	
	public String getFontWeight(){return this.fontweight;}
	public String getTextDecoration(){return this.textdecoration;}
	public String getPadding(){return this.padding;}
	public String getMarginLeft(){return this.marginleft;}
	public String getMarginRight(){return this.marginright;}
	public String getPCW(){return this.pcw;}
	public String getLineHeight(){return this.lineheight;}
	public String getHeight(){return this.height;}
	public String getFontStyle(){return this.fontstyle;}
	public String getShadowText(){return this.shadowtext;}
	public String getBorder(){return this.border;}
	
}

/*
 * Lays out and draws word-wrapped text that can hold inline '~' formatting tags. A caller first
 * picks a font with setFont. preprocessText or preprocessTextSL then splits a string into lines
 * that fit a pixel width and returns them in a Vector followed by two extra strings: the
 * space-separated per-line counts of gaps between words, and the per-line pixel widths of tag
 * markup. addSpaces can turn that Vector into a justified copy, and drawLineSeparatedText draws a
 * window of it, passing each line to drawTagText, which renders bold, underline, color and image
 * tags. Results pile up in instance Vectors and buffers, so reset must run between texts;
 * measuring and drawing go through the game's bitmap font, while drawFont draws from a separate
 * glyph image.
 */
package com.minotra.zombiequest;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CFont {
	
	/**
	 * Scratch buffer shared by all instances and reassigned by every constructor call;
	 * nbOfReplacementRepleace clears it, so addSpaces copies its contents to a String before
	 * calling that method.
	 */
	public static StringBuffer sb;
	
	public Font fntDefFont, fntDefaultF;
	public Image imgTempPic[];
	public String sHlpString; 
	/**
	 * Glyph-sheet geometry filled by setFont(Image, ...): iStepX is the width of one glyph cell
	 * and iCharHeight its height, both used by drawFont.
	 */
	public int iNbRows, iLengthOfAlphabet, iCharsInLine, iStepX, iCharHeight, iCharGap, FONT_HEIGHT;
    public StringBuffer sbStr = new StringBuffer();
    /**
     * sbSpaces and sbTags collect one " n" entry per emitted line during preprocessing;
     * getIntFromString later reads them back by line index.
     */
    public StringBuffer sbSpaces = new StringBuffer();   
    public StringBuffer sbTags = new StringBuffer();
    public StringBuffer fixedSB  = new StringBuffer();
    public int iLineSpacing, iLinesOnScreen,  nbOfLinesOnScreen;   
    public boolean bAddedSpaces = false;  
    /**
     * bTags starts true so lines go through drawTagText; deleteTags turns it off so
     * drawLineSeparatedText draws plain strings. bImgInLine marks that the line being built holds
     * a ~p tag whose image exists.
     */
    public boolean bCentering , bTags = true, bImgInLine = false;
    /**
     * screenWidth is stored by preprocessText and used by drawTagText to center images;
     * dilatationY shifts lines only in the full-screen branch of drawLineSeparatedText; iExitColor
     * is the color the last drawn tag segment left active.
     */
    public int screenWidth, dilatationY, iExitColor;   
    int textPosYY = 0;
    public Image imgActiveFontImage = null;
    public String sActiveFontCharMap = null;
	public Font fntActiveFont = null;
    /**
     * vecLineSepStr is the Vector returned by both preprocess methods, and linesAddSpaces is the
     * one returned by addSpaces; callers get these same field objects back on every call.
     */
    public Vector vecLineSepStr = new Vector(); 	     	
    public Vector linesAddSpaces = new Vector();
    /**
     * Holds, as decimal strings, the color each drawn line starts in, so a ~c color carries over
     * onto the following lines.
     */
    public Vector vecDefColor = new Vector();        
    /**
     * Upper bound on the extra spaces addSpaces adds to each gap.
     */
    public int iMaxSpaces = 4;        
    /**
     * preprocessText adds one entry per emitted text line, not per placeholder line: 1 or 0 for
     * whether an image follows it, and that image's height, both as strings.
     */
    public Vector vecImageH = new Vector(), vecIsImage = new Vector();
    public Font fntBoldFont =  Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    
    public CFont (){
		sb = new StringBuffer();

    }  
	
    /**
     * Switches to system-font mode; clearing the glyph image keeps the two modes apart.
     * preprocessText and drawUnderlineText read fntActiveFont's height, so this must be called
     * before them.
     */
    public void setFont(Font objFont){		
		imgActiveFontImage = null;
		fntActiveFont = objFont;
		fntDefFont = objFont;		
		
    }    
    
    public void setFontHeight(int h){    	
    	FONT_HEIGHT = h;    	
	}
	
    /**
     * Switches to glyph-image mode; the char map lists glyphs row by row. Example: a 60-character
     * map in 3 rows gives 20 glyphs per row, and a 160-pixel-wide image gives iStepX = 8. The cell
     * height comes from the game's bitmap font, not from the image.
     */
    public void setFont(Image picFont, String sCharMap, int iNbRows){		
		fntActiveFont = null;
		imgActiveFontImage = picFont;
		sActiveFontCharMap = sCharMap;
		this.iNbRows = iNbRows;
		iLengthOfAlphabet = sActiveFontCharMap.length();
		iCharsInLine = iLengthOfAlphabet / this.iNbRows;
		iStepX = imgActiveFontImage.getWidth() / iCharsInLine;
		iCharHeight = ZombieQuest.game.bmpFont.getHeight();
		
    }  
    
	/**
	 * Every width used in wrapping, justifying and centering comes from the game's bitmap font,
	 * whichever font setFont chose.
	 */
	public int stringWidth(String s){  	
	 	return ZombieQuest.game.bmpFont.GetTextWidth(s);
	}
    
	/**
	 * Must run before preprocessing a new string, because the preprocess methods and addSpaces
	 * only append. vecIsImage and vecImageH are not cleared here.
	 */
	public void reset(){
		sb.setLength(0);
    	vecDefColor.setSize(0);
    	vecLineSepStr.setSize(0); 	     	
    	linesAddSpaces.setSize(0);
    	sbStr.setLength(0);
    	sbSpaces.setLength(0);
    	sbTags.setLength(0);
    	fixedSB.setLength(0);
    	textPosYY = 0;	
	}
	
    /**
     * Returns the integer at a zero-based position in a space-separated list that starts with a
     * space, as sbSpaces builds it. Each pass moves on to the next space. Example for " 3 5 2" at
     * position 1: the first pass ends with space 0 and next space 2, the second with space 2 and
     * next space 4, so it parses "5". For the last token no space follows, so it parses to the
     * end. A lone "0", as addSpaces stores, yields 0 for every position.
     */
    public int getIntFromString(String input, int position){

    	int space = 0;  
    	int hlp = 0;
    	int startIndex=0;    	
    	int iValue;
    	
    	int i=0;
    	while (i<=position){    		
    		space = input.indexOf(" ",hlp) ;
    		startIndex = input.indexOf(" ",space + 1);        		
    		i++;
    		hlp = startIndex;
    	}

    	if(startIndex!=-1){    		
    		iValue = Integer.parseInt(input.substring(space +1, startIndex));
    	} else iValue = Integer.parseInt(input.substring(space + 1, input.length()));  
        
        return iValue;
    }
    
    /**
     * Replaces up to nb occurrences of findStr, left to right, and returns the new string. Each
     * search restarts after the inserted replacement, so the text just inserted is not matched
     * again. The shared sb is cleared after every step.
     */
    public String nbOfReplacementRepleace(int nb, String txt, String findStr, String replStr) { 
    	System.out.println("nahrada 1");
    	String hlpStr = txt;   			
		int replLen = replStr.length();
		int findLen = findStr.length();
		
    	System.out.println("nahrada 2");
		int index = txt.indexOf(findStr);
		
		// When the search string is the " " literal, a leading space is left alone and the first
		// match used is the next one.
		if(index == 0 && findStr == " ") index = txt.indexOf(findStr, index + 1);
		
		sb.setLength(0);	
    	System.out.println("nahrada 3");
    	System.out.println("nb: "+ nb);
		if (index != -1){
			for (int i=0; i<nb; i++){				
		    	System.out.println("nahrada 3.0");		    	
		    	String s1 = hlpStr.substring(0, index);
		    	System.out.println("nahrada 3.1");
		    	String s2 = hlpStr.substring(index + findLen, hlpStr.length());
		    	System.out.println("nahrada 3.2");
				hlpStr = sb.append(s1).append(replStr).append(s2).toString();
		    	System.out.println("nahrada 3.3");
				index = hlpStr.indexOf(findStr,index + replLen);
		    	System.out.println("nahrada 3.4");
				sb.setLength(0);      		
		    	System.out.println("nahrada 3.5");
			}			
		}	
		
    	System.out.println("nahrada 4");
		return hlpStr;
	}
    /**
     * Draws the text, then a line as wide as the text, placed below y by fntActiveFont's height
     * divided by linesReducer: 1 gives an underline, 2 a line through mid-height.
     */
    private void drawUnderlineText(String text, int x, int y, int linesReducer, Graphics g){
     	drawString(text, x, y, g);     	
    	g.drawLine(x, fntActiveFont.getHeight()/linesReducer + y, x + stringWidth(text), fntActiveFont.getHeight()/linesReducer+ y);   	
    }
    
    
	public void drawString(String str, int x, int y, Graphics g){
			ZombieQuest.game.bmpFont.DrawText(g, x, y, str);
	}
	
	/*
	 * This function deletes all tags from a string
	 */	
	public String deleteTags(String szString){

    	// Strips every '~' tag and returns the plain text: a ~c tag removes 10 characters (the tag
    	// plus its color field), any other tag removes 2. The chunks between tags are copied in
    	// order. Each '~' must be followed by a character, because charAt reads the one after it.
    	fixedSB.setLength(0);
	  	int iActualPos= 0, iCurrentPos = 0;
 	  	
 	  	while (szString.indexOf('~', iActualPos) != -1)
    	{
    		int iTagPos=0;
    		iTagPos = szString.indexOf('~', iActualPos);
    		char chTag = szString.charAt(iTagPos + 1);    		    		
    		iActualPos = iTagPos + 1;    		
    		switch (chTag){
    		case 'c' : {    	     		 
		    	
		    	fixedSB.append(szString.substring(iCurrentPos, iTagPos));
		    	// Skips '~', 'c' and the 8-character color field; drawTagText reads the same
		    	// layout.
		    	iCurrentPos = iTagPos +10;

		    	break;}
    				
    		default  : {
    			
    			fixedSB.append(szString.substring(iCurrentPos, iTagPos));
    			iCurrentPos = iTagPos +2;

    			break;}
    		}    		
    	}
 	  	if (iCurrentPos < szString.length()){
 	  		fixedSB.append(szString.substring(iCurrentPos, szString.length()));
 	  	}
 	  	// Later draws by this instance then skip tag rendering.
 	  	bTags = false;
    	return fixedSB.toString();    	
	}
	
	public String deleteTagsP(String szString){

    	// Removes only ~p image tags, 7 characters each: '~', 'p', one character, 3 index digits
    	// and one more. Other tags do not move iCurrentPos, so they stay inside the chunk copied
    	// later. preprocessText calls this when the tagged image is missing.
    	fixedSB.setLength(0);  
	  	int iActualPos= 0, iCurrentPos = 0;
 	  	
 	  	while (szString.indexOf('~', iActualPos) != -1)
    	{
    		int iTagPos=0;
    		iTagPos = szString.indexOf('~', iActualPos);
    		char chTag = szString.charAt(iTagPos + 1);    		    		
    		iActualPos = iTagPos + 1;    		
    		switch (chTag){
    		case 'p' : {    	     		 
		    	
		    	fixedSB.append(szString.substring(iCurrentPos, iTagPos));
		    	iCurrentPos = iTagPos +7;

		    	break;}    	
    		}    		
    	}
 	  	if (iCurrentPos < szString.length()){
 	  		fixedSB.append(szString.substring(iCurrentPos, szString.length()));
 	  	}
 	 
    	return fixedSB.toString();    	
	}
			
	/*
	 * This function preprocesses text so it can be drawn
	 */	
	public Vector preprocessTextSL(String sText, int iWidth){
		
    	// Wraps text that has no tags. It walks the text one chunk at a time, each chunk ending at
    	// the nearer of the next space or newline, and adds the chunk with its delimiter to sbStr.
    	// While sbStr fits iWidth it is remembered as sHlpString; when it overflows, the last
    	// fitting line is emitted and scanning restarts just after it. Example with room for "one
    	// two" but not "one two three": the output is "one two ", "three", then " 1 0" for spaces
    	// and " 0 0" for tag widths. Unlike preprocessText, this does not clear sbStr first.
    	int iLengthOfString = sText.length(), iActualPosition = 0, iPosOfEndLn, iPosOfSpace, iStartPosOfSubstr = 0, iEndPosOfSubstr = 0;
    	
    	int iNbOfSpaces = 0;
    	int iHlpActualPos=0, iHlpSpaces = 0, iHlpTags = 0, iTagWidth = 0;
    	boolean newLine = false;
    	
    	
    	// Empty input appends nothing, not even the two summary strings.
    	if (iLengthOfString!=0){
    	while (iActualPosition < iLengthOfString)
    	{

    		iPosOfEndLn = sText.indexOf('\n', iActualPosition);
    		iPosOfSpace = sText.indexOf(' ', iActualPosition);
    		
    		
    		if (iPosOfEndLn == -1 && iPosOfSpace == -1){    			// END OF STRING
    			iActualPosition = iLengthOfString;
    			iEndPosOfSubstr = iLengthOfString; 
    		}
    		else {
    			// When only one of the two is found, the two checks below pick the end of the
    			// chunk.
    			if (iPosOfEndLn == -1|| iPosOfSpace == -1){
    				
    			}
    			else{
	    			if (iPosOfEndLn < iPosOfSpace){    			    			    			//NEW LINE
	    				iEndPosOfSubstr = iPosOfEndLn;
	    				newLine=true;
	    			}
	    			if (iPosOfEndLn > iPosOfSpace){   				 				         			//NEW WORD
	    				iEndPosOfSubstr = iPosOfSpace;
	    				iNbOfSpaces++;
	    			}
    			}
    		}
    		if(iPosOfEndLn != -1 && iPosOfSpace == -1){    		//NEW LINE
    			iEndPosOfSubstr = iPosOfEndLn;
    			newLine = true;
    		}
    		if(iPosOfEndLn == -1 && iPosOfSpace != -1){    		//NEW WORD
    			iEndPosOfSubstr = iPosOfSpace;
    			iNbOfSpaces++;
    		}    		
    			
    		if(iPosOfEndLn == -1 && iPosOfSpace == -1)
    			sbStr.append(sText.substring(iStartPosOfSubstr, iEndPosOfSubstr));
    		else sbStr.append(sText.substring(iStartPosOfSubstr, iEndPosOfSubstr+1));
    		
    		
    		// When the buffer is too wide and its only counted space is its own trailing one, or
    		// there is none, it holds a single word that cannot be wrapped. That word is emitted
    		// whole, and the fit check below then sees the cleared buffer and moves past it.
    		if((iNbOfSpaces==0 || iNbOfSpaces==1) && stringWidth(sbStr.toString()) > iWidth){
    			
    			//remementer RIGHT-LOCK
    			
    			if(sbStr.toString().charAt(sbStr.toString().length()-1) == (' ')) iNbOfSpaces--;
    			if (iNbOfSpaces == 0){   				
    				iStartPosOfSubstr ++;
    				iActualPosition ++;
    				
    				vecLineSepStr.addElement(sbStr.toString());   
		    		sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
		    		sbTags.append(" ").append(Integer.toString(iHlpTags));		    		
		    		sbStr.setLength(0); 
		    		iNbOfSpaces = 0;
    			}	
	    	}

    		//pridavat veci len ak sa zmesti	    		
    		if(stringWidth(sbStr.toString())  <= iWidth){	
    			// sHlpString, iHlpSpaces and iHlpTags keep the last fitting state for the overflow
    			// branch.
    			sHlpString = sbStr.toString();
    			iHlpSpaces = iNbOfSpaces;
    			iHlpTags = iTagWidth;

	    		// Leading and trailing spaces are not gaps between words, so each one lowers the
	    		// space count that addSpaces spreads extra width over.
	    		if(sHlpString.length() > 1){
	    			if (sHlpString.charAt(0)==' '){
	    				sHlpString = sHlpString.substring(1, sHlpString.length());
	    				iHlpSpaces--;
	    			}    				
	    		}
	    		if(sHlpString.length()!=0)
    				if (sHlpString.charAt(sHlpString.length()-1)==' '){
        				iHlpSpaces--;
        			}
	    		// A newline ends the line even if more text would fit. The final '\n' is cut off;
	    		// a bare "\n" first becomes " ", so it yields an empty line.
	    		if(newLine){  //ACK ide od zaverecnej separacie		   
	    			if (sHlpString.length()-1 == 0) sHlpString = " ";
	    			sHlpString = sHlpString.substring(0, sHlpString.length()-1);	
	    			vecLineSepStr.addElement(sHlpString);
	    			sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
    				sbTags.append(" ").append(Integer.toString(iHlpTags));
	    			newLine = false;	    			
	    			sbStr.setLength(0);
	    			iNbOfSpaces = 0;     			
	    		}
	    		
	    		// Remembers where the last fitting chunk ended, so an overflow can restart right
	    		// after it.
	    		iHlpActualPos = iEndPosOfSubstr;
	    		iStartPosOfSubstr = iEndPosOfSubstr+1;
	    		iActualPosition = iEndPosOfSubstr+1;

    		}
    		else {     
    			
    			// Overflow: the last fitting line is emitted, and scanning restarts at the chunk
    			// that did not fit, which opens a new line.
    			vecLineSepStr.addElement(sHlpString);
    			
         		sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
         		sbTags.append(" ").append(Integer.toString(iHlpTags));
				sbStr.setLength(0);
    			iNbOfSpaces = 0;     	
    			iStartPosOfSubstr = iHlpActualPos + 1;
    			iActualPosition = iHlpActualPos +1;    			

    		}

    	}
    	// Flushes the last remembered line, then appends the two summary strings that addSpaces
    	// and drawLineSeparatedText read from the last two positions.
    	if (sHlpString.length() > 0){
    		vecLineSepStr.addElement(sHlpString);	
    		if(sHlpString.length()!=0) 
    		if (sHlpString.charAt(sHlpString.length()-1) == ' ')
    			iNbOfSpaces --;
    		sbSpaces.append(" ").append(Integer.toString(iNbOfSpaces));
    		sbTags.append(" ").append(Integer.toString(iTagWidth));
    		sbStr.setLength(0);
    	}
    	vecLineSepStr.addElement(sbSpaces.toString());
    	vecLineSepStr.addElement(sbTags.toString()); 	
    	}
    	return vecLineSepStr;         	  
	}	

	
	/*
	 * This function preprocesses text so it can be drawn
	 */	
	public Vector preprocessText(String sText, int iWidth){
/* * * * * * * LOKALNE PREMENNE * * * * * * *         
 *          
 * Pomocne premenne Tagov:          
 * iBTag, iUTag, iDTag, iLTag, iCTag,          
 *
 * Prekladacie:
 * iActualPosition - Aktualna pozicia od zaciatku retazca         
 * iPosOfSpace - pozicia medzery
 * iPosOfEndLn - pozicia novej riadky
 * iPosOfTag - pozicia taga
 * iIdxOfTag - Pomocna premenna Tagov          
 * chTag - Pomocna premenna Tagov 
 *
 * Pomocne:
 * iLineInImg - Kolko riadkov zabera obrazok
 * iHlpTags - sucet sirok vsetkych taga pre dany riadok
 * iTmpImageH - vyska obrazka v riadku
 *
 *
 * Pre znakove retazce:
 * iLengthOfString - dlzka celeho retazca
 * iEndPosOfSubstr - koniec pomocneho podretazca          
 * iStartPosOfSubstr - zaciatok pomocneho podretazca
 * iNbOfSpaces - pocet medzier v danom riadku
 *          
 */ 
		
		int iFontHeight = fntActiveFont.getHeight();
		// Wraps the same way as preprocessTextSL, but width checks subtract the pixel width of the
		// tag markup on the line, and ~p tags reserve blank lines for an image. iLineInImg is the
		// number of placeholder lines that follow the current image line. The height read above
		// needs setFont(Font) first, and imgTempPic must be set when ~p tags appear.
		int iLineInImg = 0;
		// Kept for drawTagText, which centers images within this width.
		screenWidth = iWidth;
    	int iLengthOfString = sText.length(); 		//alokacia pre celkovu dlzku retazca
    	int iActualPosition = 0; 					//slovo na zaciatku 
    	int iStartPosOfSubstr = 0; 					//slovo na zaciatku 
    	int iEndPosOfSubstr = 0; 					//slovo na konci
    	
    	int iNbOfSpaces = 0;
    	int iHlpActualPos=0, iHlpSpaces = 0, iHlpTags = 0, iTagWidth = 0;
    	int iTmpImageH = 0;
    	boolean newLine = false;
    	
    	//TAGS LENGTHS
    	int iBTag = stringWidth("~b");
    	// Markup widths in the bitmap font; each tag found subtracts its width, so only drawn text
    	// counts toward the line width.
    	int iUTag = stringWidth("~u");
    	int iDTag = stringWidth("~d");
    	int iLTag = stringWidth("~l");
    	int iCTag = stringWidth("~c");
    	stringWidth("~p");
		// Clears any buffer left over from a previous call.
		sbStr.setLength(0);

    	if (iLengthOfString!=0){
    		
    	while (iActualPosition < iLengthOfString)
    	{
    		int iPosOfEndLn = sText.indexOf('\n', iActualPosition);
    		int iPosOfSpace = sText.indexOf(' ', iActualPosition);
    		
    		
    		if (iPosOfEndLn == -1 && iPosOfSpace == -1){    			// END OF STRING
    			iActualPosition = iLengthOfString;
    			iEndPosOfSubstr = iLengthOfString; 
    		}
    		else {
    			if (iPosOfEndLn == -1|| iPosOfSpace == -1){
    				
    			}
    			else{
	    			if (iPosOfEndLn < iPosOfSpace){    			    			    			//NEW LINE
	    				iEndPosOfSubstr = iPosOfEndLn;
	    				newLine=true;
	    			}
	    			if (iPosOfEndLn > iPosOfSpace){   				 				         			//NEW WORD
	    				iEndPosOfSubstr = iPosOfSpace;
	    				iNbOfSpaces++;
	    			}
    			}
    		}
    		
    		if(iPosOfEndLn != -1 && iPosOfSpace == -1){    		//NEW LINE
    			iEndPosOfSubstr = iPosOfEndLn;
    			newLine = true;
    		}
    		if(iPosOfEndLn == -1 && iPosOfSpace != -1){    		//NEW WORD
    			iEndPosOfSubstr = iPosOfSpace;
    			iNbOfSpaces++;
    		}    		
    			
    		if(iPosOfEndLn == -1 && iPosOfSpace == -1)
    			sbStr.append(sText.substring(iStartPosOfSubstr, iEndPosOfSubstr));
    		else sbStr.append(sText.substring(iStartPosOfSubstr, iEndPosOfSubstr+1));
    		
    		
    		
    		//SEARCHING for TAGS on LINE
    		iTagWidth = 0;
    		// Rescans the whole buffer for every chunk, so iTagWidth is the markup width of the
    		// entire candidate line.
    		int iPosOfTag=0;
			while ((sbStr.toString()).indexOf("~",iPosOfTag) != -1)
	    	{    				    					
				int iIdxOfTag = (sbStr.toString()).indexOf("~",iPosOfTag);	    		
	    		char chTag = (sbStr.toString()).charAt(iIdxOfTag +1);

	    		if (iIdxOfTag != -1)
	    		switch (chTag){
	    		
	    		    case 'b' : {iTagWidth += iBTag;				
								iPosOfTag = iIdxOfTag+1;
	    		    			break;}
	    		    
		    		case 'u' : {iTagWidth += iUTag;				
								iPosOfTag = iIdxOfTag+1;
		    					break;}

	    		    case 'd' : {iTagWidth += iDTag;
								iPosOfTag = iIdxOfTag+1;
		    					break;}

	    		    case 'l' : {iTagWidth += iLTag;
								iPosOfTag = iIdxOfTag+1;
		    					break;}

	    		    // For ~c the 8 characters after "~c" are markup too, so their width is added.
	    		    case 'c' : {String sHlpText = (sbStr.toString()).substring(iIdxOfTag + 2, iIdxOfTag + 10);	    		    						
	    		    			iTagWidth += stringWidth(sHlpText)+iCTag;
	    		    			iPosOfTag = iIdxOfTag+1;
	    		    			break;}                 
	    		    case 'p' : {	    		    	
	    		    			newLine = false;
	    		    			bImgInLine = false;
	    		    			// Reads the 3-digit image index that follows "~p" and one more
	    		    			// character.
	    		    			int iNb = Integer.parseInt(sbStr.toString().substring(iIdxOfTag + 3,iIdxOfTag + 6));
	    		    			
	    		    			// When the image exists, the line must end after the tag and
	    		    			// placeholder lines follow. Example with a 50-pixel image and a
	    		    			// 12-pixel font: a tag at the line start reserves 50/12 = 4 lines,
	    		    			// and a tag later in the line reserves 5, because drawTagText then
	    		    			// draws the image one font height lower.
	    		    			if (imgTempPic[iNb] != null) {
	    		    				iTmpImageH = imgTempPic[iNb].getHeight();
	    		    				if (iTmpImageH <= 0) iTmpImageH = 1;
	    		    				
	    		    				if (iIdxOfTag == 0 ) iLineInImg =  iTmpImageH / iFontHeight;
	    				    		if (iIdxOfTag > 1 ) iLineInImg = (iTmpImageH / iFontHeight)+1;
	    				    		
	    				    		newLine = true;
	    				    		bImgInLine = true;
	    				    		
	    			    		}
	    		    			else {
	    		    				// Without an image the ~p markup is dropped from the buffer,
	    		    				// so it is neither measured nor drawn.
	    		    				String tmpStr = deleteTagsP(sbStr.toString());
	    		    				sbStr.setLength(0); 
	    		    				sbStr.append(tmpStr);
	    		    			}		    			
	    		    			iPosOfTag = iIdxOfTag+1;        	    		    			
	    		    			break;}
	    		    default : {iPosOfTag = iIdxOfTag+1;
	    		    			break;}
	
	    		}
	    			    		
	    	}
	    	
	    	
    		//remementer RIGHT-LOCK
	    		    		    		    		
    		if((stringWidth(sbStr.toString())-iTagWidth) > iWidth && (iNbOfSpaces==0 || iNbOfSpaces==1)){
    			    			
    			if(sbStr.toString().charAt(sbStr.toString().length()-1) == (' ')) iNbOfSpaces--;
    			if (iNbOfSpaces == 0){    
    				iStartPosOfSubstr ++;
    				iActualPosition ++;
    				vecLineSepStr.addElement(sbStr.toString());		
    		    	sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
    		    	sbTags.append(" ").append(Integer.toString(iHlpTags));
    				// Every emitted text line also gets one vecIsImage and one vecImageH entry.
    				// With an image, iLineInImg empty lines with 0 spaces and 0 tag width follow,
    				// so the picture has room below the text.
    				if (bImgInLine) {
	    				
    					vecIsImage.addElement(Integer.toString(1));
    	    			vecImageH.addElement(Integer.toString(iTmpImageH));	
    					
	    				for (int i = 0 ; i < iLineInImg ; i++ ){    					
			    			vecLineSepStr.addElement("");  
			    			
	    		    		sbSpaces.append(" ").append(Integer.toString(0));
	    		    		sbTags.append(" ").append(Integer.toString(0));
			    		}    		    		
	    			}else {vecIsImage.addElement(Integer.toString(0));vecImageH.addElement(Integer.toString(0));}
    				
    				bImgInLine=false;
    				iTmpImageH=0;	
		    		sbStr.setLength(0); 
		    		iNbOfSpaces = 0; 

    			}	
	    	}

    		
    		//pridavat veci len ak sa zmesti	    		
    		if((stringWidth(sbStr.toString())-iTagWidth) <= iWidth){	
    			sHlpString = sbStr.toString();
    			iHlpSpaces = iNbOfSpaces;
    			iHlpTags = iTagWidth;

	    		if(sHlpString.length() > 1)
	    			if (sHlpString.charAt(0)==' '){	    				
	    				sHlpString = sHlpString.substring(1, sHlpString.length());
	    				iHlpSpaces--;
	    			}    				
	    		
	    		if(sHlpString.length()!=0)
    				if (sHlpString.charAt(sHlpString.length()-1)==' ')
        				iHlpSpaces--;
	    		// A newline or a found image ends the line here.
	    		if(newLine){   //ACK ide od zaverecnej separacie		  	    			
	    			if (sHlpString.length()-1 == 0) sHlpString = " ";
	    			sHlpString = sHlpString.substring(0, sHlpString.length()-1);	  	    			
	    			vecLineSepStr.addElement(sHlpString);
	    			sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
		    		sbTags.append(" ").append(Integer.toString(iHlpTags));
	    			
	    			if (bImgInLine) {
	    				
		    			vecIsImage.addElement(Integer.toString(1));
		    			vecImageH.addElement(Integer.toString(iTmpImageH));	
		    			
	    				for (int i = 0 ; i < iLineInImg ; i++ ){
			    			vecLineSepStr.addElement("");  
			    			
	    		    		sbSpaces.append(" ").append(Integer.toString(0));
	    		    		sbTags.append(" ").append(Integer.toString(0));
			    		}
	    			}else {vecIsImage.addElement(Integer.toString(0));vecImageH.addElement(Integer.toString(0));}
	    			
	    			bImgInLine=false;
	    			iTmpImageH=0;	    			
	    			newLine = false;
	    			
	    			sbStr.setLength(0); 
	    			iNbOfSpaces = 0;  	
	    		}
	    		
	    		iHlpActualPos = iEndPosOfSubstr;
	    		iStartPosOfSubstr = iEndPosOfSubstr+1;
	    		iActualPosition = iEndPosOfSubstr+1;
    		}

    		else {    //preslo vela    			
    			// Overflow: as in preprocessTextSL, the last fitting line is emitted and scanning
    			// restarts after iHlpActualPos.
    			vecLineSepStr.addElement(sHlpString);
    			
	    		sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
	    		sbTags.append(" ").append(Integer.toString(iHlpTags));
	    		
		    	if (bImgInLine) {
    				
	    			vecIsImage.addElement(Integer.toString(1));
	    			vecImageH.addElement(Integer.toString(iTmpImageH));	
	    			
    				for (int i = 0 ; i < iLineInImg ; i++ ){    					
		    			vecLineSepStr.addElement("");
		    			
    		    		sbSpaces.append(" ").append(Integer.toString(0));
    		    		sbTags.append(" ").append(Integer.toString(0));
		    		}
    			}else {vecIsImage.addElement(Integer.toString(0));vecImageH.addElement(Integer.toString(0));}

		    	bImgInLine=false;
				iTmpImageH=0;
		    	
				sbStr.setLength(0); 
    			iNbOfSpaces = 0;    			     	
    			iStartPosOfSubstr = iHlpActualPos+1;
    			iActualPosition = iHlpActualPos+1;
    			
    		}

    	}
    	
    	
    	// Final line: unlike the branches above, its placeholder lines reuse iHlpSpaces and
    	// iHlpTags, and the image entry is added after them.
    	if (sHlpString.length() > 0){

   			vecLineSepStr.addElement(sHlpString);
   			
    		if (bImgInLine) {
	    	
				for (int i = 0 ; i < iLineInImg ; i++ ){
	    			
					vecLineSepStr.addElement("");
	    			
		    		sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
		    		sbTags.append(" ").append(Integer.toString(iHlpTags) );
	    		}
				vecIsImage.addElement(Integer.toString(1));
    			vecImageH.addElement(Integer.toString(iTmpImageH));
    			
			}else {vecIsImage.addElement(Integer.toString(0));vecImageH.addElement(Integer.toString(0));}
    		
    		bImgInLine=false;	    		

    		if(sHlpString.length()!=0) 
        		if (sHlpString.charAt(sHlpString.length()-1) == ' ') 
        			iNbOfSpaces --;
    		    		
    		sbSpaces.append(" ").append(Integer.toString(iNbOfSpaces));
    		sbTags.append(" ").append(Integer.toString(iTagWidth) );
    		
    		sbStr.setLength(0);
    	}
    	vecLineSepStr.addElement(sbSpaces.toString());
    	vecLineSepStr.addElement(sbTags.toString());
    	
    	}
    	return vecLineSepStr;         	  
	}	
	
	/*
	 * This function adds spaces to every line - for Horizontal-justified-text
	 */	

 	public Vector addSpaces(Vector line, int maxW){
 		
 		// Justifies each line to maxW by widening its gaps. For each line, the free width (maxW
 		// minus the drawn width, where the drawn width excludes tag markup) is counted in space
 		// widths. Each gap gets the quotient and the first remainder gaps get one more, both
 		// capped at iMaxSpaces. Example: maxW 100, drawn width 76 and a 4-pixel space give 6 extra
 		// spaces over 4 gaps, so every gap becomes 2 spaces and then the first 2 become 3. Each
 		// input line yields exactly one output line.
 		System.out.println("add Spaces 1 ");
        int size = line.size()-2;//kolko je riadkov (v mantise)
        int wOfSpace = stringWidth(" ");
        
        String sPos = line.elementAt(size).toString();//pocty medzier v tomto bloku riadkov
        String sPosT = line.elementAt(size+1).toString();//sirky tagov v tomto bloku riadkov
        
     	bAddedSpaces = true; 
        System.out.println("add Spaces 2 ");
        for (int i = 0; i < size; i++ ){
        	int nbOfSpaces,    addWhenSpace;
        	   	
        	sHlpString = line.elementAt(i).toString();
        	
        	int w = stringWidth(sHlpString) - getIntFromString(sPosT, i);
 
        	nbOfSpaces = (maxW - w)/wOfSpace;       

    		addWhenSpace = getIntFromString(sPos, i);
      		if (addWhenSpace == 0) linesAddSpaces.addElement(sHlpString);
      		else{
      			
      			int nbOfAddingsToEachSpace;
      	
      			// A count pushed below zero by trimmed leading and trailing spaces gets no extra
      			// spaces.
      			if(addWhenSpace >= 0)
      			nbOfAddingsToEachSpace = nbOfSpaces / addWhenSpace;
      			else nbOfAddingsToEachSpace = 0;
      			
      			if (nbOfAddingsToEachSpace > iMaxSpaces) nbOfAddingsToEachSpace = iMaxSpaces;

      			int nbOfAddingsToSpecialSpace;
      			
      			if (addWhenSpace >= 0)
      			nbOfAddingsToSpecialSpace = nbOfSpaces % addWhenSpace;
      			else nbOfAddingsToSpecialSpace = 0;
      			      			
      			if (nbOfAddingsToSpecialSpace > iMaxSpaces) nbOfAddingsToSpecialSpace = iMaxSpaces;


      			// sb starts with the single original space, then gains the per-gap extras, giving
      			// the widened gap sGap.
      			sb.append(" ");    
      			
      			if (nbOfAddingsToEachSpace != 0 ) {
      				
      				ZombieQuest.game.trace("1.1");
      				
	      			for (int j = 0; j < nbOfAddingsToEachSpace; j++ ) sb.append(" ");
	      			ZombieQuest.game.trace("1.1.1");
	      			
	      			String sGap = sb.toString();
	      			// First widens every counted gap to sGap, then widens the first remainder gaps
	      			// by one more space. sGap is copied out of sb because the replace method
	      			// clears sb.
	      			sHlpString = nbOfReplacementRepleace(addWhenSpace, sHlpString, " ", sGap);
	    			ZombieQuest.game.trace("1.1.2");
	    			
	    			sHlpString = nbOfReplacementRepleace(nbOfAddingsToSpecialSpace, sHlpString, sGap, sGap + " ");
	    			ZombieQuest.game.trace("1.1.3");
	    			
	    			linesAddSpaces.addElement(sHlpString);
	      		}
      			
      			ZombieQuest.game.trace("1.2");
      			// When the quotient is 0 only the remainder applies, so the first gaps become two
      			// spaces each.
      			if (nbOfAddingsToSpecialSpace != 0 && nbOfAddingsToEachSpace == 0){

      				sHlpString = nbOfReplacementRepleace(nbOfAddingsToSpecialSpace, sHlpString, " ", "  ");
	    			linesAddSpaces.addElement(sHlpString);
      			}
      			
      			if (nbOfAddingsToEachSpace == 0 && nbOfAddingsToSpecialSpace == 0) linesAddSpaces.addElement(sHlpString);
      			// Clears sb for the next line.
      			sb.setLength(0); 
      			
      		}
  		}

		ZombieQuest.game.trace("1.3");
		// Placeholder summaries: the lines now carry their own gaps, and "0" reads as 0 at any
		// index.
		linesAddSpaces.addElement("0");linesAddSpaces.addElement("0");
 		 return linesAddSpaces;
 	}
			
	/*
	 * This function draws text from image
	 */	
	public void drawFont(int x, int y, String s, int charGap, Graphics g){
		// Draws each character by clipping to one cell at the pen position and drawing the whole
		// glyph image shifted so the wanted cell lands there. Example with 20 glyphs per row: map
		// index 23 is column 3, row 1. The pen advances by iStepX plus charGap. The clip is left
		// on the last cell, so callers reset it afterwards.
		int iStrLen = s.length(); 
		int iOfsX = x;
		iCharGap = charGap;		
		int iIncX = iStepX + iCharGap;		
		int i;
		for (i =0; i < iStrLen; ++ i){
			char c = s.charAt(i);			
			int idx = sActiveFontCharMap.indexOf(c);
			int ix = idx % iCharsInLine;
			int iy = idx / iCharsInLine;   			
			g.setClip(iOfsX, y, iStepX, iCharHeight);
			g.drawImage(imgActiveFontImage, iOfsX - iStepX * ix, y - iCharHeight * iy, Graphics.TOP | Graphics.LEFT);
			iOfsX += iIncX;
		}
	}
	
	/*
	 * This function draws a line of text with formatting tags
	 */	
	public void drawTagText(String szString, int x, int y, int z, int line, int lnOnScreen, int strLine, Graphics g){
		
	    	// Draws one line in which each tag's style covers the text from that tag up to the
	    	// next '~', so tags do not nest. Text before the first '~' is drawn plain, and
	    	// iFixedStrLen tracks the x offset as each segment is drawn.
	    	int iFixedStrLen = 0;
	    	char chTag = ' ';
		    
	    	int textDefColor = g.getColor();
	    	g.getFont();
	    	
	    	sHlpString = szString;
	    	
	    	if (szString.length() != 0){
		    	
		    	int a = sHlpString.indexOf("~");
			    int b = sHlpString.indexOf("~",a+1);
			    int i = line + strLine;
		    	
			    // The vecDefColor entry at index line + strLine is the color this line starts in.
			    // The first call stores the current Graphics color, and a line reached for the
			    // first time inherits iExitColor, the color the previous line ended with.
			    if (vecDefColor.size() == 0) {
			    	vecDefColor.addElement(Integer.toString(textDefColor));
			    	iExitColor = textDefColor;
			    }
			    if (vecDefColor.size() == i ) {
			    	vecDefColor.addElement(Integer.toString(iExitColor)); 
			    }
			        
			    if (vecDefColor.size() >= i) g.setColor(Integer.parseInt(vecDefColor.elementAt(i).toString()));
	    	
		    // With no tag the whole line is drawn plain; setting a to 0 makes the loop below run
		    // once with no matching tag and then find none.
		    if (a==-1){
		    	a = 0;
		    	drawString(szString, x, y, g);
		    }
		    else {
		    
		    	// The last tag's segment runs to the end of the line.
		    	if (b==-1) b = sHlpString.length();
		    		
			    String szHlpString = sHlpString.substring(0,a);
	    		chTag = sHlpString.charAt(a + 1);     		
	    		iFixedStrLen = stringWidth(szHlpString);
				drawString(szHlpString, x, y, g);
		    }
		
	         String szString1;

	    	 while(a != -1)
	    	{	    		
	    	   
	    	    switch (chTag){
	    		    case 'b' : {    	     		 
	    	    				szString1 = sHlpString.substring(a+2, b);
	    			    					    			    	
	    	    				// ~b switches the Graphics font to the large bold system font; it
	    	    				// stays set until a ~d tag or the end of drawLineSeparatedText.
	    	    				fntDefaultF = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);					    		    	
	    				    	g.setFont(fntDefaultF);
	    			    		drawString(szString1, x + iFixedStrLen, y, g);     				    					
	    			    		iFixedStrLen += stringWidth(szString1);
	    			    		
	    			    		break;
	    	    		    }
	    		    case 'u' : {    	     		 
	    	    				szString1 = sHlpString.substring(a+2, b);
	    			    							    			    	
	    	    				drawUnderlineText(szString1, x + iFixedStrLen, y, 1, g);
	    			    		iFixedStrLen += stringWidth(szString1);
	    			    		
	    			    		break;
	    	    		    }
	    		    case 'd' : {    	     		 
	    	    				szString1 = sHlpString.substring(a+2, b);
				    						    			    	
					    		// ~d restores the color Graphics had on entry and the active font,
					    		// and records that color as the exit color for the next line.
					    		g.setColor(textDefColor);
					    		g.setFont(fntActiveFont);				    		
					    		drawString(szString1, x + iFixedStrLen, y, g);
					    		iFixedStrLen += stringWidth(szString1);
				    			
				    			iExitColor = textDefColor;
				    			break;
					    	}
	    		    
	    		    case 'l' : {    	     		 
	    	    				szString1 = sHlpString.substring(a+2, b);	    				
					    		drawUnderlineText(szString1, x + iFixedStrLen, y, 2, g);
					    		iFixedStrLen += stringWidth(szString1);
			    				break;
					    	}
	    			    	
	    		    case 'c' : {    	     
	    		    		
					    		szString1 = sHlpString.substring(a+2, b);
				    			// ~c layout: one character after "~c", six hex digits read as an
				    			// RGB color, one more character, then the text from a+10. The
				    			// color stays as the exit color for following lines.
				    			int farba = Integer.parseInt(szString1.substring(1,7),16);
				    			String szString2 = sHlpString.substring(a+10, b);
				    			
				    			g.setColor(farba);				    		
				    			drawString(szString2, x + iFixedStrLen, y, g);
					    		iFixedStrLen += stringWidth(szString2);
					    		iExitColor = farba;
					    		break;
					    	} 
	    		    
	    		    case 'p' : {
						    	// ~p takes a 3-digit index into imgTempPic, and the image is
						    	// centered on screenWidth; for example, width 240 and a 100-pixel
						    	// image give an offset of 70. At the line start it is drawn at y,
						    	// otherwise one font height lower, matching the extra placeholder
						    	// line that preprocessText reserves.
						    	String szString2 = sHlpString.substring(a+3, a+6); 
						    							    	
						    	int iNb = Integer.parseInt(szString2);
						    							    	
						    	if (imgTempPic[iNb] != null){
							    	if (a==0){
						    			int iImageStart = (screenWidth>>1) - (imgTempPic[iNb].getWidth()>>1);					    			
	
						    			g.drawImage(imgTempPic[iNb],x + iImageStart, y, 0);
						    		}				    	
						    		else{
						    			int iImageStart = (screenWidth>>1) - (imgTempPic[iNb].getWidth()>>1);	
	
						    			g.drawImage(imgTempPic[iNb], x + iImageStart, y + fntActiveFont.getHeight() ,0);	
						    			
						    		}
						    	}
			    				break;
	    		    }  	
	    		 }	    	    
    	  	    	
	    		// Moves to the next tag; once none is left, a becomes -1 and the loop stops.
	    		a = sHlpString.indexOf("~",a + 1);
	    		chTag = sHlpString.charAt(a +1);
	    		b = sHlpString.indexOf("~",a + 1);
	    		if (b ==-1) b = sHlpString.length();   			
	    	}
	    	// Restores the entry color, so the caller's color is unchanged.
	    	g.setColor(textDefColor);
    	}
    			// Records the exit color for the following line even when this line was empty.
    			int i = line + strLine;
    	        if (vecDefColor.size() ==  i) vecDefColor.addElement(Integer.toString(iExitColor));    	    		

	}
	
	public void drawLineSeparatedText(Vector VecText, int startLine, int sx, int y, int w, int h, Graphics g){
		
		// Draws the lines of a preprocess or addSpaces Vector, from startLine, into a box h pixels
		// high. The line pitch is the bitmap font height plus iLineSpacing; for example, font 10,
		// spacing 2 and h 100 give 8 lines. The last entry is read as the per-line tag widths.
		int iFontHeight = ZombieQuest.game.bmpFont.getHeight() + iLineSpacing;		
		iLinesOnScreen = h / (iFontHeight);
		
		int iVectorLength = VecText.size()-2;      	
		String sTagsPos = VecText.elementAt(VecText.size()-1).toString();
		
    	// More lines than fit: draw at most iLinesOnScreen, stopping at the last text line.
    	if(iVectorLength >= iLinesOnScreen ){
    		
    		for (int i = 0; i < iLinesOnScreen; i++ ){    		
            	
    			if (startLine + i >= iVectorLength) break;
    			
            	int iSpaceWidth = 0;    	
    	    	
    	        // Centering: the free width is w minus the measured width, with the tag markup
    	        // added back since it is not drawn, and half of it shifts x. Example: w 200 and a
    	        // measured width of 120, 20 of it tags, leave 100 free, so x moves by 50.
    	        if (bCentering) iSpaceWidth = w - stringWidth(VecText.elementAt(startLine+i).toString()) + getIntFromString(sTagsPos, startLine+i);
    	        
    	        // drawTagText receives i as line and startLine as strLine, so vecDefColor is
    	        // indexed by i + startLine.
    	        if (bTags) drawTagText(VecText.elementAt(startLine + i).toString(), sx + iSpaceWidth/2, y + dilatationY, i-startLine, i, iLinesOnScreen, startLine, g);
    	        else if (!bTags) drawString(VecText.elementAt(startLine + i).toString(), sx + iSpaceWidth/2,y, g);
    	        
    	        y += (iFontHeight);    	                	  	    	        
    		}
    	} 
    	else{
    		// Fewer lines than fit: loop over all text lines; dilatationY is not applied in this
    		// branch.
    		for (int i = 0; i < iVectorLength; i++ ){
            	
            	int iSpaceWidth = 0;    	
    	    	
    	        if (bCentering) iSpaceWidth = w - stringWidth(VecText.elementAt(i).toString()) + getIntFromString(sTagsPos,i);
    	        
    	        if (bTags) drawTagText(VecText.elementAt( startLine+i ).toString(), sx + iSpaceWidth/2, y, i-startLine, i, iLinesOnScreen, startLine, g);
    	        else if (!bTags) drawString(VecText.elementAt(startLine+i).toString(), sx + iSpaceWidth/2, y, g);

    	        y += iFontHeight;    	    	                	  	    	        
    		}
    	}
    	// Restores the active font in case a ~b tag left bold set.
    	g.setFont(fntActiveFont);
	}
}

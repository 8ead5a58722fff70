package com.minotra.zombiequest;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Lays out and draws text with inline "~" tags. Measuring and drawing go through
 * ZombieQuest.game.bmpFont2, except drawFont, which draws glyphs from an image atlas.
 */
public class CFont2 {
	/**
	 * Static, so every CFont2 shares one buffer, and each constructor call replaces it for all
	 * instances.
	 */
	public static StringBuffer		sb;
	public boolean					bTags = true;

	/**
	 * stringbuffer for text constructing
	 */
	public StringBuffer 			sbStr = new StringBuffer();
	public StringBuffer 			sbSpaces = new StringBuffer();
	public StringBuffer 			sbTags = new StringBuffer();
	public StringBuffer 			fixedSB = new StringBuffer();
	
	/**
	 * help fields..
	 */
	public String					sHlpString,sActiveFontCharMap;
	public int						iLengthOfAlphabet,iCharsInLine,iCharHeight,iStepX,iNbRows,iLineSpacing,iLinesOnScreen,iExitColor,iCharGap,dilatationY,FONT_HEIGHT,nbOfLinesOnScreen;
	public boolean						bAddedSpaces = false,bCentering,bImgInLine = false;
	public Font 					fntActiveFont,fntDefaultF,fntDefFont;
	public Image					imgActiveFontImage,imgTempPic[];
	public Vector					vecLineSepStr,linesAddSpaces, vecDefColor,vecImageH,vecIsImage;
	public Font 					fntBoldFont;

	public CFont2 () {		
		bTags = true;
		vecLineSepStr = new Vector();
		linesAddSpaces = new Vector();
		vecDefColor = new Vector();
		vecImageH = new Vector();
		vecIsImage = new Vector();
		sb = new StringBuffer();
		/**
		 * help fields..
		 */		
		imgActiveFontImage = null;
		sActiveFontCharMap = null;
		fntActiveFont = null;

		fntBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	}

	public void setFont(Font objFont) {

		imgActiveFontImage = null;
		fntActiveFont = objFont;
		fntDefFont = objFont;
	}
	
	public void setFontHeight(int fontHeight)
	{
		FONT_HEIGHT = fontHeight;
	}

	/**
	 * Sets up a glyph atlas of nbOfRows rows. For example, a 40-character map in 4 rows gives 10
	 * glyphs per row, and an 80 px wide image gives iStepX = 8. The map length must divide evenly
	 * by nbOfRows.
	 */
	public void setFont(Image picFont, String chrMap, int nbOfRows) {
		fntActiveFont = null;
		imgActiveFontImage = picFont;
		sActiveFontCharMap = chrMap;
		iNbRows = nbOfRows;
		
		iLengthOfAlphabet = sActiveFontCharMap.length();
		iCharsInLine = iLengthOfAlphabet / iNbRows;
		iStepX = imgActiveFontImage.getWidth() / iCharsInLine;
		// The cell height comes from bmpFont2, not from the atlas image.
		iCharHeight = ZombieQuest.game.bmpFont2.getHeight();
	}

	public int stringWidth(String text) {
		return ZombieQuest.game.bmpFont2.GetTextWidth(text);
	}

	/**
	 * reset fields of CFont
	 */
	public void reset() {
		// The preprocess methods and addSpaces append to these shared buffers and vectors, so call
		// this between layouts or the results pile up.
		sb.setLength(0);						// set length of Sb to 0
		vecDefColor.setSize(0);					// set the size of vecDefColor to 0
		vecLineSepStr.setSize(0);				// set the size of vecLineSepStr to 0
		linesAddSpaces.setSize(0);				// set , this one, as well
		sbStr.setLength(0);
		sbSpaces.setLength(0);
		sbTags.setLength(0);
		fixedSB.setLength(0);
		textPosYY = 0;
	}

	/**
	 * get the number idx from first line of text created from space to space
	 */ 
	public int getIntFromString(String text,int idx) {

		// Reads the idx-th number from a list where every number is preceded by one space, as
		// built in sbSpaces. For " 3 0 2", idx 1 gives 0 and idx 2 gives 2. For the text "0",
		// every idx gives 0.
		int sIdx,nIdx    = 0,iValue;
		int iStIdx		   = 0;
		int actualIdx     = 0;
		sIdx				   = 0;
		/**
		 * betwwen : sIdx & nIdx get desired string  from other one
		 */
		while ( actualIdx <= idx) {
			sIdx = text.indexOf(" ", iStIdx);
			nIdx    = text.indexOf(" ", sIdx + 1);
			actualIdx++;
			iStIdx = nIdx;
		
		}	
				
		if ( nIdx != -1 ) 
			iValue = Integer.parseInt(text.substring(sIdx + 1, nIdx));
		else 
			iValue = Integer.parseInt(text.substring(sIdx + 1, text.length()));
		
		return iValue;	

	}

	/**
	 * replace regular expr.
	 */
	public String nbOfReplacementRepleace(int nbRepleacement,String text, String regex, String replacement) {
    	System.out.println("nahrada 1");
    	// Replaces the first nbRepleacement literal occurrences of regex; this is a plain
    	// substring match. A count of zero or less returns the text unchanged.
    	String string = text;
		int repLength = replacement.length();
		int regLength = regex.length();
    	System.out.println("nahrada 2");
		int idx = text.indexOf(regex); 
		
		/**
		 * if regex is space, then its posibly that first char will be space,
		 * in this case hlp idx is set next position, of possible space string
		 */
		
		if ( idx == 0 && regex == " " )	// if regex is space, and positio of space is "0" position
			idx = text.indexOf(regex, idx + 1);	
    	
    	sb.setLength(0);
    	
    	System.out.println("nahrada 3");
    	System.out.println("nb: " + nbRepleacement);
    	
    	if ( idx != -1) {
    		
        	
    		// The count must not exceed the matches found. Once indexOf returns -1, the next
    		// substring(0, -1) throws.
    		for (int i = 0; i < nbRepleacement; i++) {
            	System.out.println("nahrada 3.0");
        		String leftString = string.substring(0,idx);
            	System.out.println("nahrada 3.1");
        		String rightString = string.substring(idx + regLength, string.length());
            	System.out.println("nahrada 3.2");
        		string = sb.append(leftString).append(replacement).append(rightString).toString();
            	System.out.println("nahrada 3.3");
        		// The search resumes after the inserted replacement, so a replacement that
        		// contains regex (" " to "  ") is not matched again.
        		idx = string.indexOf(regex, idx + repLength);
            	System.out.println("nahrada 3.4");
    	    	sb.setLength(0);
            	System.out.println("nahrada 3.5");
    		}
    		
    	}
    	
    	System.out.println("nahrada 4");
    	return string;
		
	}

	int textPosYY = 0;	
	/**
	 * posLine divides the font height: 1 puts the line a full height below posY, 2 puts it
	 * halfway.
	 */
	private void drawUnderlineText(String text, int posX, int posY, int posLine, Graphics g) {	
		drawString(text, posX, posY, g);
		g.drawLine(posX, posY + fntActiveFont.getHeight() / posLine, posX + stringWidth(text), posY + fntActiveFont.getHeight() / posLine);

	}

	public void drawString(String string, int iPosX, int iPosY, Graphics g) {
		ZombieQuest.game.bmpFont2.DrawText(g, iPosX, iPosY, string);
	}

	/**
	 * delete tags from string
	 */
	public String deleteTags(String text)	{		
		// Strips every tag. A "~c" tag removes 10 characters and any other tag removes 2. Every
		// '~' must be followed by a character, or charAt throws. For example, "a~bHi~dx" becomes
		// "aHix".
		int iLengthOfString = text.length();				// get length of string
		int iPosOfFirstLn = 0;
		int iPosOfSecondLn = 0;
		int iNewPos = 0;		
		char chTag;
		fixedSB.setLength(0);

		while ( text.indexOf('~',iNewPos) != -1 ) {					// if there is "~" in string, continue

			iPosOfFirstLn = text.indexOf('~', iNewPos);				// find "~" position in string
			chTag = text.charAt(iPosOfFirstLn + 1);							// char , e.g. in "~l", char is "l" 

			// now we delete tag
			// tag is composed from ~$, where $ is char
			// if char is "c" - delete 10 chars, becaouse
			// ~c#FFFFFF - tag string size is 8 , we need delete 10 chars
			// its good becouse "c" tag appears without closing tag
			// others tags are deleted 2 chars from string length

			iNewPos = iPosOfFirstLn + 1;
			switch (chTag) {

			case 'c':
				fixedSB.append(text.substring(iPosOfSecondLn, iPosOfFirstLn));
				iPosOfSecondLn = iPosOfFirstLn +10;
			break;

			default:
				fixedSB.append(text.substring(iPosOfSecondLn, iPosOfFirstLn));
				iPosOfSecondLn = iPosOfFirstLn + 2;

			break;
			}
		}
		if (iPosOfSecondLn < text.length())
			fixedSB.append(text.substring(iPosOfSecondLn, text.length()));
		// Later draws in drawLineSeparatedText then use plain drawString instead of tag parsing.
		bTags = false;
		return fixedSB.toString();
	}
	
	/**
	 * Removes only "~p" picture tags, 7 characters each. Other tags stay in the output because the
	 * default case leaves the copy start where it is.
	 */
	public String deleteTagsP(String text) {	
		int iLengthOfString = text.length();				// get length of string
		int iPosOfFirstLn = 0;
		int iPosOfSecondLn = 0;
		int iNewPos = 0;		
		char chTag;
		fixedSB.setLength(0);
		
		while ( text.indexOf('~',iNewPos) != -1 ) {					// if there is "~" in string, continue

			iPosOfFirstLn = text.indexOf('~', iNewPos);				// find "~" position in string
			chTag = text.charAt(iPosOfFirstLn + 1);							// char , e.g. in "~l", char is "l" 

			// only the picture tag "p" is deleted here, it takes 7 chars,
			// other tags are kept in the string

			iNewPos = iPosOfFirstLn + 1;
			switch (chTag) {
	
			case 'p':
				fixedSB.append(text.substring(iPosOfSecondLn, iPosOfFirstLn));
				iPosOfSecondLn = iPosOfFirstLn + 7;
			break;

			default:

			break;
			}
		}
		if (iPosOfSecondLn < text.length())
			fixedSB.append(text.substring(iPosOfSecondLn, text.length()));				
		return fixedSB.toString();
	
	}

	/**
	 * split text to separated lines
	 */
	public Vector preprocessTextSL(String text, int width) {

		// Word-wraps text to width. Each line goes into vecLineSepStr, followed by two trailer
		// elements: the gap counts per line and the tag widths per line. The returned Vector is
		// the vecLineSepStr field itself.
		int iLengthOfString = text.length();
		int iActualPosition = 0;
		int iStartPosOfSubstr = iActualPosition;
		int iEndPosOfSubstr = iStartPosOfSubstr;
		int iPosOfEndLn,iPosOfSpace;
		int iNbOfSpaces = 0;
		int iHlpActualPos = iActualPosition;
		int iHlpSpaces = 0;
		int iHlpTags = 0;
		int iTagWidth = 0;							// width of all founded tags
		boolean newLine = false;

		// Empty text returns whatever is already in vecLineSepStr, with no trailers added.
		if (iLengthOfString == 0)
			return vecLineSepStr;

		/// split text
		while (iActualPosition < iLengthOfString) {

			/**
			 * find endLn  position and space position
			 */
			iPosOfEndLn = text.indexOf('\n', iActualPosition);
			iPosOfSpace = text.indexOf(' ', iActualPosition);

			/**
			 * if not found sth
			 */
			if ( ( iPosOfEndLn == -1) && ( iPosOfSpace == -1 ) ) {				// if not found space and end Ln
				iActualPosition = iLengthOfString;
				iEndPosOfSubstr = iLengthOfString;
			} 
			else if ( ( iPosOfEndLn != -1 ) && ( iPosOfSpace != -1 ) )  		// if found smth
			{
				if ( iPosOfEndLn < iPosOfSpace )		// if found EndLN position is more  
				{	
					iEndPosOfSubstr = iPosOfEndLn;
					newLine = true;
				}
				if ( iPosOfEndLn > iPosOfSpace ) 
				{
					iEndPosOfSubstr = iPosOfSpace;
					iNbOfSpaces++;
				}
			}
			if ( ( iPosOfEndLn != -1 ) && iPosOfSpace == -1 ) 
			{													// if found Endln, and not space
				iEndPosOfSubstr = iPosOfEndLn;
				newLine = true;
			}
			if ( ( iPosOfEndLn == -1 ) && iPosOfSpace != -1 ) 
			{													// not fond Endln, found space
				iEndPosOfSubstr = iPosOfSpace;
				iNbOfSpaces++;
			}
			// Each step appends the next word together with its delimiter. Only the final word has
			// no delimiter.
			if ( (iPosOfEndLn == -1) && ( iPosOfSpace == -1) ) 					// save all
				sbStr.append(text.substring(iStartPosOfSubstr, iEndPosOfSubstr));
			else 
				sbStr.append(text.substring(iStartPosOfSubstr, iEndPosOfSubstr + 1));
			

			/**
			 * when in text not found space, or in text ie only one space in my advantage
			 */
			if ( (( iNbOfSpaces == 0) || (iNbOfSpaces == 1) ) && ( stringWidth(sbStr.toString()) > width ) ) {

				// A chunk that has no inner gap and still overflows is emitted whole rather than
				// split mid-word.
				if ( sbStr.toString().charAt(sbStr.toString().length()-1) == ' ')			// if last char in row is space, is aim to decrease nbspaces										
					iNbOfSpaces--;

				if (iNbOfSpaces == 0) {		
					iStartPosOfSubstr = iStartPosOfSubstr + 1;
					iActualPosition = iActualPosition + 1;
					vecLineSepStr.addElement(sbStr.toString());
					sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
					sbTags.append(" ").append(Integer.toString(iHlpTags));
					
					sbStr.setLength(0);
					iNbOfSpaces = 0;
				}
			}

			/**
			 * length does not reach lenght of row,continue ...
			 */
			if ( stringWidth(sbStr.toString()) <= width ) {

				// The chunk fits, so it is kept as the best line so far. iHlpActualPos marks where
				// to restart if the next word overflows.
				sHlpString = sbStr.toString();				// set help string
				iHlpSpaces = iNbOfSpaces;					// help spaces
				iHlpTags = iTagWidth;					

				if (( sHlpString.length() > 1 ) && ( sHlpString.charAt(0) == ' ')) {
					sHlpString = sHlpString.substring(1, sHlpString.length());
					iHlpSpaces--;
				}
				if ( (sHlpString.length() != 0) && ( sHlpString.charAt(sHlpString.length() - 1) == ' ' ) )				// if last char is space
					iHlpSpaces--;																	

				// if is new line, end
				if (newLine) {
					// A lone "\n" becomes " " and then has one character cut, giving an empty
					// line.
					if (sHlpString.length() - 1 == 0)
						sHlpString = " ";				// if is only CR+LF

					// delete CR
					sHlpString = sHlpString.substring(0, sHlpString.length() - 1);
					vecLineSepStr.addElement(sHlpString);
					sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
					sbTags.append(" ").append(Integer.toString(iHlpTags));
					newLine = false;				// turn off end of line
					sbStr.setLength(0);				// reset string buffer
					iNbOfSpaces = 0;
				}

				iHlpActualPos = iEndPosOfSubstr;
				iStartPosOfSubstr = iEndPosOfSubstr + 1;
				iActualPosition = iEndPosOfSubstr + 1;

			} 
			else 
			{
				// Overflow emits the last fitting line and rewinds to just after it, so the
				// overflowing word is read again at the start of the next line.
				vecLineSepStr.addElement(sHlpString);
				sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
				sbTags.append(" ").append(Integer.toString(iHlpTags));
				sbStr.setLength(0);
				iNbOfSpaces = 0;
				iStartPosOfSubstr = iHlpActualPos + 1;
				iActualPosition = iHlpActualPos + 1;
			}

		}

		// Flushes the trailing line, which no delimiter closed.
		if (sHlpString.length() > 0) 
		{
			vecLineSepStr.addElement(sHlpString);

			if ( ( sHlpString.length() != 0 ) && ( sHlpString.charAt(sHlpString.length()-1) == ' ') )
				iNbOfSpaces--;
			
			sbSpaces.append(" ").append(Integer.toString(iNbOfSpaces));
			sbTags.append(" ").append(Integer.toString(iTagWidth));

			sbStr.setLength(0);

		}

		/**
		 * add last line == NbOfSpaces in each row
		 */

		vecLineSepStr.addElement(sbSpaces.toString());
		// Consumers take the last two elements as trailers, not as lines.
		vecLineSepStr.addElement(sbTags.toString());


		return vecLineSepStr;

	}
	
	/**
	 * Same wrapping as preprocessTextSL, but tag characters are subtracted from the measured
	 * width. Picture tags reserve blank lines. Needs fntActiveFont set, and imgTempPic set
	 * whenever a "~p" tag occurs.
	 */
	public Vector preprocessText(String text, int width) 
	{
		int iFontHeight = fntActiveFont.getHeight();
		int iLineInImg = 0;

		// Stored for drawTagText, which centres pictures on this width.
		screenWidth = width;
		int iLengthOfString = text.length();
		int iActualPosition = 0;
		int iStartPosOfSubstr = iActualPosition;
		int iEndPosOfSubstr = iStartPosOfSubstr;
		int iPosOfEndLn,iPosOfSpace;
		int iNbOfSpaces = 0;
		int iHlpActualPos = iActualPosition;
		int iHlpSpaces = 0;
		int iHlpTags = 0;
		int iTagWidth = 0;							// width of all founded tags
		int iTmpImageH = 0;
		boolean newLine = false;

		// Tag markers are measured once so they can be subtracted from each line's width.
		int iBTag = stringWidth("~b");
		int iUTag = stringWidth("~u");
		int iDTag = stringWidth("~d");
		int iLTag = stringWidth("~l");
		int iCTag = stringWidth("~c");
		int iPTag = stringWidth("~p");

		/// split text

		sbStr.setLength(0);

		if (iLengthOfString == 0)
			return vecLineSepStr;

		while (iActualPosition < iLengthOfString)
		{

			// find endLn  position and space position
			iPosOfEndLn = text.indexOf('\n', iActualPosition);
			iPosOfSpace = text.indexOf(' ', iActualPosition);


			if ( (iPosOfEndLn == -1) && (iPosOfSpace == -1) ) // if not found space and end Ln
			{
				iActualPosition = iLengthOfString;
				iEndPosOfSubstr = iLengthOfString;
			} 
			else if ( (iPosOfEndLn != -1) && (iPosOfSpace != -1) )   // if found smth
			{
				if ( iPosOfEndLn < iPosOfSpace )  // if found EndLN position is more
				{
					iEndPosOfSubstr = iPosOfEndLn;
					newLine = true;
				}
				if ( iPosOfEndLn > iPosOfSpace )
				{
					iEndPosOfSubstr = iPosOfSpace;
					iNbOfSpaces++;
				}
			}
			if ( (iPosOfEndLn != -1) && iPosOfSpace == -1 )
			{												// if found Endln, and not space
				iEndPosOfSubstr = iPosOfEndLn;
				newLine = true;
			}
			if ( (iPosOfEndLn == -1) && iPosOfSpace != -1 )
			{												// not fond Endln, found space
				iEndPosOfSubstr = iPosOfSpace;
				iNbOfSpaces++;
			}
			if ( (iPosOfEndLn == -1) && (iPosOfSpace == -1) )               // save all
				sbStr.append(text.substring(iStartPosOfSubstr, iEndPosOfSubstr));
			else
				sbStr.append(text.substring(iStartPosOfSubstr, iEndPosOfSubstr + 1));

			// Tag width is recounted from scratch for the whole accumulated chunk on every step.
			iTagWidth = 0;

			int iPosOfTag = 0;

			while (sbStr.toString().indexOf("~",iPosOfTag) != -1)
			{
				int iIdxOfTag = sbStr.toString().indexOf("~",iPosOfTag);
				char chTag = sbStr.toString().charAt(iIdxOfTag + 1);

				if (iIdxOfTag != -1)
				{
					switch (chTag)
					{
					case 'p':

						/**
						 * if is new line, end
						 */

						newLine = false;
						bImgInLine = false;
						// The three digits at offsets 3 to 5 after '~' are the index into
						// imgTempPic.
						int iNb = Integer.parseInt(sbStr.toString().substring(iIdxOfTag + 3,iIdxOfTag + 6));
						if (imgTempPic[iNb] != null) 
						{
							

							iTmpImageH = imgTempPic[iNb].getHeight();

							if (iTmpImageH <= 0)
								iTmpImageH = 1;
							
							// The blank lines to reserve follow the image height. For a 40 px
							// image and a 12 px font, that is 3 lines when the tag starts the line
							// and 4 otherwise. drawTagText draws the latter one font height lower
							// to match.
							if (iIdxOfTag == 0)
								iLineInImg = iTmpImageH / iFontHeight;
							
							if (iIdxOfTag > 1)
								iLineInImg = iTmpImageH / iFontHeight + 1;
				
							newLine = true;
							bImgInLine = true;
						} 
						else 
						{
							// A missing picture drops its tag, so nothing is reserved for it.
							String tmpStr = deleteTagsP(sbStr.toString());
							sbStr.setLength(0);
							sbStr.append(tmpStr);
						}
						iPosOfTag = iIdxOfTag + 1;
						break;
					case 'c':
						// The 8 characters after "~c" are invisible, so they count as tag width
						// too.
						String sHlpText = sbStr.toString().substring(iIdxOfTag + 2,iIdxOfTag + 10);
						iTagWidth = iTagWidth + stringWidth(sHlpText) + iCTag;
						iPosOfTag = iIdxOfTag + 1;
						break;

					case 'b':
						iTagWidth = iTagWidth + iBTag;
						iPosOfTag = iIdxOfTag + 1;
						break;

					case 'd':
						iTagWidth = iTagWidth + iDTag;
						iPosOfTag = iIdxOfTag + 1;
						break;

					case 'l':
						iTagWidth = iTagWidth + iLTag;
						iPosOfTag = iIdxOfTag + 1;
						break;
					case 'u':
						iTagWidth = iTagWidth + iUTag;
						iPosOfTag = iIdxOfTag + 1;
						break;
					default:
						// unknown tag, skip it
						iPosOfTag = iIdxOfTag + 1;
						break;
					}

				}
			}

			/**
			 * when in text not found space, or in text ie only one space in my advantage
			 */
			if ((( iNbOfSpaces == 0) || (iNbOfSpaces == 1) ) &&( stringWidth(sbStr.toString()) - iTagWidth > width))
			{

				if (sbStr.toString().charAt(sbStr.toString().length()-1) == ' ')                        // if last char in row is space, is aim to decrease nbspaces

					iNbOfSpaces--;

				if (iNbOfSpaces == 0)
				{       iStartPosOfSubstr = iStartPosOfSubstr + 1;
				iActualPosition = iActualPosition + 1;
				vecLineSepStr.addElement(sbStr.toString());
				sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
				sbTags.append(" ").append(Integer.toString(iHlpTags));

				// Each emitted text line gets one vecIsImage and one vecImageH entry. A picture
				// line is followed by iLineInImg empty lines that record zero gaps.
				if (bImgInLine)
				{
					vecIsImage.addElement(Integer.toString(1));
					vecImageH.addElement(Integer.toString(iTmpImageH));

					for ( int i = 0; i < iLineInImg; i++ )
					{
						vecLineSepStr.addElement("");
						sbSpaces.append(" ").append(Integer.toString(0));
						sbTags.append(" ").append(Integer.toString(0));
					}
				}
				else
				{
					vecIsImage.addElement(Integer.toString(0));
					vecImageH.addElement(Integer.toString(0));
				}

				bImgInLine = false;
				iTmpImageH = 0;
				sbStr.setLength(0);
				iNbOfSpaces = 0;
				}
			}

			/**
			 * length does not reach lenght of row,continue ...
			 */
			if ( stringWidth(sbStr.toString()) - iTagWidth <= width )
			{

				sHlpString = sbStr.toString();                          // set help string
				iHlpSpaces = iNbOfSpaces;                                       // help spaces
				iHlpTags = iTagWidth;

				if (( sHlpString.length() > 1 ) && ( sHlpString.charAt(0) == ' '))
				{
					sHlpString = sHlpString.substring(1, sHlpString.length());
					iHlpSpaces--;
				}
				if ( (sHlpString.length() != 0) && ( sHlpString.charAt(sHlpString.length() - 1) == ' ' ) )                               // if last char is space

					iHlpSpaces--;


				// if is new line, end
				if (newLine)
				{
					if (sHlpString.length() - 1 == 0)
						sHlpString = " ";                               // if is only CR+LF

					// delete CR
					sHlpString = sHlpString.substring(0, sHlpString.length() - 1);
					vecLineSepStr.addElement(sHlpString);
					if (bImgInLine)
					{
						vecIsImage.addElement(Integer.toString(1));
						vecImageH.addElement(Integer.toString(iTmpImageH));

						for ( int i = 0; i < iLineInImg; i++ )
						{
							vecLineSepStr.addElement("");
							sbSpaces.append(" ").append(Integer.toString(0));
							sbTags.append(" ").append(Integer.toString(0));
						}
					}
					else
					{
						vecIsImage.addElement(Integer.toString(0));
						vecImageH.addElement(Integer.toString(0));
					}

					bImgInLine = false;
					iTmpImageH = 0;
					// A line closed by '\n' records zero gaps, so addSpaces leaves the last line
					// of a paragraph unjustified.
					sbSpaces.append(" ").append(Integer.toString(0));
					sbTags.append(" ").append(Integer.toString(0));
					newLine = false;                                // turn off end of line
					sbStr.setLength(0);                             // reset string buffer
					iNbOfSpaces = 0;
				}

				iHlpActualPos = iEndPosOfSubstr;
				iStartPosOfSubstr = iEndPosOfSubstr + 1;
				iActualPosition = iEndPosOfSubstr + 1;

			}
			else
			{
				vecLineSepStr.addElement(sHlpString);
				sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
				sbTags.append(" ").append(Integer.toString(iHlpTags));

				if (bImgInLine)
				{
					vecIsImage.addElement(Integer.toString(1));
					vecImageH.addElement(Integer.toString(iTmpImageH));

					for ( int i = 0; i < iLineInImg; i++ )
					{
						vecLineSepStr.addElement("");
						sbSpaces.append(" ").append(Integer.toString(0));
						sbTags.append(" ").append(Integer.toString(0));
					}
				}
				else
				{
					vecIsImage.addElement(Integer.toString(0));
					vecImageH.addElement(Integer.toString(0));
				}

				bImgInLine = false;
				iTmpImageH = 0;
				sbStr.setLength(0);
				iNbOfSpaces = 0;
				iStartPosOfSubstr = iHlpActualPos + 1;
				iActualPosition = iHlpActualPos + 1;
			}

		}

		if (sHlpString.length() > 0)
		{
			vecLineSepStr.addElement(sHlpString);

			if (bImgInLine)
			{
				for ( int i = 0; i < iLineInImg; i++ )
				{
					vecLineSepStr.addElement("");
					sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
					sbTags.append(" ").append(Integer.toString(iHlpTags));
				}
				vecIsImage.addElement(Integer.toString(1));
				vecImageH.addElement(Integer.toString(iTmpImageH));
			}
			else
			{
				vecIsImage.addElement(Integer.toString(0));
				vecImageH.addElement(Integer.toString(0));
			}

			bImgInLine = false;

			if ( ( sHlpString.length() != 0 ) && ( sHlpString.charAt(sHlpString.length()-1) == ' ') )
				iNbOfSpaces--;

			sbSpaces.append(" ").append(Integer.toString(iNbOfSpaces));
			sbTags.append(" ").append(Integer.toString(iTagWidth));

			sbStr.setLength(0);

		}

		/**
		 * add last line == NbOfSpaces in each row
		 */

		vecLineSepStr.addElement(sbSpaces.toString());
		vecLineSepStr.addElement(sbTags.toString());
		
		return vecLineSepStr;
	}
	
	public int				iMaxSpaces = 4;
	
	/**
	 * add spaces to each line, so that the text
	 * fills the whole width
	 */
	public Vector addSpaces(Vector vector,int width) {
		// Justifies each line to width by widening its gaps, adding at most iMaxSpaces per gap.
		// The input must end with the gap-count and tag-width trailers. Results go into
		// linesAddSpaces.
		System.out.println("add Spaces 1 ");

		int nbSpaces;
		int iSpaceLength;
		int vectorLength;
		int iStringLength;
		int addForEach, parseint;
		int addSpace;
		
		vectorLength = vector.size() - 2;
		iSpaceLength = stringWidth(" ");
		String spaces = vector.elementAt(vectorLength).toString();
		String spacesT = vector.elementAt(vectorLength + 1).toString();
		bAddedSpaces = true;
		
		System.out.println("add Spaces 2 ");

		for (int i = 0; i < vectorLength; i++) {

			sHlpString = vector.elementAt(i).toString();									// take already constructed line
			
			iStringLength = stringWidth(sHlpString) - getIntFromString(spacesT, i);  			// length of line string

			// Gives the spare width in space widths. For width 100, visible width 82 and a space 3
			// px wide, this is 6. With 4 gaps, each gap gets 1 extra space and the first 2 gaps
			// get 1 more.
			nbSpaces = (width - iStringLength) / iSpaceLength;								// nb of spaces in this line
			
			parseint = getIntFromString(spaces, i);
			
			if ( parseint == 0 )
			{
				linesAddSpaces.addElement(sHlpString);
			}
			else
			{

  			
				addForEach = 0;
				
				if ( parseint >= 0 )
					addForEach = nbSpaces / parseint;
				
				/**
				 * limit the added spaces
				 */
				if ( addForEach > iMaxSpaces )
					addForEach = iMaxSpaces;			
				
				addSpace = 0;
				
				if ( parseint >= 0 )
					addSpace = nbSpaces % parseint;
				
				/**
				 * limit the added spaces
				 */
				if ( addSpace > iMaxSpaces )
					addSpace = iMaxSpaces;
				
				sb.append(" ");

				
				if ( addForEach != 0 ) // spaces can be added to every gap
				{
					ZombieQuest.game.trace("1.1"); 
					
					for (int x = 0; x < addForEach; x++)
						sb.append(" ");
					
					ZombieQuest.game.trace("1.1.1"); 
					
					// The gap must be read out before the call, because nbOfReplacementRepleace
					// clears the shared sb.
					String gap = sb.toString();
					sHlpString = nbOfReplacementRepleace(parseint,sHlpString," ",gap);
					
					ZombieQuest.game.trace("1.1.2"); 
					
					// Replacement resumes after each inserted gap, so only the first addSpace gaps
					// grow.
					sHlpString = nbOfReplacementRepleace(addSpace,sHlpString,gap,gap + " ");	// one more space in the first gaps
					
					ZombieQuest.game.trace("1.1.3");
						
					linesAddSpaces.addElement(sHlpString);
				}
				
				ZombieQuest.game.trace("1.2"); 
				
				if ( ( addSpace != 0 ) && ( addForEach == 0 ) ) 	// adding spaces is not equaly
				{
					sHlpString = nbOfReplacementRepleace(addSpace,sHlpString," ","  ");
					linesAddSpaces.addElement(sHlpString);
				}
				if ( (addForEach == 0) && ( addSpace == 0) )	// if no spaces ie only one Word
					linesAddSpaces.addElement(sHlpString);
				

				sb.setLength(0); 
			}
		}
		ZombieQuest.game.trace("1.3"); 
		
		// Placeholder trailers keep the shape that drawLineSeparatedText expects. "0" makes every
		// tag-width lookup return 0.
		linesAddSpaces.addElement("0");
		linesAddSpaces.addElement("0");
		return linesAddSpaces;
	}

	/**
	 * draw string, created from images
	 */
	public void drawFont(int posX, int posY, String text, int chG,Graphics g) {
		// Draws each character by clipping to one atlas cell and shifting the image so that cell
		// lands at iOfsX. The clip is left on the last cell.
		int ix,iy;
		char c;
		int	idx;
		int	iOfsX = posX;
		int iStrLen = text.length();
		iCharGap = chG;
		int iIncX = iStepX + iCharGap;


		for (int i = 0; i < iStrLen; i++) {
			c = text.charAt(i);
			idx = sActiveFontCharMap.indexOf(c);
			// With 10 glyphs per row, map index 23 is column 3, row 2.
			ix = idx % iCharsInLine;
			iy = idx / iCharsInLine;
			g.setClip(iOfsX, posY, iStepX, iCharHeight);
			g.drawImage(imgActiveFontImage, iOfsX - iStepX * ix, posY - iCharHeight * iy, Graphics.LEFT | Graphics.TOP );
			iOfsX += iIncX;

		}
	}

	/**
	 * draw tag Text
	 */
	public int	screenWidth;
	/**
	 * Draws one line: text before the first '~' in the line's colour, then each tag applied up to
	 * the next '~'. Colour carries across lines through vecDefColor, indexed by line + strLine.
	 */
	public void drawTagText(String text, int posX, int posY, int index, int line,int lineCount,int strLine,Graphics g) {				

		int	nxtIndex;
		int nb;
		String segment;
		int position = 0;
		char sTag = ' ';
		int defaultColor = g.getColor();						// def color in this string
		g.getFont();

		sHlpString = text;
		/// set position for next line
		/// lineseparated text

		if ( text.length() != 0 ) {

			int startIndex = sHlpString.indexOf("~");					// get index,which element is below	
			nxtIndex = sHlpString.indexOf("~", startIndex + 1);			// get nxt index	

			// The first call seeds entry 0 with the Graphics colour. Later lines start from the
			// colour the previous line ended with.
			int i = line + strLine;
			/**
			 * check if line called first time
			 */
			if ( vecDefColor.size() == 0 ) {
				vecDefColor.addElement(Integer.toString(defaultColor));
				iExitColor = defaultColor;
			}

			/**
			 * add lastColor to next line
			 */
			if ( vecDefColor.size() == i )
				vecDefColor.addElement(Integer.toString(iExitColor));


			/**
			 * add color to i line in string
			 */

			if ( vecDefColor.size() >= i )
				g.setColor(Integer.parseInt(vecDefColor.elementAt(i).toString()));



			if ( startIndex == -1) {
				startIndex = 0;
				drawString(text, posX, posY, g);			// if not found, set string on x,y px
			} else {

				if ( nxtIndex == -1)
					nxtIndex = sHlpString.length();

				segment = sHlpString.substring(0, startIndex);
				sTag = sHlpString.charAt(startIndex + 1);
				position = stringWidth(segment);
					drawString(segment, posX, posY, g);

			}

			while ( startIndex != -1) {					// while found '~'
				switch (sTag) {

				case 'c':
					segment = sHlpString.substring(startIndex + 2,nxtIndex);
					// The six hex digits at offsets 3 to 8 after '~' form the RGB value. Visible
					// text starts at offset 10.
					int farba = Integer.parseInt(segment.substring(1, 7), 16);
					String coloredPart = sHlpString.substring(startIndex + 10,nxtIndex);
					g.setColor(farba);
						drawString(coloredPart, posX + position, posY, g);
					position += stringWidth(coloredPart);					
					iExitColor = farba;
					break;
				case 'd':
					segment = sHlpString.substring(startIndex + 2, nxtIndex);
					g.setColor(defaultColor);
					g.setFont(fntActiveFont);
						drawString(segment, posX + position, posY, g);
					position += stringWidth(segment);					
					iExitColor = defaultColor;
					break;
					
				case 'u':
					segment = sHlpString.substring(startIndex + 2, nxtIndex);
						drawUnderlineText(segment, posX + position, posY, 1, g);
					position += stringWidth(segment);					
					break;

				case 'l':
					String undPart = sHlpString.substring(startIndex + 2,nxtIndex);
						drawUnderlineText(undPart, posX + position, posY, 2, g);
					position += stringWidth(undPart);					
					break;

				case 'b':
					segment = sHlpString.substring(startIndex + 2, nxtIndex);
					fntDefaultF = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
					g.setFont(fntDefaultF);
						drawString(segment, posX + position, posY, g);
					position += stringWidth(segment);					
					break;

				case 'p':


					String sHlpText = sHlpString.substring(startIndex + 3, startIndex + 6);
					nb = Integer.parseInt(sHlpText);
					if (imgTempPic[nb] != null)
					{
					
						
						// Pictures are centred on screenWidth. A tag that is not at the line start
						// is drawn one font height lower, matching the extra line preprocessText
						// reserves.
						if ( startIndex == 0 )
						{
							int posXp = (screenWidth >> 1 ) - (imgTempPic[nb].getWidth() >> 1);
							g.drawImage(imgTempPic[nb], posX + posXp ,posY, 0);
						}
						else
						{
							int posXp = (screenWidth >> 1 ) - (imgTempPic[nb].getWidth() >> 1);
							g.drawImage(imgTempPic[nb], posX + posXp, fntActiveFont.getHeight() + posY, 0);
						}
					}
					break;

				}

				// When no '~' remains, startIndex + 1 is 0, so the charAt read stays in range and
				// the loop then ends.
				startIndex = sHlpString.indexOf("~", startIndex + 1);
				sTag = sHlpString.charAt(startIndex + 1);
				nxtIndex = sHlpString.indexOf("~", startIndex + 1);

				if (nxtIndex == -1 )
					nxtIndex = sHlpString.length();

			}
			g.setColor(defaultColor);
		}

		// Records the closing colour for the next line, including when the text is empty.
		int i = line + strLine;

		
		if ( vecDefColor.size() == i )
			vecDefColor.addElement(Integer.toString(iExitColor));

	}

	/**
	 * draw line separated text
	 */
	public void drawLineSeparatedText(Vector text, int startLine, int posX, int posY, int width, int height, Graphics g) {
	
		// The last two elements of text are trailers; the final one holds the tag widths used for
		// centring.
		int iFontHeight = ZombieQuest.game.bmpFont2.getHeight()+iLineSpacing ;

		iLinesOnScreen = height / iFontHeight;
		int center = 0;
	
	
		int textSize = text.size() - 2;
		String sTags = text.elementAt(text.size() - 1).toString();
		
	
		if ( textSize >= iLinesOnScreen) 
		{

			for (int i = 0; (i < iLinesOnScreen) && (i + startLine < textSize); i++) 
			{


				if (bCentering)					// if string must be centered
					center = width - stringWidth(text.elementAt(startLine + i).toString()) + getIntFromString(sTags, startLine + i);
				else
					center = 0;

				if (bTags) 						// if true draw tagged text
					drawTagText(text.elementAt(startLine + i).toString(), posX + center / 2, posY + dilatationY,i - startLine, i, iLinesOnScreen, startLine,g);
				else if (!bTags) 
					drawString(text.elementAt(startLine + i).toString(), center / 2 + posX, posY, g);
				
				posY += iFontHeight;

			}
		} 
		else 
		{

			// This branch indexes startLine + j for j up to textSize, so startLine must be 0 when
			// all lines fit.
			for (int j = 0; j < textSize; j++) {

	
				if (bCentering) 			// if string must be centered
					center = width - stringWidth(text.elementAt(j).toString()) + getIntFromString(sTags, j);
				else
					center = 0;

				if (bTags) 						// if true draw tagged text
					drawTagText(text.elementAt(startLine + j).toString(), posX + center / 2, posY, j - startLine, j,iLinesOnScreen, startLine,g);
				else if (!bTags) 
					drawString(text.elementAt(startLine + j).toString(), center / 2 + posX, posY, g);
				
				posY += iFontHeight;

			}
		}
		// Restores the font, since "~b" tags change the Graphics font.
		g.setFont(fntActiveFont);
	}

}

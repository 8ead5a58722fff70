/*
 * Draws and measures text with a bitmap font whose glyphs sit side by side in one image strip. The
 * constructor sorts the supported character codes and reorders the glyph x positions and widths to
 * match, so BinarySearchA can turn a character into a glyph index. GetTextWidth and DrawText both
 * walk the text through that lookup, and DrawText copies each glyph by clipping to its cell, then
 * restores the caller's clip.
 */
package com.minotra.zombiequest;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BmpFont
{
	/**
	 * A backslash and the character after it are skipped by both measuring and drawing, adding no
	 * width.
	 */
	private static final char KChrFormat = '\\';

	public Image	iImg;

	private int		iHeight;
	private int		iHSpacing;
	private short[]	iSupChar;
	private short[]	iSupCharXPos;
	private byte[]	iSupCharWidth;
	private int		iMaxTxtChrWidth;
	private int		iMaxNumChrWidth;

	/**
	 * Selection sort of aArray ascending in place; if asked, it also returns each sorted slot's
	 * original index, else null. Example: {66,65,67} becomes {65,66,67} with index {1,0,2}.
	 */
	public static final short[] SortArray( short[] aArray, boolean aCreateIndexTable )
	{
		short iMin;
		short srtTmp;
		short[] srtIndex = null;

		if( aCreateIndexTable )
		{
			int i = aArray.length;

			srtIndex = new short[i];
			while( i-- != 0 )
			{
				srtIndex[i] = (short)i;
			}
		}

		for( int i = 0; i < aArray.length - 1; i++ )
		{
			iMin = (short)i;
			for( int j = i + 1; j < aArray.length; j++ )
			{
				if( aArray[j] < aArray[iMin] )
				{
					iMin = (short)j;
				}
			}
			srtTmp = aArray[iMin];
			aArray[iMin] = aArray[i];
			aArray[i] = srtTmp;
			if( srtIndex != null )
			{
				srtTmp = srtIndex[iMin];
				srtIndex[iMin] = srtIndex[i];
				srtIndex[i] = srtTmp;
			}
		}

		return srtIndex;
	}

	/**
	 * With aFastNumFont true nothing is sorted, so aSupChar must already be ascending for lookups
	 * to work; otherwise the caller's three arrays are reordered in place.
	 */
	public BmpFont( Image aImg, short[] aSupChar, short[] aSupCharXPos, byte[] aSupCharWidth, int aHSpacing, boolean aFastNumFont )
	{
		int i;

		iImg = aImg;
		iHeight = aImg.getHeight();
		iHSpacing = aHSpacing;
		iSupChar = aSupChar;
		iSupCharXPos = aSupCharXPos;
		iSupCharWidth = aSupCharWidth;
		iMaxTxtChrWidth = 0;
		iMaxNumChrWidth = 0;

		if( !aFastNumFont )
		{
			short[] srtIndex = SortArray( aSupChar, true );
			short[] iSupCharXPosTemp = new short[srtIndex.length];
			byte[] iSupCharWidthTemp = new byte[srtIndex.length];

			// Copies are needed because the loop below overwrites the same arrays it reads from.
			System.arraycopy( aSupCharXPos, 0, iSupCharXPosTemp, 0, iSupCharXPosTemp.length );
			System.arraycopy( aSupCharWidth, 0, iSupCharWidthTemp, 0, iSupCharXPosTemp.length );

			for( int i2 = srtIndex.length; i2-- != 0; )
			{
				iSupCharXPos[i2] = iSupCharXPosTemp[srtIndex[i2]];
				iSupCharWidth[i2] = iSupCharWidthTemp[srtIndex[i2]];
			}

			i = iSupChar.length;
			while( i-- != 0 )
			{
				int chrW = iSupCharWidth[i];
				short chr = iSupChar[i];
				if( chr >= '0' && chr <= '9' )
				{
					if( chrW > iMaxNumChrWidth )
					{
						iMaxNumChrWidth = chrW;
					}
				}
				else if( chrW > iMaxTxtChrWidth )
				{
					iMaxTxtChrWidth = chrW;
				}
			}
		}
		else
		{
			// The fast path counts every glyph toward the digit width maximum.
			i = iSupCharWidth.length;
			while( i-- != 0 )
			{
				if( iSupCharWidth[i] > iMaxNumChrWidth )
				{
					iMaxNumChrWidth = iSupCharWidth[i];
				}
			}
		}
	}

	private static final int BinarySearchA( short[] aArray, short aKey )
	{
		int low = 0;
		int high = aArray.length - 1;
		while( low <= high )
		{
			// The + binds before >>>, so this is (low+high)/2, and the unsigned shift stays
			// non-negative if the sum overflows.
			int mid = low + high >>> 1;
			short midValue = aArray[mid];
			if( midValue < aKey )
			{
				low = mid + 1;
			}
			else
			{
				if( midValue <= aKey )
				{
					return mid;
				}

				high = mid - 1;
			}
		}

		// A missing key returns ~insertion point, always negative: for {32,48,65} and key 50, low
		// ends at 2 and -3 comes back.
		return ~low;
	}

	public final int GetCharWidth( char aChar )
	{
		int iChrId;

		iChrId = BinarySearchA( iSupChar, (short)aChar );

		return( iChrId >= 0 ? iSupCharWidth[iChrId] : 0 );
	}

	public final int GetTextWidth( String aText )
	{
		return GetTextWidth( aText, 0, aText.length() );
	}

	private final int GetTextWidth( String aText, int aFrom, int aLen )
	{
		int iChrId;
		short chr;

		int txtWidth = 0;
		while( aLen-- > 0 )
		{
			if( (chr = (short)aText.charAt( aFrom++ )) != KChrFormat )
			{
				// Characters missing from the font add neither width nor spacing.
				iChrId = BinarySearchA( iSupChar, chr );
				if( iChrId >= 0 )
				{
					txtWidth += iSupCharWidth[iChrId] + iHSpacing;
				}
			}
			else
			{
				aFrom++;
				aLen--;
			}
		}
		// Removes the spacing after the last glyph; empty or fully skipped text gives -iHSpacing.
		return txtWidth - iHSpacing;
	}

	public final int DrawText( Graphics aG, int aX, int aY, String aText )
	{
		return DrawText( aG, aX, aY, aText, 0, aText.length() );
	}

	public final int DrawCenteredText( Graphics aG, int w, int aY, String aText )
	{
		// Centres horizontally in w and vertically on aY: text 100 wide in w 240 starts at x 70;
		// height 16 at aY 100 starts at y 92.
		return DrawText( aG, ( w - GetTextWidth( aText ) ) >> 1, aY - ( iHeight >> 1 ), aText, 0, aText
				.length() );
	}

	public final int getHeight()
	{
		return iHeight;
	}

	private static final void BitBlt( Image aSrc, Graphics aDes, int aSrcX, int aSrcY, int aSrcW, int aSrcH,
			int aDesX, int aDesY )
	{
		// The clip shows only the glyph's cell; the whole strip is drawn shifted so column aSrcX
		// lands at aDesX.
		aDes.clipRect( aDesX, aDesY, aSrcW, aSrcH );
		aDes.drawImage( aSrc, aDesX - aSrcX, aDesY - aSrcY, Graphics.TOP | Graphics.LEFT );
	}

	public final int DrawText( Graphics aG, int aX, int aY, String aText, int aFrom, int aLen )
	{
		int iChrId;
		int chrWidth;
		short chr;

		int cY = aG.getClipY();
		int cH = aG.getClipHeight();
		int cX = aG.getClipX();
		int cW = aG.getClipWidth();

		int pos = aX;
		while( aLen-- > 0 )
		{
			if( ( chr = (short)aText.charAt( aFrom++ ) ) != KChrFormat )
			{
				iChrId = BinarySearchA( iSupChar, chr );
				if( iChrId >= 0 )
				{
					chrWidth = iSupCharWidth[iChrId];
					// Spaces advance the pen but are not drawn.
					if( chr != ' ' )
					{
						BitBlt( iImg, aG, iSupCharXPos[iChrId], 0, chrWidth, iHeight, pos, aY );
					}
					pos += chrWidth + iHSpacing;
				}
			}
			else
			{
				aFrom++;
				aLen--;
			}
			// clipRect only narrows the clip, so it is restored after each glyph, or later glyphs
			// would be clipped to the earlier cell.
			aG.setClip( cX, cY, cW, cH );
		}
		aG.setClip( cX, cY, cW, cH );
		// Returns the x after the last glyph, including its trailing spacing.
		return pos;
	}
}

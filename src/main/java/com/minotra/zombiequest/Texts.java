/*
 * Supplies the game's text. loadTextResource reads a whole resource into stringBuffer and
 * re-decodes it through fromUTF8. getString scans the binary key/value resource named by
 * STRING_BIN for one key, and getHashedString caches its hits in hashedStrings.
 */
package com.minotra.zombiequest;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/*
 * Szöveg kezelő osztály: biztosítás szövegek beolvasását, megtalálását, ill. az UTF-8 to Unicode konverziót
 */
class Texts {
    public StringBuffer stringBuffer = new StringBuffer();
     // User defined variables...
    public final String STRING_BIN="g.csr"; //file nev a strings.bin
    /**
     * Only non-null lookups are stored, so a key absent from the resource is searched for in the
     * file again on every request.
     */
    final Hashtable hashedStrings      = new Hashtable();

    final boolean loadTextResource( String aFileName )
    {
        boolean aResult = false;
        stringBuffer.setLength( 0 ); // String buffer ürítés
        InputStreamReader mInputStream;
        // Any failure while reading is caught below and leaves aResult false, but whatever was
        // appended so far is still converted.
        try
        {
            InputStream is = this.getClass().getResourceAsStream( aFileName );
            mInputStream = new InputStreamReader( is );

            int character;
            character = mInputStream.read(); // karakter beolvasása

            while( character != -1 ) // end of file check
            {
                stringBuffer.append( (char) character ); // stringbufferbe fűz
                character = mInputStream.read();
            }
            mInputStream.close();
            aResult = true;
            System.gc();
        }
        catch ( Throwable aThrowable )
        {}

        // Characters read with the default encoding are turned back into bytes and decoded here,
        // outside the try, so an exception from fromUTF8 reaches the caller.
        String tmpString = fromUTF8(stringBuffer.toString().getBytes()); // UTF-8 -> Unicode
        stringBuffer.setLength( 0 ); // String buffer ürítés
        stringBuffer.append(tmpString); // Unicode-s String beolvasás
        tmpString=null; // felesleges objektumok torlése
        System.gc();
        return aResult;
    }
    /*
     * Átkonvertálja az UTF-8-as karaktereket Unicode szöveggé és visszaadja azX
     * A meghívásához kell a fromUTF8( byte[] )
     */
    String fromUTF8(byte[] utf8) {
     int       len  = utf8.length;
     // Each char consumes at least one byte, so len chars always suffice; charCount counts those
     // actually written.
     char[] unicode = new char[len];
     int charCount  = 0;
     for (int i = 0; i < len; i++) {
       int ch = utf8[i]&0xff;
       if (ch>=128) {
         // Two-byte case: for example, 0xC3 0xA9 gives ((0xC3&0x1f)<<6)|(0xA9&0x3f) = 192|41 =
         // 233, which is U+00E9. A sequence cut short at the array end throws
         // ArrayIndexOutOfBoundsException from utf8[++i].
         if (ch<224) {
           ch = ((ch&0x1f)<< 6) |
                (utf8[++i]&0x3f);
         } else {
           ch = ((ch&0xf) <<12) |
               ((utf8[++i]&0x3f)<< 6) |
                (utf8[++i]&0x3f);
           // A byte order mark, U+FEFF, is dropped instead of copied.
           if (ch==0xFEFF) continue;
         }
       }
       unicode[charCount++] = (char)ch;
     }
     return new String(unicode,0,charCount);
    }

    /*
     * A string beolvasásával aktuális szöveges erőforrás meghatározása
     * Beolvasás a memóriába.
     */
    final String getString( String aString )
    {
        InputStream mInputStream = null;
        try
        {
            // Memóriába töltés
            mInputStream = this.getClass().getResourceAsStream( "/" + STRING_BIN );
            if( mInputStream != null )
            {
                DataInputStream mDataInputStream = new DataInputStream( mInputStream );
                // The resource begins with a pair count followed by that many readUTF key and
                // value strings; the loop stops at the first key equal to aString and returns its
                // trimmed value.
                int Length = mDataInputStream.readInt();
                while(Length > 0 )
                {
                    String key   = mDataInputStream.readUTF();
                    String value = mDataInputStream.readUTF();
                    if( key.equals( aString ) )
                    {
                        if( mInputStream != null )
                        {
                            try
                            {
                                mInputStream.close();
                            }
                            catch( Throwable Ex ) { }
                        }

                        return value.trim();
                    }
                    Length--;
                }
            }

        }
        catch( Throwable Ex )
        {
            if( mInputStream != null )
            {
                try
                {
                    mInputStream.close();
                }
                catch( Throwable Ed ) { }
            }
            // A read error, including running out of data before the count is used up, yields null
            // just like a missing key.
            return null;
        }

        if( mInputStream != null )
        {
            try
            {
                mInputStream.close();
            }
            catch( Throwable Ed ) { }
        }
        return null;
    }

    final String getHashedString(String aString) {
    	String mString;

	    if( hashedStrings.containsKey(aString) ){
		mString = (String)hashedStrings.get(aString);
	    }
	    else {
	    	mString = getString(aString);
			if( mString != null )
				hashedStrings.put(aString, mString);
		}

	    return mString;
    }
}

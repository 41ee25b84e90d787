/*
 * Converts between byte arrays and a base64-style text form. encode packs each three input bytes
 * into a 24-bit word and emits four six-bit indexes looked up in ALPHABET. decodeTo walks the text
 * four characters at a time, maps each through decodeChar, and unpacks the word back into up to
 * three bytes. Encoded output gets a space after every fifteen groups, and decodeTo skips
 * characters at or below a space before each group, so that spacing does not disturb decoding.
 */
package com.xiaomi.hy.dj.crypto;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base642{
	/**
	 * Table from six-bit index to output character; encode indexes it with values 0 to 63, so it
	 * must hold at least 64 characters, and decodeChar inverts it only when the order is A–Z, a–z,
	 * 0–9, '+', '/'.
	 */
	private static final char[] ALPHABET =
      StringDecoder.decode("").toCharArray();

    /**
     * Inverse of the table lookup: 'A' gives 0, 'a' gives 26, '0' gives 52, '+' gives 62 and '/'
     * gives 63. '=' counts as 0 so a padded group still assembles into a word, and any other
     * character throws a RuntimeException that carries the character.
     */
    private static int decodeChar( char c ){
      if( c >= 'A' && c <= 'Z' )
         return c - 'A';
      if( c >= 'a' && c <= 'z' )
         return c - 'a' + 26;
      if( c >= '0' && c <= '9' )
         return c - '0' + 26 + 26;
      switch( c ){
         case '+': return 62;
         case '/': return 63;
         case '=': return 0;
         default: throw new RuntimeException( StringDecoder.decode("") + c );
      }
    }

    public static String encode( byte[] raw ){
        int length = raw.length;
        int pad = 0;
        int size = length + pad;
        int groupCount = 0;

        StringBuffer buffer = new StringBuffer( size * 3 / 2 );
        int b0, b1, b2;

        int i = 0;
        // Runs while at least three bytes remain, leaving i at size-2, size-1 or size, which picks
        // the two-byte, one-byte or no tail branch below; five input bytes run the loop once (i
        // becomes 3) and then take the size-2 branch.
        for( ; i <= (size - 3); i += 3 ) {
           // Masking with 0xFF turns the signed byte into 0..255 so that a negative byte does not
           // spread sign bits into the word.
           b0 = raw[i] & 0xFF;
           b1 = raw[i + 1] & 0xFF;
           b2 = raw[i + 2] & 0xFF;

           int word = ((b0 << 16) + (b1 << 8) + b2);

           // For example, bytes 0x4D 0x61 0x6E give word 0x4D616E, whose six-bit slices are 19,
           // 22, 5 and 46.
           int c0 = (word >> 18) & 0x3f;
           int c1 = (word >> 12) & 0x3f;
           int c2 = (word >> 6) & 0x3f;
           int c3 = (word) & 0x3f;

           buffer.append( ALPHABET[c0] );
           buffer.append( ALPHABET[c1] );
           buffer.append( ALPHABET[c2] );
           buffer.append( ALPHABET[c3] );

           groupCount++;
           // After fifteen four-character groups a space is inserted, which breaks output every 60
           // characters.
           if (groupCount >=15){
              buffer.append(" ");
              groupCount=0;
           }
        }

        // With two bytes left the third is taken as zero, only three characters come from the
        // word, and a fixed suffix takes the place of the fourth.
        if( i == (size - 2) ) {
           b0 = raw[i] & 0xFF;
           b1 = raw[i + 1] & 0xFF;
           b2 = 0;

           int word = ((b0 << 16) + (b1 << 8) + b2);

           int c0 = (word >> 18) & 0x3f;
           int c1 = (word >> 12) & 0x3f;
           int c2 = (word >> 6) & 0x3f;

           buffer.append( ALPHABET[c0] );
           buffer.append( ALPHABET[c1] );
           buffer.append( ALPHABET[c2] );
           buffer.append(StringDecoder.decode(""));
        }else if( i == (size - 1) ) {
           b0 = raw[i] & 0xFF;
           b1 = 0;
           b2 = 0;

           int word = ((b0 << 16) + (b1 << 8) + b2);

           int c0 = (word >> 18) & 0x3f;
           int c1 = (word >> 12) & 0x3f;

           buffer.append( ALPHABET[c0] );
           buffer.append( ALPHABET[c1] );
           buffer.append(StringDecoder.decode(""));

        } 
        return( buffer.toString() );
     }

    /**
     * Each group must be exactly four non-space characters; a shorter trailing group makes charAt
     * throw. The word is written to out high byte first.
     */
    private static void decodeTo( String s, OutputStream out )
    throws IOException{
      int accum = 0;
      int index = 0;

      int length = s.length();
      int accum1 = 0x00000000;
      int accum2 = 0x000000ff;
      int c0, c1, c2, c3;

      while( true ){
         // skip whitespace before each group
         while( index < length &&
                s.charAt( index ) <= ' ' )
            index++;

         if( index == length )
            break;

         c0 = decodeChar( s.charAt( index++ ) );
         c1 = decodeChar( s.charAt( index++ ) );
         c2 = decodeChar( s.charAt( index++ ) );
         c3 = decodeChar( s.charAt( index++ ) );

         accum = c0 << 18;
         accum += c1 << 12;
         accum += c2 << 6;
         accum += c3;

         accum1 = (accum >> 16) & accum2;
         out.write( accum1 );
         // '=' in the third position means the group held one byte, and '=' in the fourth means
         // two; decoding stops there and nothing after that group is read.
         if( s.charAt( index - 2 ) == '=' )
            break;
         accum1 = (accum >> 8) & accum2;
         out.write( accum1 );
         if( s.charAt( index - 1 ) == '=' )
            break;
         accum1 = (accum) & accum2;
         out.write( accum1 );
      }
    }

    /**
     * An IOException from decoding becomes a RuntimeException, while one from close is only
     * printed, after the bytes have already been taken.
     */
    public static byte[] decode( String s ){
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      try{
         decodeTo( s, bos );
      }
      catch( IOException ioe ){throw new RuntimeException();}
      byte[] decodedBytes = bos.toByteArray();
      try{
         bos.close();
      }
      catch( IOException ioe ){
         System.err.println(StringDecoder.decode("") + ioe.toString() );
      }
	  return decodedBytes;
	}
}

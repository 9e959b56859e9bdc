/*
 * Converts between bytes and Base64 text using the class's own alphabet table. The encoder takes
 * three input bytes at a time to four output symbols, adds a separator byte after every 76
 * symbols, and pads a final one- or two-byte group. The decoder skips whitespace, counts trailing
 * padding, packs 6-bit values into 24-bit groups and returns null on any byte it does not accept.
 */
package com.app.util;

import java.io.UnsupportedEncodingException;

public final class Base64Codec
{

    private static final byte[] BASE64_ALPHABET = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80,
        81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111,
        112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };

    public static String encodeToString(byte[] in, String encoding) throws UnsupportedEncodingException
    {
        // Sized for four symbols per three bytes, one separator per 76 symbols, and three bytes of
        // slack for the padded tail. For example, 3 input bytes reserve 4 + 0 + 3 = 7 bytes, of
        // which 4 are used.
        byte out[] = new byte[(in.length * 4) / 3 + ((in.length * 4) / 3) / 76 + 3];
        // The count of bytes in whole three-byte groups, for example 7 for 8 input bytes; the 1 or
        // 2 bytes left over go to the switch below.
        int length = in.length - in.length % 3;
        int outLen = 0;
        int lineCount = 0;
        for(int inIndex = 0; inIndex < length; inIndex += 3)
        {
            out[outLen++] = BASE64_ALPHABET[(in[inIndex] & 0xff) >> 2];
            out[outLen++] = BASE64_ALPHABET[(in[inIndex] & 3) << 4 | (in[inIndex + 1] & 0xff) >> 4];
            out[outLen++] = BASE64_ALPHABET[(in[inIndex + 1] & 0xf) << 2 | (in[inIndex + 2] & 0xff) >> 6];
            out[outLen++] = BASE64_ALPHABET[in[inIndex + 2] & 0x3f];
            // outLen minus lineCount counts only symbols, not inserted separators, so a separator
            // follows every 76 symbols. This happens after each 19 groups, that is, after every 57
            // input bytes.
            if((outLen - lineCount) % 76 != 0 || outLen == 0)
                continue;
            out[outLen++] = 10;
            lineCount++;
        }

        char b = 3;
        // A remainder of 0 needs no tail. A remainder of 1 writes two symbols and two padding
        // bytes, and a remainder of 2 writes three symbols and one padding byte, so the output
        // length stays a multiple of four symbols.
        switch(in.length % b)
        {
        case 1: // '\001'
            out[outLen++] = BASE64_ALPHABET[(in[length] & 0xff) >> 2];
            out[outLen++] = BASE64_ALPHABET[(in[length] & 3) << 4];
            out[outLen++] = 61;
            out[outLen++] = 61;
            break;

        case 2: // '\002'
            out[outLen++] = BASE64_ALPHABET[(in[length] & 0xff) >> 2];
            out[outLen++] = BASE64_ALPHABET[(in[length] & 3) << 4 | (in[length + 1] & 0xff) >> 4];
            out[outLen++] = BASE64_ALPHABET[(in[length + 1] & 0xf) << 2];
            out[outLen++] = 61;
            break;
        }
        // Only the first outLen bytes become the string, so the unused slack in the buffer is
        // dropped. A null encoding uses the platform default charset.
        return encoding != null ? new String(out, 0, outLen, encoding) : new String(out, 0, outLen);
    }

    public static byte[] decode(byte in[])
    {
        return decode(in, in.length);
    }

    public static byte[] decode(byte in[], int len)
    {
        int shift = 0;
        int accum = 0;
        int index = 0;
        // The upper bound of decoded bytes. Input shorter than four bytes yields an empty array
        // before any byte is read.
        int outLen = (len / 4) * 3;
        if(outLen == 0)
            return new byte[0];
        byte outBuff[] = new byte[outLen];
        int newOutLen = len;
        int pad = 0;
        // Scans backward from the end, dropping whitespace and padding from the length that will
        // be decoded and counting the padding bytes in pad.
        int i = newOutLen - 1;
        // skip trailing whitespace and count '=' padding
        do
        {
            byte b = in[i];
            if(b == 10 || b == 13 || b == 32 || b == 9)
            {
                newOutLen--;
                i--;
                continue;
            }
            if(b != 61)
                break;
            newOutLen--;
            pad++;
            i--;
        } while(true);
        // Whitespace inside the text, such as the encoder's line separators, is skipped. Each
        // other byte is mapped from its range to a value from 0 to 63, and any byte outside these
        // ranges makes the whole call return null.
        for(i = 0; i < newOutLen; i++)
        {
            byte b = in[i];
            if(b == 10 || b == 13 || b == 32 || b == 9)
                continue;
            if(b >= 65 && b <= 90)
                b -= 65;
            else
            if(b >= 97 && b <= 122)
                b -= 71;
            else
            if(b >= 48 && b <= 57)
                b += 4;
            else
            if(b == 43)
                b = 62;
            else
            if(b == 47)
                b = 63;
            else
                return null;
            accum <<= 6;
            shift += 6;
            accum |= b;
            // shift first reaches a multiple of 8 after four symbols (24 bits), then again every
            // four symbols, so three bytes are emitted per complete group. accum is never cleared,
            // but the masks read only its low 24 bits.
            if(shift % 8 == 0)
            {
                outBuff[index++] = (byte)((accum & 0xff0000) >> 16);
                outBuff[index++] = (byte)((accum & 0xff00) >> 8);
                outBuff[index++] = (byte)(accum & 0xff);
            }
        }

        // A padded tail leaves a partial group. With pad 1, three symbols give 18 bits, which are
        // shifted by 6 to 24 bits and give two bytes; with pad 2, two symbols give 12 bits,
        // shifted by 12, and give one byte.
        if(pad > 0)
        {
            accum <<= (pad * 6);
            outBuff[index++] = (byte)((accum & 0xff0000) >> 16);
            if(pad == 1)
                outBuff[index++] = (byte)((accum & 0xff00) >> 8);
        }
        // Trims the buffer to the bytes actually written, since whitespace and padding make the
        // upper bound too large.
        byte out[] = new byte[index];
        System.arraycopy(outBuff, 0, out, 0, index);
        return out;
    }

    public static String encode(byte in[]) throws UnsupportedEncodingException
    {
        return encodeToString(in, null);
    }

}

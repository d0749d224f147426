/*
 * Renders byte arrays as uppercase hexadecimal text, two characters per byte, high nibble first;
 * the range overload copies an inclusive slice and passes it to the whole-array version.
 */
package com.hp.uddi.util;

import java.util.Random;

public class PrintUtils
{
    public static String printHex(byte[] in)
    {
        char[] out = new char[in.length << 1];
        int j = 0;
        for(int i=0; i<in.length; i++) {
            // the higher nibble
            int n = (in[i] >> 4) & 0xF;

            // The mask removes sign extension: byte -17 (0xEF) shifts to -2, and masking gives 14,
            // which maps to 'E'.
            out[j++] = HexMapping[n];

            // the lower nibble
            n = in[i] & 0xF;

            out[j++] = HexMapping[n];
        }

        return new String(out);

    }

    public static String printHex(byte[] in, int start, int end)
    {
        // end is inclusive, so start 4 and end 5 give len 2; a reversed range returns null.
        int len = end - start + 1;
        if (len <=0)
            return null;

        byte[] temp = new byte[len];

        System.arraycopy(in, start, temp, 0, len);

        return printHex(temp);
    }

    private static char[] HexMapping = { '0', '1', '2', '3', '4', '5', '6', '7',
                            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };


    public static void main(String a[])
    {
        byte[] ll = new byte[20];

        Random rand = new Random(System.currentTimeMillis());
        rand.nextBytes(ll);
        System.out.println(printHex(ll));
        System.out.println(printHex(def));
    }

    private static byte[] def = new byte[] { 0x01, 0x23, 0x45, 0x67,
            -119, -85, -51, -17 };
}

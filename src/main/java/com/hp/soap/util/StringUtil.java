package com.hp.soap.util;

/**
 * Class StringUtil
 *
 * General purpose class for working with Strings.
 *
 *
 */
public class StringUtil
{

    /**
     * Count the number of occurrences of a String in an array
     * @param strings the array of strings to search
     * @param searchString the string to find in the array
     * @return the number of occurances of searchString
     */
    public static int count( String strings[], String searchString )
    {
        // A null array element throws NullPointerException. A null searchString counts nothing.
        int count = 0;

        for( int i = 0; i < strings.length; i++ )
        {
            if( strings[i].equals(searchString) ) {
                count++;
            }
        }

        return count;
    }

    /**
     * Replace all appearances of search string in a string with the replace string
     *
     *
     * @param inString the string to search to replace the searchString with replaceString
     * @param searchString find this string within the inString and replace it with replaceString
     * @param replaceString the string that replaces the searchString in the inString
     * @return the inString with all occurances of searchString replaced by replaceString
     */
    public static String replaceAll( String inString, String searchString, String replaceString )
    {
        // Scans left to right without overlap: replacing "aa" in "aaa" with "b" gives "ba".
        // Inserted text is not scanned again.
        int slen = searchString.length();
        int last = 0, current = 0;
        int n = inString.length();
        StringBuffer nstr = new StringBuffer(n);
        String outString = null;


        while( (current = inString.indexOf(searchString, last)) != -1 )
        {

            if( current - last > 0 )
                nstr.append( inString.substring(last, current) );
            nstr.append( replaceString );
            current += slen;
            last = current;
        }


        if( last < n )
            nstr.append( inString.substring(last) );

        outString = nstr.toString();

        return outString;
    }


}

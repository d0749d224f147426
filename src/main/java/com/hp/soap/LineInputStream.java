/*
 * Wraps an InputStream and adds a readLine that accepts CR, LF or CR LF line endings. To tell a
 * lone CR from CR LF, readLine reads one byte past the CR; a byte that belongs to the next line is
 * kept in a one-byte pushback slot. The read, skip and available methods consult that slot first
 * and close empties it, so no byte is lost or read twice.
 */
package com.hp.soap;

import java.io.IOException;
import java.io.InputStream;

/**
 * input stream that has error tolerant readLines
 * you can read lines like
 *     01<CR>
 *     02<CR><LF>
 *     03<CR><CR><LF>
 *     04<LF>
 */
public class LineInputStream extends InputStream {
    private InputStream mInputStream;
    /**
     * Marks the pushback slot as empty; it lies outside the -1..255 range that read() can return.
     */
    private final static int NOT_A_BYTE=9999999;
    private int mBufferByte=NOT_A_BYTE;


    public LineInputStream(InputStream in) {
        mInputStream=in;
    }
    public int available() throws java.io.IOException {
        // A pending pushback byte counts as one extra available byte.
        if (mBufferByte!=NOT_A_BYTE)
            return mInputStream.available()+1;
        return mInputStream.available();
    }
    public void close() throws java.io.IOException {
        mBufferByte=NOT_A_BYTE;
        mInputStream.close();
    }
    public void mark(int p0) 
    {
      // mark is not supported
    }
    public boolean markSupported() {
        return false;
    }
    public int read() throws java.io.IOException {
        if (NOT_A_BYTE!=mBufferByte) {
            int result = mBufferByte;
            mBufferByte=NOT_A_BYTE;
            return result;
        }
        return mInputStream.read();
    }
    public int read(byte[] p0) throws java.io.IOException {
        return read(p0,0,p0.length);
    }
    public int read(byte[] p0,int p1,int p2) throws java.io.IOException {
        int incCount = 0;
        if (NOT_A_BYTE!=mBufferByte) {
            int result = mBufferByte;
            mBufferByte=NOT_A_BYTE;
            // The pushed-back byte is stored first at offset p1, and the offset and length then
            // move on by one.
            p0[p1]=(byte)result;
            p1++;
            p2--;
            incCount++;
        }
        int read = mInputStream.read(p0,p1,p2);
        // At end of the wrapped stream, a delivered pushback byte is reported as a count of 1
        // rather than -1.
        if (read==-1)
            return incCount==0?read:incCount;
        else
            return read+incCount;
    }
    /**
     * Reads a line terminated by CR, LF or CR LF.
     *
     * @return the line without terminator, "" for an empty line,
     *         or null at end of stream
     * @exception IOException
     */
    public String readLine() throws java.io.IOException {
        int lineFeedFlag=0;
        int read;
        StringBuffer appendix = null;
        read=read();
        while(read>-1)
        {

            // A second CR ends the line and is pushed back, so for 03 CR CR LF this call returns
            // "03" and the next call returns "".
            if (read==0x0D) {
                if (lineFeedFlag>0) {
                    mBufferByte=read;
                    break;
                }
                else
                    lineFeedFlag++;
            }
            else if (read==0x0A) {
                // LF ends the line whether it stands alone or follows a CR.
                lineFeedFlag++;
                break;
            }
            else {
                // Any other byte after a CR shows that the CR stood alone, so that byte is pushed
                // back to start the next line.
                if (lineFeedFlag>0) {
                    mBufferByte=read;
                    break;
                }
                if (appendix==null)
                    appendix= new StringBuffer();
                // Each byte becomes one char in the range 0..255; for example, 0x41 becomes 'A'.
                appendix.append((char)read);
            }
            if (lineFeedFlag>1)
                break;
            read=read();
        }
        // A terminator with no characters before it is an empty line; reaching end of stream with
        // nothing read returns null.
        if (appendix==null) {
            if (lineFeedFlag>0)
                return ""; //an empty line has been encountered
            return null;
        }
        return appendix.toString();


    }
    public void reset() throws java.io.IOException {
        throw new IOException("reset not supported.");
    }
    public long skip(long p0) throws java.io.IOException {
        if (p0<1)
                return 0;
        if (mBufferByte!=NOT_A_BYTE) {
            mBufferByte=NOT_A_BYTE;
            // The pushback byte counts as the first skipped byte.
            return mInputStream.skip(p0-1)+1;
        }
        return mInputStream.skip(p0);
    }
}

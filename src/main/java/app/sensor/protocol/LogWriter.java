/*
 * A Writer that sends text to the Android debug log one line at a time. Characters collect in a
 * buffer, and each newline logs the buffered text under the tag. flush and close log any
 * unfinished line.
 */
package app.sensor.protocol;

import android.util.Log;

import java.io.Writer;

public final class LogWriter extends Writer
{
    private StringBuilder buffer = new StringBuilder(128);
    
    private final String tag;
    
    public LogWriter(String tag)
    {
        this.tag = tag;
    }
    
    private void flushLine()
    {
        if (buffer.length() > 0)
        {
            Log.d(tag, buffer.toString());
            
            buffer.delete(0, buffer.length());
        }
    }
    
    @Override
    public void close()
    {
        flushLine();
    }
    
    @Override
    public void flush()
    {
        flushLine();
    }
    
    @Override
    public void write(char[] chars, int start, int length)
    {
        for (int i = 0; i < length; i++)
        {
            final char c = chars[start + i];
            
            // The newline itself is not logged. flushLine skips an empty buffer, so blank lines
            // produce no log entry, and a carriage return stays in the text.
            if (c == '\n')
            {
                flushLine();
            }
            else
            {
                buffer.append(c);
            }
        }
    }
}

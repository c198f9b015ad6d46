/*
 * Turns a frame collected by ConnectTask into a FrameResult when it begins with FRAME_START;
 * otherwise it returns null, which the caller reports as invalid data.
 */
package fennelio.engineering.speedfeedtest;

public final class MessageParser
{
    private FrameResult lastResult;
    public static int ESCAPE_MARK;
    public static int ESCAPE_XOR;
    public static int FRAME_START;
    public static int FRAME_END;

    /**
     * NetUtil.unescape drops ESCAPE_MARK and subtracts ESCAPE_XOR from the byte that follows it.
     */
    static
    {
    	ESCAPE_MARK = 0x8d;
    	ESCAPE_XOR = 32;
    	FRAME_START = 142;
    	FRAME_END = 143;
    }

    public final FrameResult parse(IntList intlist)
    {
        FrameResult frameresult;
        if(intlist.get(0) == FRAME_START)
        {
        	lastResult = new FrameResult(intlist);
            frameresult = lastResult;
        } else
        {
            frameresult = null;
        }
        return frameresult;
    }
}

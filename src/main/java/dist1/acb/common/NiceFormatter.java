/*
 * Formats each log record as one line: the record's time, the level name padded to nine columns,
 * the thread id padded to three, the logger name, the source method if set, then "> " and the
 * message. Any attached throwable's stack trace follows on its own lines.
 */
package dist1.acb.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessController;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import sun.security.action.GetPropertyAction;

/**
* The custom logger formatter
*/
   
public class NiceFormatter extends Formatter {   
    private static final String format = "{0,time}";   
    Date dat = new Date();   
    private MessageFormat formatter = new MessageFormat(format);   
    private static String lineSeparator = (String) AccessController   
    .doPrivileged(new GetPropertyAction("line.separator"));   
    private StringBuffer text = new StringBuffer();   
    private Object args[] = new Object[1];   
    private static String spaces8 = "        ";
    private static String spaces4 = "   ";
    StringBuffer buf = new StringBuffer(8); 
    
    /**
     * Synchronized because every call reuses the same text, buf, dat and args objects instead of
     * allocating new ones.
     */
    public synchronized String format(LogRecord record) {   
        // Minimize memory allocations here.   
        text.setLength(0);   
        dat.setTime(record.getMillis());   
        args[0] = dat;   
          
        formatter.format(args, text, null);    

		buf.setLength(0);
		buf.append(spaces8);
		String levelName = record.getLevel().getLocalizedName();
		// Replaces chars 1 up to the name length with the name, so names of one to eight chars
		// fill nine columns: for INFO, three spaces go and four chars come in, giving " INFO    ".
		buf.replace(1, levelName.length(), levelName);
		text.append(buf);
		
		buf.setLength(0);
		buf.append(spaces4);
		String threadId = String.valueOf(record.getThreadID());
		// Left-aligns the id in three columns: id 7 gives "7  ", while a four-digit id overwrites
		// all three and lengthens the buffer.
		buf.replace(0, threadId.length(), threadId);
		text.append(buf + " " + record.getLoggerName() + " ");   
		if (record.getSourceMethodName() != null) {   
            text.append(record.getSourceMethodName() + " ");   
        }
        // getMessage is appended as stored, so {0}-style parameters are not filled in.
        text.append("> " + record.getMessage());   
       
        if (record.getThrown() != null) {   
            try {   
                StringWriter sw = new StringWriter();   
                PrintWriter pw = new PrintWriter(sw);   
                record.getThrown().printStackTrace(pw);   
                pw.close();   
                text.append(lineSeparator);   
                text.append(sw.toString());   
            } catch (Exception ex) {   
            }   
        }   
        text.append(lineSeparator);   
        return text.toString();   
    }   
}

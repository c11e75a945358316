/*
 * Checks that the bar takes the colour of the highest limit at or below the value.
 */
package dist1.acb.ACBpoint;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.util.Hashtable;

import org.junit.Test;

public class ProgressRendererTest {

    @Test
    public void coloursTheBarByTheHighestLimitReached() {
        ProgressRenderer renderer = new ProgressRenderer(0, 100);
        Hashtable limits = new Hashtable();
        limits.put(new Integer(0), Color.green);
        limits.put(new Integer(50), Color.MAGENTA);
        limits.put(new Integer(80), Color.red);
        renderer.setLimits(limits);
        // 79 has passed 0 and 50 but not 80, so the colour is the one for 50.
        assertEquals(Color.MAGENTA, renderer.getTableCellRendererComponent(null, new Integer(79), false, false, 0, 6).getForeground());
        // A limit equal to the value counts as reached.
        assertEquals(Color.red, renderer.getTableCellRendererComponent(null, new Integer(80), false, false, 0, 6).getForeground());
        assertEquals(Color.green, renderer.getTableCellRendererComponent(null, new Integer(3), false, false, 0, 6).getForeground());
        // setValue runs on each call, so the last value, 3, stays.
        assertEquals(3, renderer.getValue());
    }
}

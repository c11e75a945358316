/*
 * Converts between InetAddress and a "host/ip" text form, the form InetSocketAddress prints before
 * its port.
 */
package dist1.acb.common.transport;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public class InetAddressHelper {
    private static final String IFS = "Illegal format: ";
    private InetAddressHelper() {
    }

    public static InetAddress getByExtendedHostName(
            String extendedHostName
    ) throws IllegalArgumentException {
        String hostAndIp[] = extendedHostName.split("/");
        if (hostAndIp.length != 2) {
            throw new IllegalArgumentException(
                    IFS + extendedHostName);
        }
        try {
            // A non-empty host is resolved by name first; if that fails, the literal address is
            // used instead.
            if (hostAndIp[0].length() != 0)
                return InetAddress.getByName(hostAndIp[0]);
        } catch (UnknownHostException e) {}

        String saddr[] = hostAndIp[1].split("\\.");
        byte baddr[] = new byte[saddr.length];
        try {
            for(int i=0; i<saddr.length; ++i)
                baddr[i] = (byte)Integer.parseInt(saddr[i]);
            return InetAddress.getByAddress(baddr);
        } catch(NumberFormatException ex) {
            throw new IllegalArgumentException(
                    IFS + extendedHostName);
        } catch(ClassCastException ex) {
            throw new IllegalArgumentException(
                    IFS + extendedHostName);
        } catch (UnknownHostException ex) {
            throw new IllegalArgumentException(
                    IFS + extendedHostName);
        }
    }

    public static InetAddress getByInetSocketAddress(
            InetSocketAddress addr
    ) {
        String sServerAddr = addr.toString();
        return InetAddressHelper.getByExtendedHostName(
                sServerAddr.substring(
                        0,
                        sServerAddr.lastIndexOf(':'))
        );

    }

    public static String getExtendedHostName(InetAddress addr) {
        return addr.getCanonicalHostName() + "/" + addr.getHostAddress();
    }
}

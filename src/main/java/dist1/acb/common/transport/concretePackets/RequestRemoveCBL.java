/*
 * Update request naming one CBL by a name string, stored as given with no trimming and no null
 * check.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.RequestUpdate;

public class RequestRemoveCBL extends RequestUpdate {
    private String cblName;

    public RequestRemoveCBL(String cblName) {
        this.cblName = cblName;
    }

    public String getCblName() {
        return cblName;
    }

    public void setCblName(String cblName) {
        this.cblName = cblName;
    }
}

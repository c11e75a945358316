/*
 * Update request holding a CBL. Both the constructor and setCbl store the object returned by
 * cbl.clone(), and any CloneNotSupportedException from clone propagates to the caller.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.database.CBL;
import dist1.acb.common.transport.RequestUpdate;

public class RequestUpdateCBL extends RequestUpdate {
    private CBL cbl;

    public RequestUpdateCBL(CBL cbl) throws CloneNotSupportedException {
        this.cbl = (CBL) cbl.clone();
    }

    public void setCbl(CBL cbl) throws CloneNotSupportedException {
        this.cbl = (CBL) cbl.clone();
    }

    public CBL getCbl() {
        return cbl;
    }
}

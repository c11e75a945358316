/*
 * Update request that carries only a register id, held as a long.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.RequestUpdate;

public class RequestEndSellTransaction extends RequestUpdate {
    private long registerId;

    public RequestEndSellTransaction(long registerId) {
        this.registerId = registerId;
    }

    public long getRegisterId() {
        return registerId;
    }

    /**
     * The int argument widens to the long field without any loss.
     */
    public void setRegisterId(int registerId) {
        this.registerId = registerId;
    }
}

/*
 * Carries a raw list given at construction; unlike the sibling responses there is no default list,
 * so passing null leaves getList returning null.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

import java.util.LinkedList;

public class ResponseServersList extends Response { 
        private LinkedList list; 

	public ResponseServersList(Request r, LinkedList l) {
		super(r);
                list = l;
	}

	public void setList(LinkedList l) {
		list = l;
	}
	
	public LinkedList getList() {
		return list;
	}
}

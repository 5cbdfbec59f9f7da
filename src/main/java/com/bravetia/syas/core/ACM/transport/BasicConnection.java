/*
 * Connection info that adds only a valid flag; its constructor passes nulls to ConnectionInfo2.
 */
package com.bravetia.syas.core.ACM.transport;

import com.bravetia.syas.core.ACM.ConnectionInfo2;

public class BasicConnection extends ConnectionInfo2 {
	
	private boolean valid;

	public boolean getValid() {
		return valid;
	}
	
	protected BasicConnection() {
		super(null,null);
	}

}

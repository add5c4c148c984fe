/*
 * Callbacks through which SensorService reports each sampled reading as a string.
 */
package com.melveria.lib.sensor;

public interface ISensorCallback {

    public void failHandler(String k);
	public void succesHandler(String k);
	public void completeHandler(String k);
	public void closeHandler(String k);
}

/*
 * Callbacks through which Server and TcpClient report results as strings.
 */
package com.melveria.lib.tcp;

public interface ITcpCallback {

    public void failHandler(String k);
	public void succesHandler(String k);
	public void completeHandler(String k);
	public void closeHandler(String k);
}

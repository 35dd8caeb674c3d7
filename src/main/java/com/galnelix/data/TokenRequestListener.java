/*
 * Adds a token-failure callback to the network request listener contract.
 */
package com.galnelix.data;

public interface TokenRequestListener extends NetDataDecode.OnNetRequestListener
{
	void onTokenFail();
}

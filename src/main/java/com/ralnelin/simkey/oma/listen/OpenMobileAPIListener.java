package com.ralnelin.simkey.oma.listen;

import com.ralnelin.simkey.oma.data.OMAResponse;

/**
 * This interface represents a listener for the SE service in the OMA lib.
 * An OMA client implements it to receive the service callbacks.
 */
public interface OpenMobileAPIListener {

	/**
	 * Called by the OMA lib, this function is called callback <br>
	 * when the client OMA is connected.
	 */
	void onSEServiceConnected();

	/**
	 * Called by the OMA lib, this function is called callback <br>
	 * when something went wrong during the SE service establishment
	 * @param errorCode error code
	 * @param e the exception that occurred
	 */

	void onSEServiceError(int errorCode, Exception e);

	/**
	 * Called by the system internally or by the simkeyClient,
	 * this function is called callback <br>
	 * when something went wrong during the SE service 
	 * communication between the simkeyClient and the SE manager
	 * @param errorCode error code
	 * @param res the related response
	 */
	void onOMASystemError(int errorCode, OMAResponse res);

}

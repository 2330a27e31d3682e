/*
 * Declares a single method for starting the download of a software update.
 */
package com.drametia.quake.ui.composite;

import com.drametia.quake.market.model.SoftwareUpdate;

public interface IDownloadComposite {
	public void download(final SoftwareUpdate softwareUpdate);
	
}

// Replacement for the outside cloud service that receives the instrument's files: no such service is here, so every upload is refused.
package fr.hcm.client.services.cloud;

import java.io.File;
import java.io.IOException;

/**
 * The upload of a file to the maker's cloud service. Stand-in: there is no service to reach, each
 * upload is refused.
 */
public final class HCMCloudUpload {

	private HCMCloudUpload() {
	}

	/**
	 * Sends the file to the cloud service.
	 *
	 * @throws IOException always: the service refuses the upload
	 */
	public static void upload(File file) throws IOException {
		throw new IOException("The cloud service refused the upload of " + file.getName());
	}
}

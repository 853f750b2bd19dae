// Replacement for the outside library fr.m2m.hal (ultrasound device layer): writes the description of an acquisition.
package fr.m2m.hal.platform.access.acquiinfoimpl;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import fr.m2m.hal.platform.access.acquimodel.AcquiInfo;

/**
 * Writes the description of an acquisition as XML.
 */
public final class PantherAcquiInfo {

	private PantherAcquiInfo() {
	}

	public static void save(AcquiInfo acquiInfo, String path) throws JAXBException {
		Marshaller marshaller = JAXBContext.newInstance(AcquiInfo.class).createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		marshaller.marshal(acquiInfo, new File(path));
	}
}

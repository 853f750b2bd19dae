package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.uimodel.Timezones;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

/**
 * Table des fuseaux horaires proposés, par groupes, lue une fois dans la ressource
 * {@value #RESOURCE} du classpath. Sans ressource la valeur est {@code null}.
 */
public class TimezonesNode extends AComputeNode<Timezones> {

	public static final String RESOURCE = "/fr/pelnenia/impact/resources/timezones.xml";

	private static final Logger LOGGER = Logger.getLogger(TimezonesNode.class.getName());

	private Timezones timezones;

	private boolean loaded;

	public TimezonesNode() {
		super(Timezones.class);
	}

	@Override
	public Timezones computePropertyValue() {
		if (!loaded) {
			// Set before reading, so a missing or unreadable resource is tried once and the value
			// stays null afterwards.
			loaded = true;
			try (InputStream in = TimezonesNode.class.getResourceAsStream(RESOURCE)) {
				if (in != null) {
					// the schema declares no root element: the table is read as its type
					timezones = JAXBContext.newInstance(Timezones.class).createUnmarshaller().unmarshal(new StreamSource(in), Timezones.class).getValue();
				}
			} catch (JAXBException | java.io.IOException e) {
				// Read failures are logged, not thrown; the node then yields null.
				LOGGER.log(Level.WARNING, "cannot read " + RESOURCE, e);
			}
		}
		return timezones;
	}
}

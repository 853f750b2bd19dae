package fr.pelnenia.impact.core;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Traces de l'application: messages, durées (chronomètre) et tailles mémoire lisibles.
 */
public final class LogSettings {

	private static final Logger LOGGER = Logger.getLogger("fr.pelnenia.impact");

	/**
	 * Chronomètre partagé.
	 */
	public static final Chrono chrono = new Chrono();

	/**
	 * Conditions déjà tracées par {@link #printLnCond(String, Object...)}.
	 */
	private static final Set<String> printedConds = new HashSet<>();

	private LogSettings() {
	}

	/**
	 * Trace un message fait de la concaténation des objets; une exception est tracée avec sa pile.
	 */
	public static void printLn(Object... objects) {
		StringBuilder sb = new StringBuilder();
		for (Object object : objects) {
			// A Throwable is written with its stack trace. Other objects are appended as text, and
			// null appears as "null".
			if (object instanceof Throwable) {
				StringWriter writer = new StringWriter();
				((Throwable) object).printStackTrace(new PrintWriter(writer));
				sb.append(writer);
			} else {
				sb.append(object);
			}
		}
		LOGGER.log(Level.INFO, sb.toString());
	}

	/**
	 * Trace le message la première fois seulement pour une condition donnée, jusqu'à
	 * {@link #resetCond(String)}.
	 */
	public static void printLnCond(String cond, Object... objects) {
		boolean first;
		// Only the set access is locked; the message is logged outside the lock.
		synchronized (printedConds) {
			// add returns true only the first time the condition is seen since the last resetCond.
			first = printedConds.add(cond);
		}
		if (first) {
			// The message becomes the condition, then ": ", then the objects.
			Object[] all = new Object[objects.length + 2];
			all[0] = cond;
			all[1] = ": ";
			System.arraycopy(objects, 0, all, 2, objects.length);
			printLn(all);
		}
	}

	/**
	 * Permet de tracer à nouveau la condition.
	 */
	public static void resetCond(String cond) {
		synchronized (printedConds) {
			printedConds.remove(cond);
		}
	}

	/**
	 * @return la taille en octets, kilo, méga ou giga-octets (par exemple "1.50 Mo").
	 */
	public static String convertByteSizeToString(long size) {
		String[] units = { "o", "Ko", "Mo", "Go", "To" };
		double value = size;
		int unit = 0;
		// Divides while the value is at least 1024 and a larger unit remains; abs lets negative
		// sizes scale too. Example: 1536 gives 1.5 Ko, shown as "1.50 Ko". Past To, the value
		// simply grows.
		while (Math.abs(value) >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Below 1024 the exact integer is shown, for example "1023 o".
		if (unit == 0) {
			return size + " " + units[0];
		}
		// Locale.ROOT keeps the decimal point whatever the user's locale.
		return String.format(Locale.ROOT, "%.2f %s", value, units[unit]);
	}

	/**
	 * Chronomètre: mesure le temps entre {@link #start()} et {@link #stop()}.
	 */
	public static class Chrono {

		private long startTime;
		private long stopTime;

		public void start() {
			startTime = System.nanoTime();
			// Until stop is called, the measured time is zero.
			stopTime = startTime;
		}

		public void stop() {
			stopTime = System.nanoTime();
		}

		/**
		 * @return la durée mesurée en nanosecondes.
		 */
		public long getTime() {
			return stopTime - startTime;
		}

		/**
		 * @return la durée mesurée en millisecondes.
		 */
		public double getDeltaMs() {
			// Example: 1 500 000 ns gives 1.5 ms, shown as "1.500".
			return getTime() * 1e-6;
		}

		/**
		 * @return la durée mesurée en millisecondes, en texte.
		 */
		public String getDeltaMsStr() {
			return String.format(Locale.ROOT, "%.3f", getDeltaMs());
		}

		/**
		 * @return le préfixe suivi de la durée mesurée en millisecondes.
		 */
		public String getDeltaMsStr(String prefix) {
			return prefix + getDeltaMsStr() + "ms";
		}
	}
}

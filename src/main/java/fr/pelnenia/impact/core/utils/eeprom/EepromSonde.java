/*
 * Holds a probe's identity, geometry and element settings and converts them to and from a
 * 4096-byte text image of "key:value" lines. writeDataEepromSonde renders the fields into the
 * buffer, and readDataEepromSonde walks the same buffer from its start, taking one value per line
 * in the order the writer uses. Other code reaches the buffer through getByteBufferEepromSonde and
 * the shared instance through getSingleton.
 */
package fr.pelnenia.impact.core.utils.eeprom;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EepromSonde  {
	/**
	 * Buffer size in bytes; the allocation and the read and write checks all compare against it.
	 */
	private static int SIZE_EEPROM_SONDE = 4096;

	private final ByteBuffer eepromSondeBuffer = ByteBuffer.allocateDirect(SIZE_EEPROM_SONDE);

	private String id;
	private String model;
	private String fabriquant;
	private String date;

	private double diametre;
	private double dimX;
	private double dimY;
	private double hauteur;
	private String sortieCable;

	private int n1_pe;
	private double frequence;
	private int nbLigne;
	private int nbColonne;
	private int typeDecoupe;
	private double longueurElements;
	private double largeurElements;
	private double espaceInterElements;
	private int celerite;
	private int deflexion;

	private static EepromSonde singleton = null;

	public EepromSonde() {
		// Only single-byte get and put are used on this buffer, so the byte order does not change
		// what is parsed or written.
		this.eepromSondeBuffer.order(ByteOrder.nativeOrder());
		this.eepromSondeBuffer.rewind();

		// Strings start empty rather than null, so writing before any read produces lines such as
		// "snd ID:" with no value.
		this.id = "";
		this.model = "";
		this.fabriquant = "";
		this.date = "";
		this.sortieCable = "";
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static EepromSonde getSingleton() {
		if(EepromSonde.singleton == null)
			EepromSonde.singleton = new EepromSonde();

		return EepromSonde.singleton;
	}

	public ByteBuffer getByteBufferEepromSonde() { return this.eepromSondeBuffer; }

	public int getByteBufferEepromSondeSize() { return SIZE_EEPROM_SONDE; }

	/** Parses the buffer as "key:value\n" lines into the probe fields. **/
	public boolean readDataEepromSonde() {
		System.out.println("Lecture Eeprom (Java)");

		if ((this.eepromSondeBuffer == null) || (this.eepromSondeBuffer.capacity() < EepromSonde.SIZE_EEPROM_SONDE))
			return false;

		// Parsing always starts at byte 0, wherever an earlier read or write left the position.
		this.eepromSondeBuffer.rewind();

		// Keys are never checked: each getter skips to the next ':' and takes the rest of that
		// line, so values are matched purely by line order, which must follow the order in
		// writeDataEepromSonde.
		this.id = this.getStringValue(eepromSondeBuffer);
		this.model = this.getStringValue(eepromSondeBuffer);
		this.fabriquant = this.getStringValue(eepromSondeBuffer);
		this.date = this.getStringValue(eepromSondeBuffer);

		this.diametre = this.getDoubleValue(eepromSondeBuffer);
		this.dimX = this.getDoubleValue(eepromSondeBuffer);
		this.dimY = this.getDoubleValue(eepromSondeBuffer);
		this.hauteur = this.getDoubleValue(eepromSondeBuffer);

		this.sortieCable = this.getStringValue(eepromSondeBuffer);

		this.n1_pe = this.getIntValue(eepromSondeBuffer);
		this.frequence = this.getDoubleValue(eepromSondeBuffer);
		this.nbLigne = this.getIntValue(eepromSondeBuffer);
		this.nbColonne = this.getIntValue(eepromSondeBuffer);
		this.typeDecoupe = this.getIntValue(eepromSondeBuffer);
		this.longueurElements = this.getDoubleValue(eepromSondeBuffer);
		this.largeurElements = this.getDoubleValue(eepromSondeBuffer);
		this.espaceInterElements = this.getDoubleValue(eepromSondeBuffer);
		this.celerite = this.getIntValue(eepromSondeBuffer);
		this.deflexion = this.getIntValue(eepromSondeBuffer);

		this.printEepromSondeInfo();

		return true;
	}

	/** Serializes the probe fields as "key:value\n" lines into the buffer. **/
	public boolean writeDataEepromSonde() {
		System.out.println("Ecriture Eeprom (Java)");

		// Unlike the read check, capacity must equal SIZE_EEPROM_SONDE exactly.
		if((this.eepromSondeBuffer == null) || (this.eepromSondeBuffer.capacity() != EepromSonde.SIZE_EEPROM_SONDE))
			return false;

		String buf = "snd ID:"+ this.id + "\n";
		buf += "snd modl:"+ this.model + "\n";
		buf += "snd fabr:"+ this.fabriquant + "\n";
		buf += "snd date:"+ this.date + "\n";
		buf += "snd d:"+ Double.toString(this.diametre) + "\n";
		buf += "snd x:"+ Double.toString(this.dimX) + "\n";
		buf += "snd y:"+ Double.toString(this.dimY) + "\n";
		buf += "snd h:"+ Double.toString(this.hauteur) + "\n";
		buf += "snd sortie cabl:"+ this.sortieCable + "\n";
		buf += "snd n1/pe:"+ Integer.toString(this.n1_pe) + "\n";
		buf += "snd f:"+ Double.toString(this.frequence) + "\n";
		buf += "snd nlign:"+ Integer.toString(this.nbLigne) + "\n";
		buf += "snd ncoln:"+ Integer.toString(this.nbColonne) + "\n";
		buf += "snd type dec:"+ Integer.toString(this.typeDecoupe) + "\n";
		buf += "snd long elts:"+ Double.toString(this.longueurElements) + "\n";
		buf += "snd larg elts:"+ Double.toString(this.largeurElements) + "\n";
		buf += "snd esp inter elts:"+ Double.toString(this.espaceInterElements) + "\n";
		buf += "snd c:"+ Integer.toString(this.celerite) + "\n";
		buf += "snd dflx:"+ Integer.toString(this.deflexion) + "\n";

		// The limit is on the character count of the text; when it is reached nothing is written
		// and the buffer keeps its former content.
		if(buf.length() < EepromSonde.SIZE_EEPROM_SONDE) {
			this.eepromSondeBuffer.rewind();
			// Bytes past the end of the text keep what was there before; reading stops after the
			// nineteenth line, so they are not parsed.
			this.eepromSondeBuffer.put(buf.getBytes());
			// Rewinding again leaves the buffer positioned at 0 for whoever reads it next.
			this.eepromSondeBuffer.rewind();

			return true;
		} else
			return false;
	}

	/** Skips to the next ':' and reads the text up to the end of line. **/
	private static String getStringValue(ByteBuffer byteBuffer) {
		byte b;
		String result = "";

		if(byteBuffer.position() == byteBuffer.capacity())
			return result;

		// For "snd ID:A12\n" the first loop stops after ':', the second collects 'A', '1', '2' and
		// consumes the '\n', so the position lands on the next line's first byte.
		b = byteBuffer.get();
		while ((b != 0x3A) && (byteBuffer.position() < byteBuffer.capacity())) {
			b = byteBuffer.get();
		}

		// A buffer with no further ':' yields an empty string and leaves the position at the end,
		// so each later getter also returns its empty or zero value.
		if(byteBuffer.position() == byteBuffer.capacity())
			return result;

		b = byteBuffer.get();
		while (b != 0x0A) {
			if(byteBuffer.position() == byteBuffer.capacity())
				return result;

			// Each byte becomes one char, so multi-byte characters are not reassembled.
			result += (char)b;
			b = byteBuffer.get();
		}

		return result;
	}

	/** Skips to the next ':' and parses digits, signs, exponents and the first '.' up to the end of line. **/
	private static double getDoubleValue(ByteBuffer byteBuffer) {
		byte b;
		String result = "";
		boolean decimal = false;

		if(byteBuffer.position() == byteBuffer.capacity())
			return 0.0;

		b = byteBuffer.get();
		while ((b != 0x3A) && (byteBuffer.position() < byteBuffer.capacity())) {
			b = byteBuffer.get();
		}

		if(byteBuffer.position() == byteBuffer.capacity())
			return 0.0;

		b = byteBuffer.get();
		while (b != 0x0A) {
			if(byteBuffer.position() == byteBuffer.capacity())
				break;

			// Only the digits 0 to 9, signs, exponent markers and the first '.' are kept; other
			// characters are dropped.
			if(((b > 0x2F) && (b < 0x3A)) || (b == '-') || (b == '+') || (b == 'E') || (b == 'e')) {
				result += (char)b;
			} else if((b == 0x2E) && (decimal == false)) {
				result += (char)b;
				decimal = true;
			}

			b = byteBuffer.get();
		}

		if((result.compareTo("") == 0) || (result.compareTo(".") == 0))
			return 0.0;
		else {
			try {
				// Filtered text can still be malformed, such as "--" or "1e", in which case the
				// catch returns 0.0.
				return Double.parseDouble(result);
			} catch (NumberFormatException e) {
				return 0.0;
			}
		}
	}

	/** Skips to the next ':' and parses the digits up to the end of line. **/
	private static int getIntValue(ByteBuffer byteBuffer) {
		byte b;
		String result = "";

		if(byteBuffer.position() == byteBuffer.capacity())
			return 0;

		b = byteBuffer.get();
		while ((b != 0x3A) && (byteBuffer.position() < byteBuffer.capacity())) {
			b = byteBuffer.get();
		}

		if(byteBuffer.position() == byteBuffer.capacity())
			return 0;

		b = byteBuffer.get();
		while (b != 0x0A) {
			if(byteBuffer.position() == byteBuffer.capacity())
				break;

			// Only the digits 0 to 9 are kept, so "-1480" reads as 1480 and "14 80" as 1480.
			if((b > 0x2F) && (b < 0x3A)) {
				result += (char)b;
			}

			b = byteBuffer.get();
		}

		// No digits gives 0; unlike getDoubleValue there is no catch, so a value beyond the int
		// range makes Integer.parseInt throw NumberFormatException out of readDataEepromSonde.
		if(result.compareTo("") == 0)
			return 0;
		else
			return Integer.parseInt(result);
	}

	/**
	 * Prints the fields as held in memory, in the same key format the writer uses, without reading
	 * the buffer.
	 */
	public void printEepromSondeInfo() {
		if(this.eepromSondeBuffer == null)
			System.out.println("Eeprom Sonde Non initialisée");
		else {
			System.out.println("snd ID:"+ this.id);
			System.out.println("snd modl:"+ this.model );
			System.out.println("snd fabr:"+ this.fabriquant );
			System.out.println("snd date:"+ this.date );
			System.out.println("snd d:"+ Double.toString(this.diametre) );
			System.out.println("snd x:"+ Double.toString(this.dimX) );
			System.out.println("snd y:"+ Double.toString(this.dimY) );
			System.out.println("snd h:"+ Double.toString(this.hauteur) );
			System.out.println("snd sortie cabl:"+ this.sortieCable );
			System.out.println("snd n1/pe:"+ Integer.toString(this.n1_pe) );
			System.out.println("snd f:"+ Double.toString(this.frequence) );
			System.out.println("snd nlign:"+ Integer.toString(this.nbLigne) );
			System.out.println("snd ncoln:"+ Integer.toString(this.nbColonne) );
			System.out.println("snd type dec:"+ Integer.toString(this.typeDecoupe) );
			System.out.println("snd long elts:"+ Double.toString(this.longueurElements) );
			System.out.println("snd larg elts:"+ Double.toString(this.largeurElements) );
			System.out.println("snd esp inter elts:"+ Double.toString(this.espaceInterElements) );
			System.out.println("snd c:"+ Integer.toString(this.celerite) );
			System.out.println("snd dflx:"+ Integer.toString(this.deflexion) );
		}
	}
}

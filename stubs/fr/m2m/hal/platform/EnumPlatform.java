// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the hardware platforms, real or emulated.
package fr.m2m.hal.platform;

/**
 * The hardware platforms, real or emulated.
 */
public enum EnumPlatform {
	AUTO(false, false),
	GEKKO(false, false),
	GEKKO_EMU(true, false),
	SALAMANDER(false, false),
	SALAMANDER_EMU(true, false),
	MANTIS(false, false),
	MANTIS_EMU(true, false),
	PANTHER(false, true),
	PANTHER_EMU(true, true),
	PC_NO_EMU(true, true);

	private final boolean emu;
	private final boolean desktop;

	EnumPlatform(boolean emu, boolean desktop) {
		this.emu = emu;
		this.desktop = desktop;
	}

	/**
	 * True for an emulated platform (no device).
	 */
	public boolean isEmu() {
		return emu;
	}

	/**
	 * True for a desktop platform (device driven from a computer).
	 */
	public boolean isDesktop() {
		return desktop;
	}
}

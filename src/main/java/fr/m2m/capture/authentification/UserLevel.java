package fr.m2m.capture.authentification;

/**
 * Level of a user, from the administrator down. A level can be marked inactive, so that a list
 * shows it greyed out.
 */
public enum UserLevel {
	Administrator, Level_1, Level_2;

	/**
	 * The flag lives on the enum constant, so it is shared by every use of that level across the
	 * application.
	 */
	private boolean active = true;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}

// Replacement for the outside library fr.m2m.resources (localisation): keyboard layout of a language.
package fr.m2m.resources;

/**
 * Layout of the letter keys of the on-screen keyboard for a language.
 */
public enum EnumKeyboardLayout {
    AZERTY,
    QWERTY
}

// Replacement for the outside library fr.pelnenia.zonepanel (inspection zones): the model of an inspection zone of a panel.
package fr.pelnenia.zonepanel.zonepanelmodels;

/**
 * The model of an inspection zone of a panel.
 */
public class ZonePanel {
}

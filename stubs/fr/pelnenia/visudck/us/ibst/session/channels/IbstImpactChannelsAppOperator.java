// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the operator that shows the channels of an acquisition.
package fr.pelnenia.visudck.us.ibst.session.channels;

/**
 * The operator that shows the channels of an acquisition.
 */
public class IbstImpactChannelsAppOperator {
}

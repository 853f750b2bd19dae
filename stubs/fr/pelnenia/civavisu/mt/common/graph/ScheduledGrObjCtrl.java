// Replacement for the outside library fr.pelnenia.civavisu (background drawing): ScheduledGrObjCtrl.
package fr.pelnenia.civavisu.mt.common.graph;

public class ScheduledGrObjCtrl<T> {
}

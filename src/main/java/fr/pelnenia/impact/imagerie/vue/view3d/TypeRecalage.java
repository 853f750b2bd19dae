/*
 * Enum with no constants, so null is the only value a variable of this type can hold.
 */
package fr.pelnenia.impact.imagerie.vue.view3d;

public enum TypeRecalage {

	
}

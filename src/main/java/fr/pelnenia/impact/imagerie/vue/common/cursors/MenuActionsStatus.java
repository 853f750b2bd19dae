package fr.pelnenia.impact.imagerie.vue.common.cursors;

public class MenuActionsStatus {

}

package fr.pelnenia.impact.imagerie.vue.view2d;

public abstract class ASpecimenSectionGrObjNodeProvider {

}

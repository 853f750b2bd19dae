package fr.pelnenia.impact.imagerie.vue.common;

public interface IImpactViewVTK3D {

}

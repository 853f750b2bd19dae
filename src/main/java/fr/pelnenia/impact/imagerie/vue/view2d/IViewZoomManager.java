package fr.pelnenia.impact.imagerie.vue.view2d;

public interface IViewZoomManager {

}

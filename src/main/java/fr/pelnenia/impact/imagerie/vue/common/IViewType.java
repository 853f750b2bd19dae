package fr.pelnenia.impact.imagerie.vue.common;

public interface IViewType {

}

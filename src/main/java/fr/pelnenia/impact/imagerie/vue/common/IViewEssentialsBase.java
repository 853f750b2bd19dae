package fr.pelnenia.impact.imagerie.vue.common;

public interface IViewEssentialsBase<T> {

}

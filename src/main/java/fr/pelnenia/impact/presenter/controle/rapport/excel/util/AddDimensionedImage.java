package fr.pelnenia.impact.presenter.controle.rapport.excel.util;

public class AddDimensionedImage {
}

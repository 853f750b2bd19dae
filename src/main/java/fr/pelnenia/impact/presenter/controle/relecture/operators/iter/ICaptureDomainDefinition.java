package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

public interface ICaptureDomainDefinition {

    int getStartIncMec() throws InterruptedException;

    int getNbIncMec() throws InterruptedException;

    int getEndIncMec() throws InterruptedException;

    int getStartBalMec(int incIndex) throws InterruptedException;

    int getNbBalMec(int incIndex) throws InterruptedException;

    int getEndBalMec(int incIndex) throws InterruptedException;

    int getStartBalElec() throws InterruptedException;

    int getNbBalElec() throws InterruptedException;

    int getEndBalElec() throws InterruptedException;

    int getStartTir() throws InterruptedException;

    int getNbTir() throws InterruptedException;

    int getEndTir() throws InterruptedException;

    int getStartChannel() throws InterruptedException;

    int getNbChannels() throws InterruptedException;

    int getEndChannel() throws InterruptedException;

    int getAllTirsCount() throws InterruptedException;

    boolean isIn(int incIndex, int balIndex, int seqIndex) throws InterruptedException;

    boolean isIn(int incIndex, int balIndex, int seqIndex, int tirIndex) throws InterruptedException;
}

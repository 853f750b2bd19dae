package fr.m2m.capture.review.platform;

/**
 * Hardware the acquisition was made with.
 */
public interface IHardware {

    EProductType getProductType();

    String getSerialNumber();
}

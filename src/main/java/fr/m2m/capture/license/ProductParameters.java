/*
 * Carries the product id used for licensing, together with fixed numeric parameters, and maps the
 * two known product ids to product names. The no-arg constructor selects the viewer product.
 */
package fr.m2m.capture.license;

public class ProductParameters {

    private final String productId;

    private final int securityX = 333;
    private final int securityY = 666;
    private final int securityZ = 444;
    private final int customerId = 5151;

    /**
     * Public, static and non-final, so other code may reassign them; the checks below read the
     * current values at call time.
     */
    public static String captureProductId = "CAPTURE_PRODUCT_ID_PLACEHOLDER";
    public static String captureViewerProductId = "CAPTURE_VIEWER_PRODUCT_ID_PLACEHOLDER";

    /**
     * Check if the provided productId is corresponding to that available.
     */
    public static boolean isProductIdAvailable(final String productId) {
        // Uses pid.equals(productId), so a null argument simply returns false.
        String[] productIdList = {captureProductId, captureViewerProductId};
        for (String pid : productIdList) {
            if (pid.equals(productId)) {
                return true;
            }
        }
        return false;
    }

    public ProductParameters() {
        productId = captureViewerProductId;
    }

    public ProductParameters(String productId) {
        this.productId = productId;
    }

    public int getSecurityX() {
        return securityX;
    }

    public int getSecurityY() {
        return securityY;
    }

    public int getSecurityZ() {
        return securityZ;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        // Exact, case-sensitive match; any id other than the two known ones throws a
        // RuntimeException.
        if (productId.contentEquals(captureProductId)) {
            return "Capture";
        } else if (productId.contentEquals(captureViewerProductId)) {
            return "CaptureViewer";
        } else {
            throw new RuntimeException("Product parameters are wrong.");
        }
    }

    /**
     * The same mapping as the instance method, for an arbitrary id.
     */
    public static String getProductName(String productId) {
        if (productId.contentEquals(captureProductId)) {
            return "Capture";
        } else if (productId.contentEquals(captureViewerProductId)) {
            return "CaptureViewer";
        } else {
            throw new RuntimeException("Product parameters are wrong.");
        }
    }
}

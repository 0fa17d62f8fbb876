/*
 * Exposes only the plan's PackageType, which is one of the three enum values or null when unset.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * Package a user has bought.
 */
public class PurchasePlan implements Serializable {

    public enum PackageType {
        TEST_SERIES, STUDYPANEL, COMPLETE
    }

    private PackageType ptype;

    public PackageType getPtype() {
        return ptype;
    }
}

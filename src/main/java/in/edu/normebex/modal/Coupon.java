/*
 * Holds a coupon's title, price and image with a list of nested Code objects, each wrapping a
 * single code string. All of it is read through getters.
 */
package in.edu.normebex.modal;

import java.util.List;

/**
 * Coupon offer with its codes.
 */
public class Coupon {

    /**
     * Static, so a Code can exist without an enclosing Coupon instance.
     */
    public static class Code {
        private String code;

        public String getCode() {
            return code;
        }
    }

    private String title;
    private float price;
    private String imageUrl;
    private List<Code> couponCodes;

    public String getTitle() {
        return title;
    }

    public float getPrice() {
        return price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Code> getCouponCodes() {
        return couponCodes;
    }
}

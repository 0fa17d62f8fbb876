/*
 * One price option: a whole-number strike price, a fractional final price, a duration and the
 * target years it applies to, all read-only.
 */
package in.edu.normebex.modal;

import java.util.List;

/**
 * One price option of a live package.
 */
public class Costing {

    /**
     * An int while finalPrice is a float, so the strike price has no fractional part.
     */
    private int strikePrice;
    private float finalPrice;
    private int duration;
    private List<Integer> targetYears;

    public int getStrikePrice() {
        return strikePrice;
    }

    public float getFinalPrice() {
        return finalPrice;
    }

    public int getDuration() {
        return duration;
    }

    public List<Integer> getTargetYears() {
        return targetYears;
    }
}

/*
 * An immutable pair of long bounds with value equality and a shallow clone.
 */
package cn.zenrevik.unkeep.base.model;

public class Range implements Cloneable {
    public final long start;
    public final long end;

    public Range() {
        this.start = 0;
        this.end = 0;
    }

    public Range(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Object.clone copies both fields shallowly. Range implements Cloneable, so the catch should
     * not trigger; if it did, the method would return null.
     */
    public Range copy() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return (Range) obj;
    }

    public Object clone() {
        return copy();
    }

    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Range) {
            Range range = (Range) obj;
            if (range.start == this.start && range.end == this.end) {
                return true;
            }
        }
        return false;
    }

    /**
     * The sum is truncated to int, so Range(1,4) and Range(2,3) both hash to 5 while being
     * unequal. Equal ranges always hash alike.
     */
    public int hashCode() {
        return (int) (this.start + this.end);
    }
}

/*
 * Reads one bit of an int, returning 0 for negative positions or positions past the highest set
 * bit.
 */
package cn.zenrevik.unkeep.vip.mgr;

public class BitUtils {

    /**
      取一个整型在某一位上的值
     */
    public static int getBit(int source, int bitPosition) {
        int length = Integer.toBinaryString(source).length();
        if(bitPosition >= 0 && bitPosition < length) {
            return (source >>bitPosition) & 1;
        } else
            return  0;
    }
}

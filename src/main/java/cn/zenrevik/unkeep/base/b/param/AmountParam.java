/*
 * Carries a single amount value; ParserFactory answers it with RateParser.
 */
package cn.zenrevik.unkeep.base.b.param;

/**
 * 数量取amount获取
 */
public class AmountParam implements RequestParam{
    public long amount;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}

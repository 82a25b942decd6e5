/*
 * Holds one summary line as four display strings, name, tax, quantity and amount, set once at
 * construction with no parsing or arithmetic.
 */
package net.talrolor.laksunventures.PojoClass;

public class PojoForSummaryList {

    String name;
    String tax;
    String qty;
    String amount;

    public PojoForSummaryList(String name, String tax, String qty, String amount) {
        this.name = name;
        this.tax = tax;
        this.qty = qty;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public String getTax() {
        return tax;
    }

    public String getQty() {
        return qty;
    }

    public String getAmount() {
        return amount;
    }
}

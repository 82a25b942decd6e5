/*
 * Holds one promocode record as four strings, set together by the constructor and then read or
 * replaced one at a time through getters and setters.
 */
package net.talrolor.laksunventures.PojoClass;

public class  PojoForPromocodeList {

    String promocodeId;
    String promocodeName;
    /**
     * Kept as a String, so nothing here checks that it holds a number, and any arithmetic on it
     * must parse it first.
     */
    String discount;
    String description;


    public PojoForPromocodeList(String promocodeId, String promocodeName, String discount, String description) {
        this.promocodeId = promocodeId;
        this.promocodeName = promocodeName;
        this.discount = discount;
        this.description = description;
    }

    public String getPromocodeId() {
        return promocodeId;
    }

    public void setPromocodeId(String promocodeId) {
        this.promocodeId = promocodeId;
    }

    public String getPromocodeName() {
        return promocodeName;
    }

    public void setPromocodeName(String promocodeName) {
        this.promocodeName = promocodeName;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

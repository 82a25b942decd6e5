/*
 * Holds one cart line as strings: product id, image, name, quantity, unit price, line total,
 * owning user and promo flag. Only the quantity can change after construction, through
 * setProductQty.
 */
package net.talrolor.laksunventures.PojoClass;

public class PojoForCartList {

    String productId;
    String productImage;
    String productName;
    String productQty;
    String singlePrice;
    String totalPrice;
    String userId;
    String isPromocode;

    /**
     * All eight arguments are strings, so swapping two in a call still compiles; keep the order
     * product id, image, name, quantity, single price, total, user, promo flag.
     */
    public PojoForCartList(String productId, String productImage, String productName, String productQty, String singlePrice, String totalPrice, String userId, String isPromocode) {
        this.productId = productId;
        this.productImage = productImage;
        this.productName = productName;
        this.productQty = productQty;
        this.singlePrice = singlePrice;
        this.totalPrice = totalPrice;
        this.userId = userId;
        this.isPromocode = isPromocode;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductQty() {
        return productQty;
    }

    public void setProductQty(String productQty) {
        this.productQty = productQty;
    }

    public String getSinglePrice() {
        return singlePrice;
    }

    public String getIsPromocode() {
        return isPromocode;
    }
}

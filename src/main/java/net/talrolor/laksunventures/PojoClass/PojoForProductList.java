/*
 * Holds one product row as strings: id, image, name, price, promo flag and a count. The count
 * alone can change after construction, through setProductCount.
 */
package net.talrolor.laksunventures.PojoClass;

public class PojoForProductList {

    String productId;
    String productImage;
    String productName;
    String productPrice;
    String isPromoCode;
    String productCount;

    /**
     * Argument order is id, image, name, price, promo flag, count; all are strings, so a swap
     * compiles unnoticed.
     */
    public PojoForProductList(String productId, String productImage, String productName, String productPrice, String isPromoCode, String productCount) {
        this.productId = productId;
        this.productImage = productImage;
        this.productName = productName;
        this.productPrice = productPrice;
        this.isPromoCode = isPromoCode;
        this.productCount = productCount;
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

    public String getProductPrice() {
        return productPrice;
    }

    public String getIsPromoCode() {
        return isPromoCode;
    }

    public String getProductCount() {
        return productCount;
    }

    /**
     * No parsing or range check: the count stays whatever string is set.
     */
    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }
}

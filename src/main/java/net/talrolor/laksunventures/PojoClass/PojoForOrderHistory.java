/*
 * Holds one past order for display: booking and transaction ids, booking type, date and time, item
 * count, grand total, delivery address parts, an image count and a list of image strings. All
 * values are kept as given, with no setters.
 */
package net.talrolor.laksunventures.PojoClass;

import java.util.ArrayList;

public class PojoForOrderHistory {

    String bookingId;
    String transactionNo;
    String bookingType;
    String date;
    String time;
    String itemCount;
    String grandTotal;
    String address1;
    String address2;
    String city;
    String pincode;
    String imageCount;
    ArrayList<String> images;

    /**
     * The images list is stored by reference, not copied, so later changes to the caller's list
     * show through getImages, and changes made through getImages reach the caller's list.
     * imageCount is a separate string, not derived from images.size(), so each holds whatever the
     * caller passed.
     */
    public PojoForOrderHistory(String bookingId, String transactionNo, String bookingType, String date, String time, String itemCount, String grandTotal, String address1, String address2, String city, String pincode, String imageCount, ArrayList<String> images) {
        this.bookingId = bookingId;
        this.transactionNo = transactionNo;
        this.bookingType = bookingType;
        this.date = date;
        this.time = time;
        this.itemCount = itemCount;
        this.grandTotal = grandTotal;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.pincode = pincode;
        this.imageCount = imageCount;
        this.images = images;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public String getBookingType() {
        return bookingType;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getItemCount() {
        return itemCount;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getPincode() {
        return pincode;
    }

    public String getImageCount() {
        return imageCount;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}

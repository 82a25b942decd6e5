/*
 * Holds one saved delivery address as ten strings fixed at construction: its id, the recipient's
 * name, email and phone, two address lines, city, state, country and pincode.
 */
package net.talrolor.laksunventures.PojoClass;

public class PojoForEditDeliveryAddress {

    String addressId;
    String name;
    String emailId;
    String address1;
    String address2;
    String city;
    String state;
    String country;
    String pincode;
    String phoneNumber;

    /**
     * Every parameter is a string, so argument order is the only guard against mixing fields; the
     * phone number comes last, after the pincode. Nothing is validated, so null or empty values
     * pass straight through to the getters.
     */
    public PojoForEditDeliveryAddress(String addressId, String name, String emailId, String address1, String address2, String city, String state, String country, String pincode, String phoneNumber) {
        this.addressId = addressId;
        this.name = name;
        this.emailId = emailId;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.country = country;
        this.pincode = pincode;
        this.phoneNumber = phoneNumber;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getName() {
        return name;
    }

    public String getEmailId() {
        return emailId;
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

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPincode() {
        return pincode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}

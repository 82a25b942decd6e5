/*
 * Pairs a country id with its display name, both strings fixed at construction.
 */
package net.talrolor.laksunventures.PojoClass;

public class PojoForCountryList {

    String countryId;
    String countryName;

    public PojoForCountryList(String countryId, String countryName) {
        this.countryId = countryId;
        this.countryName = countryName;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCountryName() {
        return countryName;
    }
}

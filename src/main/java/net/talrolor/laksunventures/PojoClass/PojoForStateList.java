/*
 * Holds one state's id and name plus the id of the country it belongs to, all strings fixed at
 * construction.
 */
package net.talrolor.laksunventures.PojoClass;

public class PojoForStateList {

    String stateId;
    String stateName;
    String countryId;

    public PojoForStateList(String stateId, String stateName, String countryId) {
        this.stateId = stateId;
        this.stateName = stateName;
        this.countryId = countryId;
    }

    public String getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public String getCountryId() {
        return countryId;
    }
}

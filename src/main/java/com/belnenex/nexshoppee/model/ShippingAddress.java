/*
 * Holds one shipping address as String fields, set and read one by one with no checks, trimming or
 * formatting, so pincode and mobile keep any leading zeros and stay text.
 */
package com.belnenex.nexshoppee.model;

/**
 * A shipping address of the user. Locality holds the server's "landmark".
 */
public class ShippingAddress {
    /**
     * The id is text, so comparing two ids needs equals rather than ==.
     */
    String ship_id;
    /**
     * username has a setter but no getter; classes in the model package can still read the field
     * directly through package access.
     */
    String username;
    String name;
    String pincode;
    String locality;
    String city;
    String state;
    String address1;
    String address2;
    String mobile;

    public String getShip_id() {
        return ship_id;
    }

    public void setShip_id(String ship_id) {
        this.ship_id = ship_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

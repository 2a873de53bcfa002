/*
 * Holds a count, a list of paying users each carrying their own price, and a text-to-text price
 * map, all filled through setters.
 */
package com.ralvera.reader.User.Model;

import java.util.ArrayList;
import java.util.HashMap;

public class Pay {
    private int count;
    private  ArrayList<PayUser> payUsers;
    private HashMap<String,String> priceMap;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<PayUser> getPayUsers() {
        return payUsers;
    }

    /**
     * The setter keeps the caller's list itself, and the getter returns that same list, so edits
     * through either are seen by both.
     */
    public void setPayUsers(ArrayList<PayUser> payUsers) {
        this.payUsers = payUsers;
    }

    public HashMap<String, String> getPriceMap() {
        return priceMap;
    }

    public void setPriceMap(HashMap<String, String> priceMap) {
        this.priceMap = priceMap;
    }
}

/*
 * Pairs one user with a price kept as text; serializing it fails unless the SimpleUser it holds is
 * also serializable.
 */
package com.ralvera.reader.User.Model;

import java.io.Serializable;

public class PayUser  implements Serializable{
    private String price;
    private SimpleUser user;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public SimpleUser getUser() {
        return user;
    }

    public void setUser(SimpleUser user) {
        this.user = user;
    }
}

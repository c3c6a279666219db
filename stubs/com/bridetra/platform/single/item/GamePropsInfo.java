// Stand-in for the sign-in and billing SDK's item to pay for.
package com.bridetra.platform.single.item;

public class GamePropsInfo {
    private final String id, price, name, userData;
    private String thirdPay;

    public GamePropsInfo(String id, String price, String name, String userData) {
        this.id = id;
        this.price = price;
        this.name = name;
        this.userData = userData;
    }

    public void setThirdPay(String thirdPay) {
        this.thirdPay = thirdPay;
    }

    @Override
    public String toString() {
        return "GamePropsInfo{id=" + id + ", price=" + price + ", name=" + name + ", userData=" + userData
                + ", thirdPay=" + thirdPay + "}";
    }
}

// Stands in for the pay SDK's prepaid-card purchase (see Purchase).
package com.xiaomi.hy.dj.purchase;

public class SZFOrderPurchase extends Purchase {
    private String cardNo;
    private String cardPwd;
    private String cardType;
    private String cardMoney;

    public SZFOrderPurchase(String cardNo, String cardPwd, String cardType, String cardMoney) {
        this.cardNo = cardNo;
        this.cardPwd = cardPwd;
        this.cardType = cardType;
        this.cardMoney = cardMoney;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardPwd() {
        return cardPwd;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardMoney() {
        return cardMoney;
    }
}

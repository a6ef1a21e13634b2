/*
 * Describes a payment account by its id, card, organisation and user, and passes it between
 * Android components as a Parcelable. Instances come either from the no-argument constructor plus
 * setters, or from a Parcel through CREATOR.
 */
package com.seldevo.lizhi.bean.user.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class UserPayAccountVo implements Parcelable {
    private String accountCard;
    private int accountId;
    private String accountOrg;
    private String accountUser;

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }


    public void setAccountCard(String accountCard) {
        this.accountCard = accountCard;
    }


    public void setAccountOrg(String accountOrg) {
        this.accountOrg = accountOrg;
    }


    public void setAccountUser(String accountUser) {
        this.accountUser = accountUser;
    }


    public int getAccountId() {
        return accountId;
    }

    public String getAccountCard() {
        return accountCard;
    }


    public String getAccountOrg() {
        return accountOrg;
    }

    public String getAccountUser() {
        return accountUser;
    }


    /**
     * Reads accountId first, not accountCard, because writeToParcel writes in the order id, card,
     * org, user. The read order must follow the write order, not the order in which the fields are
     * declared.
     */
    public UserPayAccountVo(Parcel in) {
        accountId = in.readInt();
        accountCard = in.readString();
        accountOrg = in.readString();
        accountUser = in.readString();
    }

    /**
     * Needed because declaring the Parcel constructor stops Java from supplying a default one; the
     * fields start as 0 and null.
     */
    public UserPayAccountVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(accountId);
        dest.writeString(accountCard);
        dest.writeString(accountOrg);
        dest.writeString(accountUser);
    }

    public static final Creator<UserPayAccountVo> CREATOR = new Creator<UserPayAccountVo>() {
        @Override
        public UserPayAccountVo createFromParcel(Parcel in) {
            return new UserPayAccountVo(in);
        }

        @Override
        public UserPayAccountVo[] newArray(int size) {
            return new UserPayAccountVo[size];
        }
    };
}

/*
 * Holds the fields of a push message. Most getters replace null with a default: "0" for percent,
 * coin and type code, and an empty string for id, post id and url. The setters for percent, coin
 * and id apply the same defaults on write. getIndex translates the pushed index into a local one.
 */
package com.bm.usecar.push;

public class JpushBean {

    private String id;
    private String url;
    private String typeCode;
    private String index;
    private String postsId;
    private String practicePercent;
    private String coin;

    public String getPracticePercent() {
        return practicePercent == null ? "0" : practicePercent;
    }

    public void setPracticePercent(String practicePercent) {
        this.practicePercent = practicePercent == null ? "0" : practicePercent;
    }

    public String getCoin() {
        return coin == null ? "0" : coin;
    }

    public void setCoin(String coin) {
        this.coin = coin == null ? "0" : coin;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getPostsId() {
        return postsId == null ? "" : postsId;
    }

    public void setPostsId(String postsId) {
        this.postsId = postsId;
    }

    // Maps the pushed index to the local page index; unknown values give "0"
    public String getIndex() {
        if (index == null) {
            // A null index is written back into the field as "0", so this getter changes the
            // object's state.
            index = "0";
        }
        int turnIndex;
        // Example: "2" gives "3", "3" gives "1", "4" gives "2" and "5" gives "5"; every other
        // value, including a null index, gives "0".
        switch (index) {
            case "2":
                turnIndex = 3;
                break;
            case "3":
                turnIndex = 1;
                break;
            case "4":
                turnIndex = 2;
                break;
            case "5":
                turnIndex = 5;
                break;
            default:
                turnIndex = 0;
        }
        return turnIndex + "";
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTypeCode() {
        return typeCode == null ? "0" : typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
}

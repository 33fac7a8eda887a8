/*
 * Serializable value object holding one user's ids on three social networks, plus a nickname and a
 * picture URL. Each has* check counts a field as present when it is non-null and non-empty, so a
 * string of spaces counts as present.
 */
package velrolor.match;

import java.io.Serializable;

public class IDMatchUser implements Serializable
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -8251437872344661431L;
    private String userId, linkedInId, facebookId, nickName, picUrl, twitterId;

    /**
     * The argument order differs from the field list: twitterId comes before nickName, and since
     * every argument is a String, a swapped call still compiles.
     */
    public IDMatchUser(String userId, String linkedInId, String facebookId, String twitterId, String nickName, String picUrl)
    {
        this.userId = userId;
        this.linkedInId = linkedInId;
        this.facebookId = facebookId;
        this.twitterId = twitterId;
        this.nickName = nickName;
        this.picUrl = picUrl;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getLinkedInId()
    {
        return linkedInId;
    }

    public void setLinkedInId(String linkedInId)
    {
        this.linkedInId = linkedInId;
    }

    public String getFacebookId()
    {
        return facebookId;
    }

    public void setFacebookId(String facebookId)
    {
        this.facebookId = facebookId;
    }

    public String getTwitterId()
    {
        return twitterId;
    }

    public void setTwitterId(String twitterId)
    {
        this.twitterId = twitterId;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public String getPicUrl()
    {
        return picUrl;
    }

    public void setPicUrl(String picUrl)
    {
        this.picUrl = picUrl;
    }

    /**
     * True when at least one of the LinkedIn, Facebook or Twitter ids is non-empty; userId is not
     * considered.
     */
    public boolean hasSocialNetwork()
    {
        return hasLinkedInId() || hasFacebookId() || hasTwitterId();
    }

    public boolean hasLinkedInId()
    {
        // compareTo("") is zero only for the empty string, so this and the other has* checks are
        // non-null, non-empty tests.
        return linkedInId != null && linkedInId.compareTo("") != 0;
    }

    public boolean hasTwitterId()
    {
        return twitterId != null && twitterId.compareTo("") != 0;
    }

    public boolean hasFacebookId()
    {
        return facebookId != null && facebookId.compareTo("") != 0;
    }

    public boolean hasUserId()
    {
        return userId != null && userId.compareTo("") != 0;
    }

    public boolean hasPicUrl()
    {
        return picUrl != null && picUrl.compareTo("") != 0;
    }

    public boolean hasNickName()
    {
        return nickName != null && nickName.compareTo("") != 0;
    }

    /**
     * Same test as hasUserId: a user is known exactly when userId is non-null and non-empty.
     */
    public boolean isKnownUser()
    {
        return userId != null && userId.compareTo("") != 0;
    }
}

package com.banking.bankinglibrary.model.datacontainer.config;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * The customer's standing on one channel: the login id there and the user's status.
 */
@Root(name = "channelInfo", strict = false)
public class ChannelInfo implements Serializable {

    @Element(required = false) private String loginId;
    @Element(required = false) private UserStatus userStatus = new UserStatus();

    public String getLoginId() { return loginId; }
    public UserStatus getUserStatus() { return userStatus; }

    /** Where the user stands on the channel, for now whether the disclosure was accepted. */
    @Root(name = "userStatus", strict = false)
    public static class UserStatus implements Serializable {
        @Element(required = false) private boolean acceptedDisclosure;

        public boolean isAcceptedDisclosure() { return acceptedDisclosure; }
    }
}

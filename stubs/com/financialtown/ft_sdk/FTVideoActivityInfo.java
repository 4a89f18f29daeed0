// Stand-in for the financialtown (PopIO) video SDK's details of a video call: who calls and which group answers.
package com.financialtown.ft_sdk;

import java.io.Serializable;

public class FTVideoActivityInfo implements Serializable {
    public String firstName;
    public String lastName;
    public String emailAddress;
    public String personGroupId;
}

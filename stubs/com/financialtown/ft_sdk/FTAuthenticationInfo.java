// Stand-in for the financialtown (PopIO) video SDK's sign-in details of the customer (sent to its service).
package com.financialtown.ft_sdk;

import java.io.Serializable;

public class FTAuthenticationInfo implements Serializable {
    public String firstName;
    public String lastName;
    public String emailAddress;
    public String authenticationToken;
}

/*
 * Public-field holder for a phone number, account, identifiers, URL string and app type.
 */
package com.ralnelin.simkey.define;

public class QcAppInfo
{
    public String	PhoneNumber;
    public String	AppAccount;
    public String	EcmID;
    public String	CspUrl;
    public int		AppType;
    public String   IMEI;
}

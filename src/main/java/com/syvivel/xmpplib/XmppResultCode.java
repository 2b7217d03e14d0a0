/*
 * Translates Smack failures into the library's small integer result codes, and those codes back
 * into readable names. ExceptionToCode is the main entry point. It tests the exception against
 * broad classes first (I/O, then Smack client-side errors, then server-reported XMPP errors) and
 * narrows by subtype or by the error condition the server sent. XMPPErrorToCode applies a similar
 * condition table to a bare XMPPError. Anything without a specific mapping falls back to Other, so
 * callers always get a defined code.
 */
package com.syvivel.xmpplib;

import com.syvivel.xmpplib.util.Method;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.sasl.SASLError;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.util.dns.HostAddress;
import org.jivesoftware.smackx.filetransfer.FileTransferException;
import org.jivesoftware.smackx.muc.MUCNotJoinedException;

public class XmppResultCode {

    /**
     * Codes are distinct values from 0 to 12. Conflict and ItemNoFound are declared last but
     * numbered 8 and 9, so numeric order does not follow declaration order.
     */
    public static final int Success = 0;
    public static final int Other = 1;
    public static final int ConnectFail = 2;
    public static final int InputError = 3;
    public static final int FeatureNotSupported = 4;
    public static final int SeverNoResponse = 5;
    public static final int UserNoLogin = 6;
    public static final int Not_authorized = 7;
    public static final int ServerError = 10;
    public static final int Invalid_authzid = 11;
    public static final int Timeout_authzid = 12;
    public static final int ItemNoFound = 9;
    public static final int Conflict = 8;


    /**
     * Returns the constant's own name for codes that have a case. Any other value, including
     * Conflict and ItemNoFound, comes back as its decimal digits, so Conflict (8) yields "8" and
     * an unknown 42 yields "42".
     */
    public static String ResultCodeToString(int resultCode)
    {
        switch (resultCode)
        {
            case Success:
                return "Success";
            case Other:
                return "Other";
            case  ConnectFail:
                return "ConnectFail";
            case  InputError:
                return "InputError";
            case FeatureNotSupported:
                return "FeatureNotSupported";
            case SeverNoResponse:
                return "SeverNoResponse";
            case UserNoLogin:
                return "UserNoLogin";
            case Not_authorized:
                return "Not_authorized";
            case ServerError:
                return "ServerError";
            case Invalid_authzid:
                return "Invalid_authzid";
            case Timeout_authzid:
                return "Timeout_authzid";
            default:
                return String.valueOf(resultCode);
        }
    }

    /**
     * Maps a stanza error condition to a result code; a null error returns Other rather than
     * throwing.
     */
    public static int XMPPErrorToCode(XMPPError xmppError)
    {
        int resultCode = Other;
        if (xmppError != null) {
            switch (xmppError.getCondition()) {
                case not_authorized:
                    resultCode = Not_authorized;
                    break;
                case remote_server_timeout:
                    resultCode = SeverNoResponse;
                    break;
                case internal_server_error:
                    resultCode = ServerError;
                    break;
                // A forbidden condition is reported as Invalid_authzid, the same code a SASL
                // invalid_authzid failure produces in ExceptionToCode.
                case forbidden:
                    resultCode = Invalid_authzid;
                    break;
                default:
                    resultCode = Other;
            }
        }
        return resultCode;
    }

    /**
     * Classifies a caught exception by its runtime type. A null exception matches no instanceof
     * test and yields Other. Branch order matters because the first matching test wins.
     */
    public static int ExceptionToCode(Exception exception, String methodName)
    {
        int resultCode = Other;
        if (methodName != null && !methodName.isEmpty())
        {
            Method.getBareThreadName(methodName);
        }
        // IOException is tested before the Smack types, so any I/O failure is reported as
        // ConnectFail.
        if (exception instanceof IOException) {
            resultCode = ConnectFail;
        } else if (exception instanceof SmackException) {
            // SmackException subtypes that are not given a code here keep the initial Other.
            if (exception instanceof SmackException.AlreadyConnectedException) {

            } else if (exception instanceof SmackException.AlreadyLoggedInException) {

            } else if (exception instanceof SmackException.FeatureNotSupportedException) {
                resultCode = FeatureNotSupported;
            } else if (exception instanceof SmackException.IllegalStateChangeException) {

            } else if (exception instanceof SmackException.NoResponseException) {
                resultCode = SeverNoResponse;
            } else if (exception instanceof SmackException.NotConnectedException) {
                resultCode = ConnectFail;
            } else if (exception instanceof SmackException.NotLoggedInException) {
                resultCode = UserNoLogin;
            } else if (exception instanceof SmackException.ConnectionException) {

                // A connection failure is reported as ConnectFail whatever the per-address causes
                // were.
                SmackException.ConnectionException connectionException = (SmackException.ConnectionException) exception;
                for (HostAddress hostAddress : connectionException.getFailedAddresses()) {
                    Exception e = hostAddress.getException();
                }
                resultCode = ConnectFail;
            } else if (exception instanceof SmackException.ResourceBindingNotOfferedException) {

            } else if (exception instanceof SmackException.SecurityNotPossibleException) {
            } else if (exception instanceof SmackException.SecurityRequiredException) {
                if (exception instanceof SmackException.SecurityRequiredByClientException) {
                } else if (exception instanceof SmackException.SecurityRequiredByServerException) {
                }
            }
            else if (exception instanceof FileTransferException)
            {
            }
            else if (exception instanceof MUCNotJoinedException) {
            }
        } else if (exception instanceof XMPPException) {
            // XMPPException covers errors returned by the server; each subtype below reads the
            // condition carried in the server's reply.
            if (exception instanceof SASLErrorException) {
                // SASL failures get their own codes for not_authorized, invalid_authzid and
                // temporary_auth_failure; for example, a not_authorized failure gives 7, and any
                // other SASL condition gives Other.
                SASLError saslError = ((SASLErrorException) exception).getSASLFailure().getSASLError();
                switch (saslError) {
                    case not_authorized:
                        resultCode = Not_authorized;
                        break;
                    case invalid_authzid:
                        resultCode = Invalid_authzid;
                        break;
                    case temporary_auth_failure:
                        resultCode = Timeout_authzid;
                        break;
                    default:
                        resultCode = Other;
                        break;
                }
            } else if (exception instanceof XMPPException.StreamErrorException) {

                // Stream errors end up as Other whatever their condition.
                StreamError streamError = ((XMPPException.StreamErrorException) exception).getStreamError();
                StreamError.Condition condition = streamError.getCondition();
                switch (condition) {
                    default:
                        break;
                }
                resultCode = Other;
            } else if (exception instanceof XMPPException.XMPPErrorException) {
                // This condition table differs from XMPPErrorToCode. It adds conflict,
                // service_unavailable and item_not_found but has no forbidden case, so a forbidden
                // error becomes Other here and Invalid_authzid there.
                XMPPError xmppError = ((XMPPException.XMPPErrorException) exception).getXMPPError();
                XMPPError.Condition condition = xmppError.getCondition();
                switch (condition) {
                    case remote_server_timeout:
                        resultCode = SeverNoResponse;
                        break;
                    case conflict:
                        resultCode = Conflict;
                        break;
                    case service_unavailable:
                        // service_unavailable is reported as FeatureNotSupported, the same code as
                        // the client-side FeatureNotSupportedException.
                        resultCode = FeatureNotSupported;
                        break;
                    case not_authorized:
                        resultCode = Not_authorized;
                        break;
                    case item_not_found:
                        resultCode = ItemNoFound;
                        break;
                    case internal_server_error:
                        resultCode = ServerError;
                        break;
                    default:
                        resultCode = Other;
                        break;
                }

            } else {
                resultCode = Other;
            }
        } else {
            resultCode = Other;
        }
        return resultCode;
    }
}

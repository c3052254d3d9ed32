package dk.velberel.bnet.pincode;

/**
 * Asks for a new pin code (or its generation date) for a user of the given pin code type.
 */
public class GeneratePinCodeRequest {
    public int ProxyObjectId;
    public UserPinCodeType PinCodeType;

    public GeneratePinCodeRequest(int proxyObjectId, UserPinCodeType pinCodeType) {
        this.ProxyObjectId = proxyObjectId;
        this.PinCodeType = pinCodeType;
    }
}

package dk.velberel.bnet.pincode;

/**
 * Whose check-in pin code is meant. Sent by name, so renaming a constant breaks the request.
 */
public enum UserPinCodeType {
    PickUpPerson
}

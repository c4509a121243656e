// Stand-in for FormError of the User Messaging Platform, which is not served.
package com.google.android.ump;

/**
 * Empty here; the UMP FormError gives an error code and a message.
 */
public class FormError {
}

/*
 * Checked exception the encryption and signing classes use to report key loading, encryption and
 * decryption failures, optionally carrying the cause.
 */
package com.dravilia.security.exception;

public class SecurityEncryptException extends Exception {
    private static final long serialVersionUID = -6053817844679185438L;

    public SecurityEncryptException(String errorMsg) {
        super(errorMsg);
    }

    public SecurityEncryptException(String errorMsg, Throwable cause) {
        super(errorMsg, cause);
    }
}

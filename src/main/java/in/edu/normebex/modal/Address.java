/*
 * Wraps one address string that is read through a getter and never set here.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * Postal address.
 */
public class Address implements Serializable {

    private String formatedAddress;

    public String getFormatedAddress() {
        return formatedAddress;
    }
}

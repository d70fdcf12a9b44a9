package com.is.android.domain.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Another address the network can be written to, by name; the contact list shows the name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Contact {

    private String name;
    private String mail;

    public Contact() {
    }

    @Override
    public String toString() {
        // Falls back to the mail address when there is no name, and gives null when both are
        // missing.
        return name != null ? name : mail;
    }

    public String getName() {
        return name;
    }

    public String getMail() {
        return mail;
    }
}

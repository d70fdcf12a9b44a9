/*
 * Receives each new Firebase Cloud Messaging registration token and passes it to sendTokenToServer
 * on the injected user repository.
 */
package com.calberio.sdk.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.calberio.sdk.data.repositories.ISUserRepository;

import javax.inject.Inject;

public class FcmInstanceIDService extends FirebaseMessagingService {

    @Inject
    protected ISUserRepository userRepository;

    public FcmInstanceIDService() {
        super();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The field is null until member injection has set it, and in that case the token is not
        // forwarded.
        if (userRepository != null) {
            userRepository.sendTokenToServer(token);
        }
    }
}

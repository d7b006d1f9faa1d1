package org.rallario.members.gcmservice

import fcm.FcmDispatcher
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Service class for listening on messages sent using Firebase.
 */
class DCGCMService : FirebaseMessagingService() {

    /**
     * Both callbacks only pass this service, as the context, plus the token or message to
     * FcmDispatcher. Nothing is handled here.
     */
    override fun onNewToken(token: String) {

        //forward the new token to the dispatcher
        FcmDispatcher.dispatchToken(this, token)
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        //forward the message to the dispatcher
        FcmDispatcher.dispatchMessage(this, remoteMessage)
    }


}

/*
 * Forwards Firebase callbacks to PushNotificationHandler: a new token as it is, and a message
 * split into sender, notification title and body, and data map.
 */
package fcm

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.seltetor.cheetahdirectoryandroidlib.service.PushNotificationHandler

/**
 * Hands what Firebase delivers to the app's push handling.
 */
object FcmDispatcher {

    @JvmStatic
    fun dispatchToken(context: Context, token: String) {
        PushNotificationHandler.onTokenRefreshed(context, token)
    }

    @JvmStatic
    fun dispatchMessage(context: Context, message: RemoteMessage) {
        // Null for data-only messages, so title and body are then passed as null.
        val notification = message.notification
        PushNotificationHandler.onMessageReceived(message.from, notification?.title, notification?.body, message.data)
    }
}

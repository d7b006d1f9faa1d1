/*
 * Exposes a subscriber class, its subscriber methods, and a link to its superclass's info.
 */
package eventbus.internal;

import org.greenrobot.eventbus.SubscriberMethod;

public interface SubscriberInfo {
    Class<?> getSubscriberClass();
    SubscriberMethod[] getSubscriberMethods();
    SubscriberInfo getSuperSubscriberInfo();
}

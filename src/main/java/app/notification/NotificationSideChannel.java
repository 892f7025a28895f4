/*
 * Binder interface with one call that posts a notification by tag and id; DESCRIPTOR becomes
 * android.support.v4.app.INotificationSideChannel once each '$' is replaced with '.'.
 */
package app.notification;

import android.app.Notification;
import android.os.IInterface;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {

    public static final String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');

    void notify(String tag, int id, Notification notification) throws RemoteException;
}

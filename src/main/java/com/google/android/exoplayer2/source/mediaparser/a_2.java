/*
 * Wraps platform calls as static methods, so callers reach these APIs only through this class.
 * Most methods read one key from a MediaFormat through the two-argument getters, which return the
 * supplied default when the key is absent. The chosen defaults tell callers whether a value was
 * missing: -1 or Long.MAX_VALUE mark an absent value, while 0 or 1.0 stand in as a neutral value.
 * The rest bind services, set TLS and notification options, open EXIF data and map inspector
 * properties.
 */
package com.google.android.exoplayer2.source.mediaparser;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.ExifInterface;
import android.media.MediaFormat;
import android.net.ssl.SSLSockets;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLSocket;

// Static wrappers around platform API calls.
public abstract class a_2 {

    /**
     * A result of -1 means the format has no sample rate, so callers must check for it before
     * using the value as a rate.
     */
    public static int A(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("sample-rate", -1);
    }

    /**
     * An absent encoder delay reads as 0, the same as an explicit zero.
     */
    public static int B(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("encoder-delay", 0);
    }

    /**
     * An absent encoder padding likewise reads as 0.
     */
    public static int C(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("encoder-padding", 0);
    }

    public static int D(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("caption-service-number", -1);
    }

    /**
     * Defaults to 1.0, so a format with no ratio key is treated as having square pixels.
     */
    public static float a(MediaFormat mediaFormat) {
        return mediaFormat.getFloat("pixel-width-height-ratio-float", 1.0F);
    }

    public static int b(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("height", -1);
    }

    /**
     * Unlike the fixed-key getters, the caller supplies the key, and an absent key reads as 0.
     */
    public static int c(MediaFormat mediaFormat, String key) {
        return mediaFormat.getInteger(key, 0);
    }

    /**
     * Registers the iconPadding property name against the given attribute id and returns the int
     * property id the mapper assigns.
     */
    public static int e(PropertyMapper propertyMapper, int attributeId) {
        return propertyMapper.mapInt("iconPadding", attributeId);
    }

    /**
     * Long.MAX_VALUE is the default so an absent offset stays distinguishable from ordinary
     * offsets.
     */
    public static long f(MediaFormat mediaFormat) {
        return mediaFormat.getLong("subsample-offset-us-long", Long.MAX_VALUE);
    }

    public static ExifInterface j(File file) throws IOException {
        return new ExifInterface(file);
    }

    public static InspectionCompanion.UninitializedPropertyMapException l() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    /**
     * Sets a delegate package for notifications; x undoes this by passing null.
     */
    public static void o(NotificationManager notificationManager) {
        notificationManager.setNotificationDelegate("com.google.android.gms");
    }

    /**
     * Enables TLS session tickets on the given socket.
     */
    public static void s(SSLSocket sslSocket) {
        SSLSockets.setUseSessionTickets(sslSocket, true);
    }

    /**
     * Arguments are reordered to fit the executor overload of bindService, which runs
     * ServiceConnection callbacks on that executor; the boolean reports whether binding was
     * started.
     */
    public static boolean t(Context context, Intent intent, ServiceConnection serviceConnection, int flags, Executor executor) {
        return context.bindService(intent, flags, executor, serviceConnection);
    }

    public static int w(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("max-input-size", -1);
    }

    public static void x(NotificationManager notificationManager) {
        notificationManager.setNotificationDelegate(null);
    }

    /**
     * Returns -1 when the format has no PCM encoding entry.
     */
    public static int y(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("exo-pcm-encoding", -1);
    }

    public static int z(MediaFormat mediaFormat) {
        // An absent rotation reads as 0 degrees.
        return mediaFormat.getInteger("rotation-degrees", 0);
    }
}

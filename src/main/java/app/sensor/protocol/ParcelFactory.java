/*
 * Contract for building an object from a parcel, optionally with a class loader, and for
 * allocating arrays.
 */
package app.sensor.protocol;

import android.os.Parcel;

public interface ParcelFactory {
    public Object create(Parcel parcel, ClassLoader loader);

    public Object[] newArray(int size);
}

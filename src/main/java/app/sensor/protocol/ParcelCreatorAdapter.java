/*
 * Adapts a ParcelFactory to Parcelable.Creator: it forwards array creation and builds objects from
 * a parcel with a null class loader.
 */
package app.sensor.protocol;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreatorAdapter implements Parcelable.Creator
{
    private ParcelFactory factory;
    
    public ParcelCreatorAdapter(ParcelFactory factory)
    {
        this.factory = factory;
    }
    
    @Override
    public Object createFromParcel(Parcel in)
    {
        return factory.create(in, null);
    }
    
    @Override
    public Object[] newArray(int size)
    {
        return factory.newArray(size);
    }
}

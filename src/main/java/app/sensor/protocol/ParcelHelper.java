/*
 * Supplies parcel creators backed by a ParcelFactory. It also has a helper that writes an object's
 * short class name and identity hash into a StringBuilder, for use in text descriptions.
 */
package app.sensor.protocol;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelHelper implements Parcelable.ClassLoaderCreator
{
    public ParcelHelper(ParcelFactory factory)
    {
        
    }
    
    public static Parcelable.Creator createCreator(ParcelFactory factory)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            new ParcelHelper(factory);
        }
        
        return new ParcelCreatorAdapter(factory);
    }
   
    public static void appendIdentity(Object source, StringBuilder buffer)
    {
        if (source == null)
        {
            buffer.append("null");
        }
        else
        {
            // getSimpleName is empty for anonymous classes. The fallback keeps the part of the
            // binary name after the last dot, so a.b.Outer$1 becomes Outer$1.
            String name = source.getClass().getSimpleName();
            
            if (name == null || name.length() <= 0)
            {
                name = source.getClass().getName();
                
                final int lastDot = name.lastIndexOf('.');
                
                if (lastDot > 0)
                {
                    name = name.substring(lastDot + 1);
                }
            }
            
            // Writes the name, an opening brace and the identity hash in hex, for example Foo{
            // followed by hex digits. Anything after that, a closing brace included, is left to
            // the caller.
            buffer.append(name);
            buffer.append('{');
            buffer.append(Integer.toHexString(System.identityHashCode(source)));
        }
    }
    
    // Never handed out as a creator; createCreator always returns a ParcelCreatorAdapter
    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader)
    {
        return null;
    }
    
    @Override
    public Object createFromParcel(Parcel source)
    {
        return null;
    }
    
    @Override
    public Object[] newArray(int size)
    {
        return null;
    }
}

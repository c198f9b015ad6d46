/*
 * Declares no methods; implementing it only tags a type.
 */
package app.sensor.protocol;

public interface Marker
{
    
}

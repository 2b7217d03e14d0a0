/*
 * Marker interface with no methods; GroupCall receives one and passes it to its base class.
 */
package app.call.param;

public interface CallStateNotifier
{
}

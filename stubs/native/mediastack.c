/*
 * Stand-in for the device's native media libraries (libstlport_shared, libCryptoPluginApi,
 * libsipstack), which app.callstate.PjSipService loads before it starts the media stack.
 * Their work is done by the Java stand-in org.pjsip.pjsua (stubs/java), so each library is
 * this empty file, built for the host by stubs/native/build.sh; loading it is all that the stack needs.
 */

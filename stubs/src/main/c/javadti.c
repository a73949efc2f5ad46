/*
 * Stand-in for the engine's native client library, libjavadti, which can't be had here: not the
 * real thing. bcfg and bmon load it with System.loadLibrary("javadti"); the Java stand-in of the
 * library needs no native code, so this library is empty.
 */

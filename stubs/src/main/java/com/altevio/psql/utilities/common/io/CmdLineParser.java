/*
 * Stand-in for the engine tools' command line parser, which can't be had here: not the real thing.
 * Its API is that of jargs, from Debian's package libjargs-java, which does all the work.
 */
package com.altevio.psql.utilities.common.io;

public class CmdLineParser extends jargs.gnu.CmdLineParser {
}

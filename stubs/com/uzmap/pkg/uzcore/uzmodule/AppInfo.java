package com.uzmap.pkg.uzcore.uzmodule;

/**
 * Stand-in for the APICloud engine's description of the app; nothing of it is read here.
 */
public class AppInfo {
}

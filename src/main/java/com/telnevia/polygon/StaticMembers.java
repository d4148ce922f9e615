package com.telnevia.polygon;

/**
 * Values shared between screens for the life of the process.
 */
public class StaticMembers {
    // The file the camera writes to; the chooser hands it to the editor when the camera answers.
    public static String cameraOutputPath;
    // True until the chooser has logged the app-open event once.
    public static boolean appOpenPending = true;
}

// Stand-in for Unity's engine class com.unity3d.player.UnityPlayer, which no registry serves.
// It holds only the one member that the plug-in reads: the activity that Unity's player runs in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}

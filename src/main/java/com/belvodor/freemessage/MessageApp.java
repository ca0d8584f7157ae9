/*
 * Holds process-wide state for the app's screens: a shared message list and the screen size. The
 * search screen reads the message list and filters it. The compose screen records the display
 * size, and the content view reads it back to scale images. On creation, the app sets the log
 * level and applies the default values from the preferences XML.
 */
package com.belvodor.freemessage;

import android.app.Application;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import unnamed.Log;

public class MessageApp extends Application
{
    /**
     * The shared message list, handed out by reference rather than copied. The search screen casts
     * each element to MessageItem.
     */
    private ArrayList messages = new ArrayList();
    /**
     * Stays 0 until setScreenSize runs, which the compose screen does in its onCreate.
     */
    private int screenWidth;
    private int screenHeight;

    public ArrayList getMessages()
    {
        return this.messages;
    }

    public void setScreenSize(int width, int height)
    {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public int getScreenWidth()
    {
        return this.screenWidth;
    }

    public int getScreenHeight()
    {
        return this.screenHeight;
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.logDebug("*********onConfigurationChanged*********");
    }

    public void onCreate()
    {
        Log.setLevel(5);
        Log.logDebug("*************onCreate******************");
        // Passing false applies the defaults only if they have not been applied before, so values
        // the user already changed are not overwritten.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
    }

    public void onLowMemory()
    {
        Log.logDebug("*********onLowMemory***************");
    }

    public void onTerminate()
    {
        Log.logDebug("*********onTerminate***************");
    }
}

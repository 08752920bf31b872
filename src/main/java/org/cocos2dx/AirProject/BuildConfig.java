package org.cocos2dx.AirProject;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

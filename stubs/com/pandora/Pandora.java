package com.pandora;

/**
 * Stand-in for the ad SDK's entry point, whose service cannot be had here. It has no app list to
 * offer: the code is 0 and nothing is ever ready, so the drawer's apps row stays hidden.
 */
public class Pandora {
    private static final Pandora instance = new Pandora();

    public static Pandora get() {
        return instance;
    }

    public int get_Applist_Code() {
        return 0;
    }

    public boolean is_ApplistStatus_Ready() {
        return false;
    }

    public boolean get_ApplistStatus() {
        return false;
    }

    public boolean is_SpacialApplist_Ready() {
        return false;
    }

    public boolean get_spacialApplist() {
        return false;
    }
}

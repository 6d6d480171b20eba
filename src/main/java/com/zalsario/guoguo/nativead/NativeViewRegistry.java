/*
 * Keeps a lazily created list of live NativeExpressView instances so that one text colour can be
 * pushed to all of them; views add themselves when constructed and remove themselves in dispose.
 */
package com.zalsario.guoguo.nativead;

import java.util.LinkedList;
import java.util.List;

public class NativeViewRegistry {
    private static NativeViewRegistry instance;
    public static void register(NativeExpressView adView)
    {
        getInstance().add(adView);
    }
    private static NativeViewRegistry getInstance()
    {
        if (instance == null)
            instance = new NativeViewRegistry();
        return instance;
    }
    private NativeViewRegistry() {}
    private final List<NativeExpressView> views = new LinkedList<>();

    public static void unregister(NativeExpressView adView)
    {
        getInstance().remove(adView);
    }
    /**
     * Entry point for a colour change: every registered view stores the colour and recolours the
     * texts of its current ad.
     */
    public static void updateTextColor(int color)
    {
        getInstance().notifyTextColor(color);
    }

    public void add(NativeExpressView view) {
        views.add(view);
    }

    public void remove(NativeExpressView view) {
        views.remove(view);
    }
    public void notifyTextColor(int color)
    {
        for (NativeExpressView adView:views)
        {
            adView.setTextColor(color);
        }
    }
}

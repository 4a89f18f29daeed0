/*
 * Lazily creates one shared Volley RequestQueue backed by PinnedHttpStack with the R.array.pins
 * strings, then returns that same queue on later calls.
 */
package com.banking.bankinglibrary.notifications.helper;

import android.content.Context;

import com.banking.bankinglibrary.R;

import pinning.PinnedHttpStack;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

public class PinnedClientProvider {
   public static RequestQueue pinnedClient;

   public static RequestQueue getPinnedClient(Context context) {
      // A null context builds nothing, so the result stays null until a caller supplies one.
      if(context != null && pinnedClient == null) {
         pinnedClient = Volley.newRequestQueue(context, new PinnedHttpStack(context.getResources().getStringArray(R.array.pins)));
      }
      return pinnedClient;
   }
}

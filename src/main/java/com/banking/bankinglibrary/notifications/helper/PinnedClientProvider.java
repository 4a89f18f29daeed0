package com.banking.bankinglibrary.notifications.helper;

import android.content.Context;

import com.banking.bankinglibrary.R;

import network.PinnedHttpStack;

import w4.f_2;

import x4.n_2;

public class PinnedClientProvider {
   public static f_2 pinnedClient;

   /**
    * Built once from the pins resource; later contexts are ignored. A null context before the
    * first build returns null.
    */
   public static f_2 getPinnedClient(Context context) {
      if(context != null && pinnedClient == null) {
         pinnedClient = n_2.c(context, new PinnedHttpStack(context.getResources().getStringArray(R.array.pins)));
      }
      return pinnedClient;
   }
}

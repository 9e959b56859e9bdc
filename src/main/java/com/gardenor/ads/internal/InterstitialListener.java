package com.gardenor.ads.internal;

import android.app.Activity;

import com.gardenor.ads.AdRequest;
import com.gardenor.exception.PBException;
import com.gardenor.listener.AdListener;

/**
 * Forwards every event to the ad's userListener, adding an automatic display when an ad is received.
 */
class InterstitialListener implements AdListener
{
     final InterstitialAdCore outer;
     InterstitialListener (InterstitialAdCore o)
     {
          outer = o;
     }
     
     @Override
     public void onAdClick (){
         
          if (outer.userListener != null)
          {
               outer.userListener.onAdClick ();
          }
     }
     
     @Override
     public void onDismissScreen (){
        
          if (outer.userListener != null)
          {
               outer.userListener.onDismissScreen ();
          }
     }

      @Override
      public void onFailedToReceiveAd(PBException exception) {
          // Calls loadAd with a null request before the caller is told of the failure.
          outer.loadAd((AdRequest)null);
          
          if(outer.userListener != null){
              outer.userListener.onFailedToReceiveAd(exception);
            }
        }

     @Override
     public void onPresentScreen (){
         
          if (outer.userListener != null)
          {
               outer.userListener.onPresentScreen ();
          }
     }

     @Override
     public void onReceiveAd () {
          try {
              // Blocks the calling thread for 100 ms before showing.
              Thread.currentThread().sleep(100);
              // requestType picks the show call: 0 shows in the container, 1 in the activity, and
              // -1 shows nothing. Show exceptions are only printed, and userListener still gets
              // onReceiveAd.
              if(outer.requestType == 0){
                  outer.showInView(outer.adContainer);
              }else if(outer.requestType == 1){
                  outer.showFloatView((Activity)outer.context);
              }
          } catch (PBException e) {
              e.printStackTrace();
          } catch (InterruptedException e) 
          {
              e.printStackTrace();
          }
          if(outer.userListener != null){
              outer.userListener.onReceiveAd();
            }
     }
     
     
}

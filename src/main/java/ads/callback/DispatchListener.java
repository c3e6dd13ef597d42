/*
 * Turns calls on many unrelated listener, callback and function interfaces into calls on one
 * stored target object, so a single class can be handed to many different APIs. Each instance is
 * built with a target and an integer kind. Each interface method casts the target to the type it
 * expects and forwards its arguments. Where one interface serves several callers, the method
 * switches on kind to choose the cast and the helper. Two methods do real work in place:
 * sendRequest posts a gzip-compressed JSON batch over HTTP, and commitContent passes
 * keyboard-inserted content to an edit text.
 */
package ads.callback;

import android.content.ClipData;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import backend.HttpResponse;
import backend.TransportBackend;

import com.applovin.impl.sdk.c_2;
import com.applovin.impl.sdk.d_2;
import com.applovin.impl.v4_2;
import com.chartboost.sdk.impl.w1_2;
import com.velvovik.adapters.exchange.rendering.loading.h_2;
import com.velvovik.internal.integration.IntegrationPageActivity;
import com.velvovik.internal.services.zm;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Track;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.common.base.Function;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.ironsource.adapters.unityads.UnityAdsAdapter;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.unity3d.ads.IUnityAdsTokenListener;

import inputcontent.InputContentImpl;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.location.impl.u_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import payload.BatchRequest;
import payload.ServerResponse;

import request.HttpRequest;

import result.ResultHandler;

import transport.RequestSender;

import viewhelper.TaggedViewHelper;

// Shared callback: "kind" selects which target type and call each callback dispatches to.
public final class DispatchListener implements OnSuccessListener, FunctionWithThrowable, IUnityAdsTokenListener, RequestSender, c_2.b_2, com.velvovik.adapters.exchange.rendering.utils.broadcast.local.b_2.a_2, com.velvovik.adapters.exchange.rendering.models.g_2.a_2, OnApplyWindowInsetsListener, h_2.b_2, com.velvovik.adapters.exchange.rendering.sdk.scripts.a_2, com.velvovik.adapters.exchange.rendering.views.c_2.a_2, com.velvovik.adapters.exchange.rendering.utils.device.a_2.a_3, BinarySearchSeeker.SeekTimestampConverter, Function, TrackSelectionUtil.AdaptiveTrackSelectionFactory, VideoFrameReleaseHelper.DisplayHelper.Listener, Deferred.DeferredHandler, Continuation {
   /**
    * Nothing checks that the target fits the kind. A wrong pairing shows up only as a
    * ClassCastException when a callback fires.
    */
   public DispatchListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Ignores kind: every call casts the target to the sdk b_2 type and hands it and the name to
    * its static c helper.
    */
   @Override
   public com.velvovik.adapters.exchange.rendering.loading.c_2 a_6(String name) {
      return com.velvovik.adapters.exchange.rendering.sdk.b_2.c(((com.velvovik.adapters.exchange.rendering.sdk.b_2)this.target), name);
   }

   /**
    * Only kinds 1 and 5 get their own branch. Every other kind, listed or not, treats the target
    * as a FragmentedMp4Extractor and the input as a Track. For example, kind 12 or kind 40 both
    * end in modifyTrack.
    */
   @Override
   public Object apply(Object input) {
      switch (this.kind) {
         case 1: {
            return u_2.a(((u_2)this.target), (LocationManager)input);
         }
         case 5: {
            return com.applovin.impl.sdk.ad.b_2.z(((com.applovin.impl.sdk.ad.e_2)this.target), (v4_2)input);
         }
         case 0:
         case 2:
         case 3:
         case 4:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         case 29:
         default:
            return ((FragmentedMp4Extractor)this.target).modifyTrack((Track)input);
      }
   }

   /**
    * The target must be a TransportBackend, and request.url must be a URL. Failures to connect or
    * to encode the body come back as status codes rather than exceptions. A 200 response yields
    * the server's next-request delay, and a redirect yields the new location. Errors while reading
    * the response still propagate as IOException.
    */
   public HttpResponse sendRequest(HttpRequest request) throws IOException {
      TransportBackend backend = (TransportBackend)this.target;
      URL url = (URL)request.url;
      if(Log.isLoggable(com.yandex.div.core.actions.f_2.E("CctTransportBackend"), 4)) {
         String.format("Making request to: %s", url);
      }
      HttpURLConnection connection = (HttpURLConnection)url.openConnection();
      // The connect timeout is fixed at 30000 ms (30 s). The read timeout comes from the backend,
      // so each backend can tune it.
      connection.setConnectTimeout(30000);
      connection.setReadTimeout(backend.readTimeout);
      connection.setDoOutput(true);
      // Redirects are not followed automatically, so 301, 302 and 307 reach the branch below and
      // the caller gets the Location URL to retry with.
      connection.setInstanceFollowRedirects(false);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/");
      // The body is gzip-compressed below, so this header must match it. Accept-Encoding only asks
      // for gzip, and the reply is unzipped later only if the server says so.
      connection.setRequestProperty("Content-Encoding", "gzip");
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setRequestProperty("Accept-Encoding", "gzip");
      String apiKey = (String)request.apiKey;
      // The API key header is sent only when the request carries a key; a null key sends no
      // header.
      if(apiKey != null) {
         connection.setRequestProperty("X-Goog-Api-Key", apiKey);
      }

      // Try-with-resources closes zipStream before connectionStream, which writes the gzip trailer
      // before the response is read.
      try (OutputStream connectionStream = connection.getOutputStream();
           OutputStream zipStream = new GZIPOutputStream(connectionStream)) {
         backend.encoder.encode((BatchRequest)request.body, new BufferedWriter(new OutputStreamWriter(zipStream)));
      } catch (ConnectException | UnknownHostException e) {
         com.yandex.div.core.actions.f_2.E("CctTransportBackend");
         return new HttpResponse(500, null, 0L);
      } catch (EncodingException | IOException e) {
         com.yandex.div.core.actions.f_2.E("CctTransportBackend");
         return new HttpResponse(400, null, 0L);
      }

      // Reading the status code waits for the server to answer the fully written body.
      int responseCode = connection.getResponseCode();
      if(Log.isLoggable(com.yandex.div.core.actions.f_2.E("CctTransportBackend"), 4)) {
         String.format("Status Code: %d", responseCode);
      }
      com.yandex.div.core.actions.f_2.r("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
      com.yandex.div.core.actions.f_2.r("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
      // Any status other than 200 or the three redirect codes is returned as is. For example, 503
      // gives HttpResponse(503, null, 0).
      if(responseCode != 302 && responseCode != 301 && responseCode != 307) {
         if(responseCode != 200) {
            return new HttpResponse(responseCode, null, 0L);
         }

         // The stream is unzipped only when the response Content-Encoding is exactly "gzip";
         // otherwise the raw stream is parsed. This try has no catch, so parse or read errors
         // reach the caller.
         try (InputStream connectionStream = connection.getInputStream();
              InputStream bodyStream = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(connectionStream) : connectionStream) {
            long nextRequestMillis = ServerResponse.parse(new BufferedReader(new InputStreamReader(bodyStream))).nextRequestMillis;
            return new HttpResponse(responseCode, null, nextRequestMillis);
         }
      } else {
         // The Location header becomes the redirect target, and the delay stays zero.
         String location = connection.getHeaderField("Location");
         return new HttpResponse(responseCode, new URL(location), 0L);
      }
   }

   /**
    * The target must be an AppCompatEditText, and helper.payload an InputContentImpl. It returns
    * true only when the view accepts all of the content.
    */
   public boolean commitContent(TaggedViewHelper helper, int flags, Bundle opts) {
      AppCompatEditText editText = (AppCompatEditText)this.target;
      boolean consumed = false;
      if(Build.VERSION.SDK_INT >= 25) {
         // Only on API 25+ and only when bit 1 of flags is set is permission requested and the
         // content info attached. If the request throws, the whole commit returns false at once.
         if((flags & 1) != 0) {
            try {
               ((InputContentImpl)helper.payload).requestPermission();
            } catch (Exception e) {
               return false;
            }

            Parcelable contentInfo = (Parcelable)((InputContentImpl)helper.payload).unwrap();
            Bundle extras;
            // The caller's bundle is copied, never changed; a null bundle becomes a fresh empty
            // one.
            if(opts == null) {
               extras = new Bundle();
            } else {
               extras = new Bundle(opts);
            }

            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
            // Reassigning opts carries the new extra into setExtras below. Otherwise opts passes
            // through unchanged and may be null.
            opts = extras;
         }
      }

      InputContentImpl inputContent = (InputContentImpl)helper.payload;
      // The clip carries the content description and one item with the content URI.
      ClipData clip = new ClipData(inputContent.getDescription(), new ClipData.Item(inputContent.getContentUri()));
      androidx.core.view.f_2 builder;
      // API 31+ uses e_2, and older levels fill a g_2's fields directly. Both pass 2 as the second
      // value, so the content is tagged the same way on every API level.
      if(Build.VERSION.SDK_INT >= 31) {
         builder = new androidx.core.view.e_2(clip, 2);
      } else {
         androidx.core.view.g_2 compatBuilder = new androidx.core.view.g_2();
         builder = compatBuilder;
         compatBuilder.b = clip;
         compatBuilder.c = 2;
      }

      builder.a(inputContent.getLinkUri());
      builder.setExtras(opts);
      // performReceiveContent returns the part of the content the view did not take, so null means
      // it took all of it.
      if(ViewCompat.performReceiveContent(editText, builder.build()) == null) {
         consumed = true;
      }

      return consumed;
   }

   @Override
   public ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
      // Ignores kind and forwards the definition with the factory target to its static helper.
      return RandomTrackSelection.Factory.a(((RandomTrackSelection.Factory)this.target), definition);
   }

   /**
    * Kind 24 goes to the native-component proxy. Every other kind casts the target to
    * CrashlyticsRemoteConfigListener.
    */
   @Override
   public void handle(Provider provider) {
      switch (this.kind) {
         case 24: {
            CrashlyticsNativeComponentDeferredProxy.b(((CrashlyticsNativeComponentDeferredProxy)this.target), provider);
            break;
         }
         default:{
            RemoteConfigDeferredProxy.a(((CrashlyticsRemoteConfigListener)this.target), provider);
         }
      }

   }

   /**
    * Kind 9 expects a FrameLayout target. Any other kind expects an IntegrationPageActivity, and
    * the insets it returns are passed back to the caller.
    */
   @Override
   public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      switch (this.kind) {
         case 9: {
            FrameLayout frameLayout = (FrameLayout)this.target;
            return com.velvovik.adapters.exchange.rendering.interstitial.a_2.f(frameLayout, view, insets);
         }
         default:{
            return IntegrationPageActivity.h(((IntegrationPageActivity)this.target), view, insets);
         }
      }

   }

   @Override
   public void onDefaultDisplayChanged(Display display) {
      // Ignores kind and forwards the new display with the helper target.
      VideoFrameReleaseHelper.a(((VideoFrameReleaseHelper)this.target), display);
   }

   /**
    * Kind 0 expects a SuccessHandler target, and every other kind expects a ResultHandler.
    */
   @Override
   public void onSuccess(Object result) {
      switch (this.kind) {
         case 0: {
            w1_2.a(((SuccessHandler)this.target), result);
            break;
         }
         default: {
            zm.zz(((ResultHandler)this.target), result);
            return;
         }
      }

   }

   @Override
   public void onUnityAdsTokenReady(String token) {
      // The token is forwarded with the stored callback, whatever the kind.
      UnityAdsAdapter.a(((BiddingDataCallback)this.target), token);
   }

   /**
    * Kinds 26, 27 and 28 each take a different target type: a SessionReportingCoordinator, a
    * CountDownLatch and a Runnable. Any other kind expects a SuccessContinuation. The value
    * returned becomes the continuation's result.
    */
   @Override
   public Object then(Task task) {
      switch (this.kind) {
         case 26: {
            return SessionReportingCoordinator.b(((SessionReportingCoordinator)this.target), task);
         }
         case 27: {
            return Utils.a(((CountDownLatch)this.target), task);
         }
         case 28: {
            return CrashlyticsWorker.d(((Runnable)this.target), task);
         }
         default:{
            return CrashlyticsWorker.e(((SuccessContinuation)this.target), task);
         }
      }

   }

   /**
    * Maps a time in microseconds to a FLAC sample index, so the binary search runs over sample
    * numbers. For example, at 44100 Hz, 500000 µs maps to sample 22050.
    */
   @Override
   public long timeUsToTargetTime(long timeUs) {
      return ((FlacStreamMetadata)this.target).getSampleNumber(timeUs);
   }

   /**
    * Ignores kind and forwards every event to the d_2 target.
    */
   @Override
   public void a(c_2.a_2 event) {
      d_2.b(((d_2)this.target), event);
   }

   /**
    * Ignores kind and forwards every event to the models d_2 target.
    */
   @Override
   public void a(com.velvovik.adapters.exchange.rendering.models.internal.e_2 event) {
      com.velvovik.adapters.exchange.rendering.models.d_2.a(((com.velvovik.adapters.exchange.rendering.models.d_2)this.target), event);
   }

   /**
    * Kinds 8 and 11 get their own branches. Every other kind treats the target as the video g_2.
    */
   @Override
   public void a(com.velvovik.adapters.exchange.rendering.models.internal.g_2 event) {
      switch (this.kind) {
         case 8: {
            com.velvovik.adapters.exchange.api.rendering.c_2 view = (com.velvovik.adapters.exchange.api.rendering.c_2)this.target;
            com.velvovik.adapters.exchange.api.rendering.c_2.g(view, event);
            break;
         }
         case 11: {
            com.velvovik.adapters.exchange.rendering.models.h_2 model = (com.velvovik.adapters.exchange.rendering.models.h_2)this.target;
            model.a(event);
            break;
         }
         default: {
            com.velvovik.adapters.exchange.rendering.video.g_2 video = (com.velvovik.adapters.exchange.rendering.video.g_2)this.target;
            com.velvovik.adapters.exchange.rendering.video.g_2.c(video, event);
            return;
         }
      }

   }

   /**
    * Ignores kind and forwards every event to the video j target.
    */
   @Override
   public void a(com.velvovik.adapters.exchange.rendering.views.c_2.b_2 event) {
      com.velvovik.adapters.exchange.rendering.video.j.b(((com.velvovik.adapters.exchange.rendering.video.j)this.target), event);
   }

   /**
    * Ignores kind and hands every value to the target's own a method.
    */
   @Override
   public void a(Float value) {
      ((com.velvovik.adapters.exchange.rendering.views.webview.mraid.e_2)this.target).a(value);
   }

   /**
    * Kind 7 goes through the renderer's static helper. Every other kind calls the target's own a
    * method directly.
    */
   @Override
   public void a(String value) {
      switch(this.kind) {
         case 7:
            com.velvovik.adapters.exchange.api.rendering.a_2 renderer = (com.velvovik.adapters.exchange.api.rendering.a_2)this.target;
            com.velvovik.adapters.exchange.api.rendering.a_2.a(renderer, value);
            return;
         default:
            ((com.velvovik.adapters.exchange.rendering.views.base.a_2)this.target).a(value);
      }
   }

   /**
    * Only methods that switch on kind read it. Both fields are final, so one instance keeps a
    * single pairing of kind and target for its lifetime.
    */
   public final int kind;
   /**
    * Its runtime type must match the cast in whichever method and kind branch receives the
    * callback.
    */
   public final Object target;
}

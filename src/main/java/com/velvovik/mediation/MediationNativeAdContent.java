package com.velvovik.mediation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvovik.mediation.api.MediationAdListener;
import com.velvovik.mediation.core.MediationAdBase;
import com.velvovik.sdk.nativead.NativeAdAssetViews;

/**
 * A loaded native ad: the assets the network gave (texts, icon, media), filled in by the adapter,
 * and the hooks to build the network's own views and to bind them to the container. Declared in
 * Java so that adapters can fill the assets in property form and the SDK can read them through
 * getters.
 */
public abstract class MediationNativeAdContent extends MediationAdBase {
    private String headline;
    private String body;
    private String callToAction;
    private String advertiser;
    private String store;
    private String price;
    private String reviewCount;
    private String adLabel;
    private Double starRating;
    private Drawable icon;
    private Uri iconUri;
    private Drawable mediaImage;
    private Uri mediaImageUri;
    private float mediaContentAspectRatio;
    private int mediaContentHeightRequired;
    private boolean hasVideoContent;
    private boolean hasMediaContent;

    public MediationNativeAdContent() {
        super();
    }

    public MediationNativeAdContent(int sourceId, String unitId) {
        super(sourceId, unitId);
    }

    public String getHeadline() { return headline; }
    public void setHeadline(String value) { headline = value; }

    public String getBody() { return body; }
    public void setBody(String value) { body = value; }

    public String getCallToAction() { return callToAction; }
    public void setCallToAction(String value) { callToAction = value; }

    public String getAdvertiser() { return advertiser; }
    public void setAdvertiser(String value) { advertiser = value; }

    public String getStore() { return store; }
    public void setStore(String value) { store = value; }

    public String getPrice() { return price; }
    public void setPrice(String value) { price = value; }

    public String getReviewCount() { return reviewCount; }
    public void setReviewCount(String value) { reviewCount = value; }

    public String getAdLabel() { return adLabel; }
    public void setAdLabel(String value) { adLabel = value; }

    public Double getStarRating() { return starRating; }
    public void setStarRating(Double value) { starRating = value; }

    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable value) { icon = value; }

    public Uri getIconUri() { return iconUri; }
    public void setIconUri(Uri value) { iconUri = value; }

    public Drawable getMediaImage() { return mediaImage; }
    public void setMediaImage(Drawable value) { mediaImage = value; }

    public Uri getMediaImageUri() { return mediaImageUri; }
    public void setMediaImageUri(Uri value) { mediaImageUri = value; }

    /** Width over height of the media; 0 when unknown. */
    public float getMediaContentAspectRatio() { return mediaContentAspectRatio; }
    public void setMediaContentAspectRatio(float value) { mediaContentAspectRatio = value; }

    /** The least media view height (dp) the network asks for; 0 for none. */
    public int getMediaContentHeightRequired() { return mediaContentHeightRequired; }
    public void setMediaContentHeightRequired(int value) { mediaContentHeightRequired = value; }

    public boolean getHasVideoContent() { return hasVideoContent; }
    public void setHasVideoContent(boolean value) { hasVideoContent = value; }

    public boolean getHasMediaContent() { return hasMediaContent; }
    public void setHasMediaContent(boolean value) { hasMediaContent = value; }

    /** True when there is a still image to show as media. */
    public boolean getHasImageContent() {
        return mediaImage != null || mediaImageUri != null;
    }

    /** The network's AdChoices view, or null when it has none. */
    public View createAdChoicesContentView(Context context) {
        return null;
    }

    /** The view that shows the media; by default an image view with the media image. */
    public View createMediaContentView(Context context) {
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        if (mediaImage != null) {
            view.setImageDrawable(mediaImage);
        } else if (mediaImageUri != null) {
            view.setImageURI(mediaImageUri);
        }
        return view;
    }

    /**
     * Called once the container with the asset views is placed in view; networks that need their
     * own ad view register the assets here.
     */
    public void onRenderedInView(ViewGroup view, ViewGroup container, NativeAdAssetViews assets,
                                 MediationAdListener listener) {
    }

    /** Undoes onRenderedInView when the container is taken out of view. */
    public void onDetachFromView(ViewGroup view, ViewGroup container, NativeAdAssetViews assets) {
    }
}

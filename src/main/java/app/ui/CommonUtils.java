/*
 * Static helpers shared across the app, in a few loose groups. The largest rebuilds animators and
 * interpolators from XML. createAnimatorFromXml walks the parser and hands each animator tag to
 * loadAnimator, turning keyframes and value attributes into PropertyValuesHolders through
 * createPropertyValuesHolder, while the STYLEABLE_* arrays fix which index each attribute is read
 * from. A second group fills Facebook and AdMob native ad layouts, sizes their media and starts
 * skip or circle countdowns from AdPlaceBean settings held by AdCacheManager. The rest covers
 * pixel conversion, status bar setup, SharedPreferences counters for rating prompts, ping
 * measurement through a shell command, server sorting, locale switching and feedback intents, with
 * the debug toast and the reflected Canvas barrier methods kept in static fields.
 */
package app.ui;

import androidx.core.content.ContextCompat;
import app.util.log.Logger;
import com.alibaba.fastjson.JSON;
import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Property;
import android.util.TypedValue;
import android.util.Xml;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.TypedArrayUtils;
import androidx.core.graphics.PathParser;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;
import androidx.vectordrawable.graphics.drawable.PathInterpolatorCompat;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.free.ads.R;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.bean.FbNativeAd;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.view.CircleProgressView;
import com.free.allconnect.bean.CountryBean;
import com.free.allconnect.bean.ServerBean;
import com.free.base.event.ReportEvent;
import com.free.base.helper.util.Utils;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.ads.cache.AdCacheManager;
import ads.splash.ui.CircleCloseAnimListener;
import ads.splash.ui.CircleProgressUpdateListener;
import ads.splash.ui.CountdownTextUpdateListener;
import ads.splash.ui.SkipButtonListener;
import ads.splash.ui.SkipClickListener;
import ads.splash.ui.SkipTextAnimListener;
import app.ads.loader.listener.AdClickListener;
import ads.debug.toast.AdDebugToast;
import app.free.base.prefs.AppIntents;
import app.free.base.prefs.install.InstallInfoStore;
import app.core.utils.common.AppInfo;
import app.core.helper.info.IconLoader;
import app.core.helper.util.PrefsHelper;
import app.core.util.time.TimeFormatter;
import server.ping.ShellExecutor;
import app.server2.LoadComparator;
import app.server2.PingComparator;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds only static members and one static nested type, so every helper is called without an
 * instance and any state lives in the static fields.
 */
public class CommonUtils {

    /**
     * The framework attributes that animator XML is read with, in the index order used below.
     */
    public static final int[] STYLEABLE_ANIMATOR = {android.R.attr.interpolator, android.R.attr.duration,
            android.R.attr.startOffset, android.R.attr.repeatCount, android.R.attr.repeatMode,
            android.R.attr.valueFrom, android.R.attr.valueTo, android.R.attr.valueType};
    /**
     * Index 0 is the ordering attribute, read when a set tag is met: 0 plays the children together
     * and any other value plays them one after another.
     */
    public static final int[] STYLEABLE_ANIMATOR_SET = {android.R.attr.ordering};
    /**
     * Indices are 0 valueFrom, 1 valueTo, 2 valueType and 3 propertyName, matching the reads in
     * the propertyValuesHolder branch and the fallback call
     * createPropertyValuesHolder(holderArray, valueType, 0, 1, propertyName).
     */
    public static final int[] STYLEABLE_PROPERTY_VALUES_HOLDER = {android.R.attr.valueFrom, android.R.attr.valueTo,
            android.R.attr.valueType, android.R.attr.propertyName};
    /**
     * Indices are 0 value, 1 interpolator, 2 valueType and 3 fraction; keyframe parsing reads the
     * fraction at 3 and the interpolator at 1.
     */
    public static final int[] STYLEABLE_KEYFRAME = {android.R.attr.value, android.R.attr.interpolator,
            android.R.attr.valueType, android.R.attr.fraction};
    /**
     * Indices are 0 propertyName, 1 pathData, 2 propertyXName and 3 propertyYName, in the order
     * loadAnimator reads them for an ObjectAnimator.
     */
    public static final int[] STYLEABLE_PROPERTY_ANIMATOR = {android.R.attr.propertyName, android.R.attr.pathData,
            android.R.attr.propertyXName, android.R.attr.propertyYName};

    /**
     * Morphs one path-data node array into another.
     */
    public static class PathDataEvaluator implements TypeEvaluator<PathParser.PathDataNode[]> {
        /**
         * Output buffer that evaluate fills and returns on every frame, so an array returned by
         * one call is overwritten by the next one.
         */
        public PathParser.PathDataNode[] nodes;

        @Override
        public PathParser.PathDataNode[] evaluate(float fraction, PathParser.PathDataNode[] from, PathParser.PathDataNode[] to) {
            // A new deep copy of from is made only on the first call or when the buffer's node
            // layout no longer matches from; otherwise the same nodes are reused and nothing is
            // allocated per frame.
            if (nodes == null || !PathParser.canMorph(nodes, from)) {
                nodes = PathParser.deepCopyNodes(from);
            }
            // Each node parameter becomes from plus fraction times (to minus from), so fraction
            // 0.5 places every point halfway between the two paths.
            PathParser.interpolatePathDataNodes(nodes, from, to, fraction);
            return nodes;
        }
    }

    /**
     * Connects the AdMob view to its children by id, colors the texts for the theme, fills
     * headline, body, button and icon, and calls setNativeAd only after every asset view is
     * registered. Theme 0 takes the light palette and any other value the dark one.
     */
    public static void bindAdmobViews(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, int adTheme, int adStyle) {
        // Style 12 has no media view, so getMediaView stays unset for that layout; each other
        // style shows the media with a center crop.
        if (adStyle != 12) {
            com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.ad_native_media_view);
            mediaView.setVisibility(View.VISIBLE);
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            adView.setMediaView(mediaView);
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_native_title));
        adView.setBodyView(adView.findViewById(R.id.ad_native_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_native_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_native_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_native_icon_text));

        // The headline, body and advertiser views are cast to TextView here, so the layouts must
        // use TextViews under these ids or a ClassCastException follows.
        if (adTheme == 0) {
            ((TextView) adView.getHeadlineView()).setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.ad_color_title));
            ((TextView) adView.getBodyView()).setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.ad_color_subtitle));
            ((TextView) adView.getAdvertiserView()).setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.ad_color_title));
        } else {
            ((TextView) adView.getHeadlineView()).setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.ad_dark_color_title));
            ((TextView) adView.getBodyView()).setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.ad_dark_color_subtitle));
            ((TextView) adView.getAdvertiserView()).setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.ad_dark_color_title));
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Icon and advertiser text share one slot: a present icon hides the advertiser label, and
        // a missing icon hides the image and shows the advertiser name instead.
        TextView assetTextView = (TextView) adView.getAdvertiserView();
        ImageView assetImageView = (ImageView) adView.getIconView();
        com.google.android.gms.ads.formats.NativeAd.Image image = nativeAd.getIcon();
        if (image != null) {
            assetImageView.setVisibility(View.VISIBLE);
            assetTextView.setVisibility(View.GONE);
            assetImageView.setImageDrawable(image.getDrawable());
        } else {
            assetImageView.setVisibility(View.GONE);
            assetTextView.setVisibility(View.VISIBLE);
            assetTextView.setText(nativeAd.getAdvertiser());
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Same sizing with a 0 dp side margin, so the media takes the full screen width before the
     * height cap is applied.
     */
    public static void adjustMediaViewSizeDefault(UnifiedNativeAdView adView, UnifiedNativeAd nativeAd, double screenToHeightRatio) {
        adjustMediaViewSize(adView, nativeAd, 0, screenToHeightRatio);
    }

    /**
     * Sizes the media view to the content's aspect ratio. Width is the screen width minus dp,
     * height is width divided by the ratio, and a height above screenToHeightRatio of the screen
     * height is cut to that cap with the width shrunk to keep the ratio. Example: width 1080 and
     * ratio 16/9 give 607; with a 2340 screen and 0.45 the cap is 1053, so 1080 by 607 stands.
     */
    public static void adjustMediaViewSize(UnifiedNativeAdView adView, UnifiedNativeAd nativeAd, int dp, double screenToHeightRatio) {
        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.ad_native_media_view);
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        VideoController videoController = nativeAd.getVideoController();
        float ratio = videoController.getAspectRatio();
        WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenHeight;
        if (wm == null) {
            screenHeight = -1;
        } else {
            Point size = new Point();
            // getRealSize on API 17 and later counts the system bars, so the cap is measured
            // against the whole display; older releases use getSize instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealSize(size);
            } else {
                wm.getDefaultDisplay().getSize(size);
            }
            screenHeight = size.y;
        }
        int maxHeight = (int) (screenHeight * screenToHeightRatio);
        // Video with a known positive ratio wins; otherwise the first image's bitmap ratio is
        // used. With neither, the layout params are set back unchanged.
        if (videoController.hasVideoContent() && ratio > 0) {
            int viewWidth = getScreenWidth() - dpToPx(dp);
            int viewHeight = (int) (viewWidth / ratio);
            if (viewHeight > maxHeight) {
                viewWidth = (int) (maxHeight * ratio);
                viewHeight = maxHeight;
            }
            params.width = viewWidth;
            params.height = viewHeight;
        } else {
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();
            if (images != null && images.size() > 0) {
                Bitmap bitmap = IconLoader.loadBitmap(images.get(0).getDrawable());
                // Multiplying by 1.0 forces floating division, so a 1200 by 628 image yields about
                // 1.91 and a 1080 wide view becomes 565 high.
                double originRatio = bitmap.getWidth() * 1.0 / bitmap.getHeight();
                int viewWidth = getScreenWidth() - dpToPx(dp);
                int viewHeight = (int) (viewWidth / originRatio);
                if (viewHeight > maxHeight) {
                    viewWidth = (int) (maxHeight * originRatio);
                    viewHeight = maxHeight;
                }
                params.width = viewWidth;
                params.height = viewHeight;
            }
        }
        mediaView.setLayoutParams(params);
    }

    /**
     * TypedValue keeps all color int formats in one contiguous range, so one range test tells
     * whether a resolved value was written as a color; the parsers use it to turn an undefined
     * value type (4) into color (3).
     */
    public static boolean isColorType(int valueType) {
        return valueType >= TypedValue.TYPE_FIRST_COLOR_INT
                && valueType <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    /**
     * Reads the children of the current tag up to its matching end tag and builds one animator per
     * start tag. A set tag recurses with the new set as parent, and once that level is read its
     * collected children are handed to the set together or in sequence. A propertyValuesHolder tag
     * is not a child: its holders are applied to the animator built just before it. Returns the
     * last animator built at this level.
     */
    public static Animator createAnimatorFromXml(Context context, Resources res, Resources.Theme theme,
                                                 XmlPullParser parser, AttributeSet attrs, AnimatorSet parent,
                                                 int sequenceOrdering, float pixelSize)
            throws IOException, XmlPullParserException {
        // The starting depth marks where this level ends: an END_TAG at or above it means the
        // enclosing element closed, so a nested call stops at its own set's end tag and leaves the
        // rest to its caller.
        int depth = parser.getDepth();
        Animator anim = null;
        ArrayList<Animator> childAnims = null;
        while (true) {
            int type = parser.next();
            if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth) || type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            boolean gotValues = false;
            // A ready ObjectAnimator is passed in so loadAnimator writes property name or path
            // values into it; for a plain animator tag loadAnimator creates the ValueAnimator
            // itself.
            if (name.equals("objectAnimator")) {
                ObjectAnimator objectAnimator = new ObjectAnimator();
                loadAnimator(context, res, theme, attrs, objectAnimator, pixelSize, parser);
                anim = objectAnimator;
            } else if (name.equals("animator")) {
                anim = loadAnimator(context, res, theme, attrs, null, pixelSize, parser);
            } else if (name.equals("set")) {
                AnimatorSet set = new AnimatorSet();
                // The ordering default 0 means the children play together; 1 or any other value
                // makes the recursive call use playSequentially.
                TypedArray setArray = TypedArrayUtils.obtainAttributes(res, theme, attrs, STYLEABLE_ANIMATOR_SET);
                int ordering = TypedArrayUtils.getNamedInt(setArray, parser, "ordering", 0, 0);
                // The recursive call consumes the whole subtree of the set, so the loop here
                // resumes after the set's end tag; its return value is not needed because the
                // children were already attached.
                createAnimatorFromXml(context, res, theme, parser, attrs, set, ordering, pixelSize);
                setArray.recycle();
                anim = set;
            } else if (name.equals("propertyValuesHolder")) {
                AttributeSet holderAttrs = Xml.asAttributeSet(parser);
                ArrayList<PropertyValuesHolder> holderList = null;
                // Scans from the current start tag: each propertyValuesHolder start tag becomes
                // one holder, other events only advance the parser, and the first end tag or end
                // of document stops the scan.
                while (true) {
                    int eventType = parser.getEventType();
                    if (eventType == XmlPullParser.END_TAG || eventType == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                    if (eventType != XmlPullParser.START_TAG) {
                        parser.next();
                        continue;
                    }
                    if (parser.getName().equals("propertyValuesHolder")) {
                        TypedArray holderArray = TypedArrayUtils.obtainAttributes(res, theme, holderAttrs, STYLEABLE_PROPERTY_VALUES_HOLDER);
                        // propertyName comes from index 3 and valueType from index 2, with 4 as
                        // the default meaning undefined until a value decides it.
                        String propertyName = TypedArrayUtils.getNamedString(holderArray, parser, "propertyName", 3);
                        int valueType = TypedArrayUtils.getNamedInt(holderArray, parser, "valueType", 2, 4);
                        ArrayList<Keyframe> keyframes = null;
                        int keyframeValueType = valueType;
                        // Reads keyframe start tags until the next end tag; each keyframe later
                        // calls parser.next once more to step past its own end tag.
                        while (true) {
                            int keyframeEvent = parser.next();
                            if (keyframeEvent == XmlPullParser.END_TAG || keyframeEvent == XmlPullParser.END_DOCUMENT) {
                                break;
                            }
                            if (parser.getName().equals("keyframe")) {
                                // an undefined value type is resolved from the first keyframe's value
                                if (keyframeValueType == 4) {
                                    TypedArray probeArray = TypedArrayUtils.obtainAttributes(res, theme,
                                            Xml.asAttributeSet(parser), STYLEABLE_KEYFRAME);
                                    TypedValue probeValue = TypedArrayUtils.peekNamedValue(probeArray, parser, "value", 0);
                                    if (probeValue != null && isColorType(probeValue.type)) {
                                        // A color value makes all keyframes of this holder type 3,
                                        // read as ints and later given the ARGB evaluator; a
                                        // missing or non-color first value makes them float (0).
                                        keyframeValueType = 3;
                                    } else {
                                        keyframeValueType = 0;
                                    }
                                    probeArray.recycle();
                                }
                                TypedArray keyframeAttrs = TypedArrayUtils.obtainAttributes(res, theme,
                                        Xml.asAttributeSet(parser), STYLEABLE_KEYFRAME);
                                // A keyframe without a fraction gets -1, which the pass below
                                // replaces with an evenly spaced value.
                                float fraction = TypedArrayUtils.getNamedFloat(keyframeAttrs, parser, "fraction", 3, -1.0f);
                                TypedValue keyValue = TypedArrayUtils.peekNamedValue(keyframeAttrs, parser, "value", 0);
                                boolean hasValue = keyValue != null;
                                int keyType;
                                if (keyframeValueType == 4) {
                                    if (hasValue && isColorType(keyValue.type)) {
                                        keyType = 3;
                                    } else {
                                        keyType = 0;
                                    }
                                } else {
                                    keyType = keyframeValueType;
                                }
                                // With a value present, float type uses ofFloat and int or color
                                // types use ofInt; path type (2) yields no keyframe.
                                Keyframe keyframe;
                                if (hasValue) {
                                    if (keyType == 0) {
                                        keyframe = Keyframe.ofFloat(fraction,
                                                TypedArrayUtils.getNamedFloat(keyframeAttrs, parser, "value", 0, 0.0f));
                                    } else if (keyType == 1 || keyType == 3) {
                                        keyframe = Keyframe.ofInt(fraction,
                                                TypedArrayUtils.getNamedInt(keyframeAttrs, parser, "value", 0, 0));
                                    } else {
                                        keyframe = null;
                                    }
                                } else {
                                    // Without a value the keyframe only carries its fraction and
                                    // type, so the value is filled in from the target when the
                                    // animation starts.
                                    keyframe = keyType == 0 ? Keyframe.ofFloat(fraction) : Keyframe.ofInt(fraction);
                                }
                                // Only positive resource ids load an interpolator; 0 means the
                                // attribute is absent and the default timing applies to this
                                // keyframe.
                                int interpolatorRes = TypedArrayUtils.getNamedResourceId(keyframeAttrs, parser, "interpolator", 1, 0);
                                if (interpolatorRes > 0) {
                                    keyframe.setInterpolator(loadInterpolator(context, interpolatorRes));
                                }
                                keyframeAttrs.recycle();
                                // Keyframes that came out null are skipped, and the list is
                                // created on the first one kept.
                                if (keyframe != null) {
                                    if (keyframes == null) {
                                        keyframes = new ArrayList<>();
                                    }
                                    keyframes.add(keyframe);
                                }
                                // Steps past this keyframe's end tag so the next parser.next
                                // reaches the following sibling instead of ending the loop early.
                                parser.next();
                            }
                        }
                        PropertyValuesHolder holder = null;
                        int count;
                        // The first keyframe must sit at 0 and the last at 1. An end without a
                        // fraction is moved there; an end set short of it gets a value-less copy
                        // added at the boundary. Example: fractions 0.2 and 0.8 become 0, 0.2,
                        // 0.8, 1 and count grows to 4.
                        if (keyframes != null && (count = keyframes.size()) > 0) {
                            Keyframe firstKeyframe = keyframes.get(0);
                            Keyframe lastKeyframe = keyframes.get(count - 1);
                            float endFraction = lastKeyframe.getFraction();
                            if (endFraction < 1.0f) {
                                if (endFraction < 0.0f) {
                                    lastKeyframe.setFraction(1.0f);
                                } else {
                                    keyframes.add(keyframes.size(), createKeyframeLike(lastKeyframe, 1.0f));
                                    count++;
                                }
                            }
                            float startFraction = firstKeyframe.getFraction();
                            if (startFraction != 0.0f) {
                                if (startFraction < 0.0f) {
                                    firstKeyframe.setFraction(0.0f);
                                } else {
                                    keyframes.add(0, createKeyframeLike(firstKeyframe, 0.0f));
                                    count++;
                                }
                            }
                            // After the ends are fixed, interior keyframes still at -1 are spread
                            // between their nearest neighbours that have a fraction.
                            Keyframe[] frames = new Keyframe[count];
                            keyframes.toArray(frames);
                            for (int i = 0; i < count; i++) {
                                Keyframe frame = frames[i];
                                if (frame.getFraction() < 0.0f) {
                                    if (i == 0) {
                                        frame.setFraction(0.0f);
                                    } else if (i == count - 1) {
                                        frame.setFraction(1.0f);
                                    } else {
                                        // spread keyframes without a fraction evenly between their neighbours
                                        int endIndex = i;
                                        // endIndex grows over the run of consecutive unset
                                        // keyframes and stops before the last one, which is
                                        // already at 1.
                                        for (int j = i + 1; j < count - 1 && !(frames[j].getFraction() >= 0.0f); j++) {
                                            endIndex = j;
                                        }
                                        // The gap splits the span between the set neighbours into
                                        // equal steps. Example: fractions 0, -1, -1, 0.9 give i 1,
                                        // endIndex 2 and gap 0.9 / 3 = 0.3, so the run becomes 0.3
                                        // and 0.6.
                                        float gap = (frames[endIndex + 1].getFraction()
                                                - frames[i - 1].getFraction()) / (endIndex - i + 2);
                                        for (int j = i; j <= endIndex; j++) {
                                            frames[j].setFraction(frames[j - 1].getFraction() + gap);
                                        }
                                    }
                                }
                            }
                            // The holder is built from the normalized array, whose first fraction
                            // is 0 and last is 1.
                            holder = PropertyValuesHolder.ofKeyframe(propertyName, frames);
                            // Only type 3 keyframes, which are read with ofInt, get the ARGB
                            // evaluator.
                            if (keyframeValueType == 3) {
                                holder.setEvaluator(ArgbEvaluator.getInstance());
                            }
                        }
                        // With no keyframes at all, or only dropped ones, the holder comes from
                        // valueFrom and valueTo at holder indices 0 and 1.
                        if (holder == null) {
                            holder = createPropertyValuesHolder(holderArray, valueType, 0, 1, propertyName);
                        }
                        if (holder != null) {
                            if (holderList == null) {
                                holderList = new ArrayList<>();
                            }
                            holderList.add(holder);
                        }
                        // Recycled only here because both the keyframe path and the fallback read
                        // from it.
                        holderArray.recycle();
                    }
                    // Advances past the event just handled so the scan reaches the next holder or
                    // the closing tag.
                    parser.next();
                }
                // Collected holders are copied into an array in document order for setValues.
                PropertyValuesHolder[] values = null;
                if (holderList != null) {
                    int size = holderList.size();
                    values = new PropertyValuesHolder[size];
                    for (int i = 0; i < size; i++) {
                        values[i] = holderList.get(i);
                    }
                }
                // Holders are applied only when the most recent animator at this level is a
                // ValueAnimator, ObjectAnimator included; an AnimatorSet or no animator at all
                // receives nothing.
                if (values != null && anim instanceof ValueAnimator) {
                    ((ValueAnimator) anim).setValues(values);
                }
                // Marks this tag as values, so the holder tag itself is not added to the parent's
                // child list.
                gotValues = true;
            } else {
                // Any other tag name ends inflation with a RuntimeException naming the tag.
                throw new RuntimeException("Unknown animator name: " + parser.getName());
            }
            // Animators built inside a set are queued in document order for the parent; top-level
            // calls pass no parent and keep nothing.
            if (parent != null && !gotValues) {
                if (childAnims == null) {
                    childAnims = new ArrayList<>();
                }
                childAnims.add(anim);
            }
        }
        // Children are attached once the level is fully read, so playTogether or playSequentially
        // receives them in document order.
        if (parent != null && childAnims != null) {
            Animator[] animsArray = new Animator[childAnims.size()];
            int index = 0;
            for (Animator child : childAnims) {
                animsArray[index++] = child;
            }
            if (sequenceOrdering == 0) {
                parent.playTogether(animsArray);
            } else {
                parent.playSequentially(animsArray);
            }
        }
        return anim;
    }

    /**
     * Fills anim, or a new ValueAnimator when null, from the animator attributes: duration
     * defaults to 300 ms, startOffset to 0, repeatCount to 0 and repeatMode to 1, which is
     * restart. Values are set only when both valueFrom and valueTo are written, and the
     * property-animator array adds either a sampled path or a property name.
     */
    public static ValueAnimator loadAnimator(Context context, Resources res, Resources.Theme theme, AttributeSet attrs,
                                             ValueAnimator anim, float pixelSize, XmlPullParser parser) {
        TypedArray arrayAnimator = TypedArrayUtils.obtainAttributes(res, theme, attrs, STYLEABLE_ANIMATOR);
        TypedArray arrayObjectAnimator = TypedArrayUtils.obtainAttributes(res, theme, attrs, STYLEABLE_PROPERTY_ANIMATOR);
        if (anim == null) {
            anim = new ValueAnimator();
        }
        // Reads from STYLEABLE_ANIMATOR by index: duration 1, startOffset 2, repeatCount 3,
        // repeatMode 4, valueType 7, interpolator 0; valueType 4 means undefined.
        long duration = TypedArrayUtils.getNamedInt(arrayAnimator, parser, "duration", 1, 300);
        long startDelay = TypedArrayUtils.getNamedInt(arrayAnimator, parser, "startOffset", 2, 0);
        int valueType = TypedArrayUtils.getNamedInt(arrayAnimator, parser, "valueType", 7, 4);
        // Both ends must appear in the XML by name; with only one of them no values are set here.
        if (TypedArrayUtils.hasAttribute(parser, "valueFrom") && TypedArrayUtils.hasAttribute(parser, "valueTo")) {
            if (valueType == 4) {
                // Indices 5 and 6 are valueFrom and valueTo; a color on either side makes the type
                // color (3), anything else float (0).
                TypedValue tvFrom = arrayAnimator.peekValue(5);
                boolean hasFrom = tvFrom != null;
                int fromType = hasFrom ? tvFrom.type : 0;
                TypedValue tvTo = arrayAnimator.peekValue(6);
                boolean hasTo = tvTo != null;
                int toType = hasTo ? tvTo.type : 0;
                if ((hasFrom && isColorType(fromType)) || (hasTo && isColorType(toType))) {
                    valueType = 3;
                } else {
                    valueType = 0;
                }
            }
            // The holder gets an empty name here; for an ObjectAnimator, setPropertyName below
            // renames the first holder to the real property.
            PropertyValuesHolder holder = createPropertyValuesHolder(arrayAnimator, valueType, 5, 6, "");
            if (holder != null) {
                anim.setValues(holder);
            }
        }
        anim.setDuration(duration);
        anim.setStartDelay(startDelay);
        anim.setRepeatCount(TypedArrayUtils.getNamedInt(arrayAnimator, parser, "repeatCount", 3, 0));
        anim.setRepeatMode(TypedArrayUtils.getNamedInt(arrayAnimator, parser, "repeatMode", 4, 1));
        // pathData wins over propertyName: with a path both coordinate holders come from sampling,
        // otherwise only the property name is set.
        if (arrayObjectAnimator != null) {
            ObjectAnimator objectAnimator = (ObjectAnimator) anim;
            String pathData = TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "pathData", 1);
            if (pathData != null) {
                String propertyXName = TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "propertyXName", 2);
                String propertyYName = TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "propertyYName", 3);
                // A path needs at least one of the X or Y property names to drive; with neither,
                // inflation fails with the parser position in the message.
                if (propertyXName == null && propertyYName == null) {
                    throw new InflateException(arrayObjectAnimator.getPositionDescription()
                            + " propertyXName or propertyYName is needed for PathData");
                }
                Path path = PathParser.createPathFromPathData(pathData);
                // Samples are spaced about half a pixel apart, scaled by pixelSize.
                float error = 0.5f * pixelSize;
                PathMeasure measureForTotalLength = new PathMeasure(path, false);
                ArrayList<Float> contourLengths = new ArrayList<>();
                contourLengths.add(0.0f);
                float totalLength = 0.0f;
                // The first pass records where each contour ends, starting with 0: contours of
                // length 30 and 50 give the list 0, 30, 80 and a total of 80.
                do {
                    totalLength += measureForTotalLength.getLength();
                    contourLengths.add(totalLength);
                } while (measureForTotalLength.nextContour());
                // sample the path into at most 100 points
                PathMeasure pathMeasure = new PathMeasure(path, false);
                // One sample per error step plus one, capped at 100: a total of 80 with error 0.5
                // gives 161, cut to 100, while a total of 10 gives 21 points.
                int numPoints = Math.min(100, (int) (totalLength / error) + 1);
                float[] xValues = new float[numPoints];
                float[] yValues = new float[numPoints];
                float[] position = new float[2];
                // Samples are evenly spaced from 0 to the total length; with 100 points over 80
                // the step is 80 / 99.
                float step = totalLength / (numPoints - 1);
                int contourIndex = 0;
                float currentDistance = 0.0f;
                for (int i = 0; i < numPoints; i++) {
                    // The distance is made local to the current contour by subtracting its start,
                    // because getPosTan measures within one contour only.
                    pathMeasure.getPosTan(currentDistance - contourLengths.get(contourIndex), position, null);
                    xValues[i] = position[0];
                    yValues[i] = position[1];
                    currentDistance += step;
                    // Once the running distance passes the current contour's end, the measure
                    // moves to the next contour; with the list 0, 30, 80, passing 30 switches to
                    // the second contour.
                    if (contourIndex + 1 < contourLengths.size()
                            && currentDistance > contourLengths.get(contourIndex + 1)) {
                        pathMeasure.nextContour();
                        contourIndex++;
                    }
                }
                PropertyValuesHolder xHolder = null;
                PropertyValuesHolder yHolder = null;
                if (propertyXName != null) {
                    xHolder = PropertyValuesHolder.ofFloat(propertyXName, xValues);
                }
                if (propertyYName != null) {
                    yHolder = PropertyValuesHolder.ofFloat(propertyYName, yValues);
                }
                // Only the named coordinates get holders; with both names X and Y animate together
                // from the same samples.
                if (xHolder == null) {
                    objectAnimator.setValues(yHolder);
                } else if (yHolder == null) {
                    objectAnimator.setValues(xHolder);
                } else {
                    objectAnimator.setValues(xHolder, yHolder);
                }
            } else {
                // Without pathData the propertyName attribute at index 0 names the target
                // property.
                objectAnimator.setPropertyName(TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "propertyName", 0));
            }
        }
        // Index 0 is the interpolator; only positive ids are loaded, leaving the animator's
        // default otherwise.
        int interpolatorRes = TypedArrayUtils.getNamedResourceId(arrayAnimator, parser, "interpolator", 0, 0);
        if (interpolatorRes > 0) {
            anim.setInterpolator(loadInterpolator(context, interpolatorRes));
        }
        // Both arrays are recycled after all reads, including the property-animator one when it
        // exists.
        arrayAnimator.recycle();
        if (arrayObjectAnimator != null) {
            arrayObjectAnimator.recycle();
        }
        return anim;
    }

    /**
     * Builds a holder from two indexed values: path data (type 2) morphs through a
     * PathDataEvaluator, float (0) reads dimensions or floats, and every other type reads
     * dimensions, colors or ints. Null comes back when the int branch finds neither value or the
     * path branch parses no nodes; the float branch always yields a holder, using 0 when valueTo
     * is absent too.
     */
    public static PropertyValuesHolder createPropertyValuesHolder(TypedArray styledAttributes,
                                                                  int valueType, int valueFromId, int valueToId, String propertyName) {
        TypedValue tvFrom = styledAttributes.peekValue(valueFromId);
        boolean hasFrom = (tvFrom != null);
        int fromType = hasFrom ? tvFrom.type : 0;
        TypedValue tvTo = styledAttributes.peekValue(valueToId);
        boolean hasTo = (tvTo != null);
        int toType = hasTo ? tvTo.type : 0;
        // an undefined value type (4) becomes color (3) or float (0)
        if (valueType == 4) {
            if ((hasFrom && isColorType(fromType)) || (hasTo && isColorType(toType))) {
                valueType = 3;
            } else {
                valueType = 0;
            }
        }
        // Only type 0 reads floats; any type other than 0 and 2, including 1 and 3, takes the int
        // branch.
        boolean getFloats = (valueType == 0);
        PropertyValuesHolder returnValue = null;
        if (valueType == 2) {
            String fromString = styledAttributes.getString(valueFromId);
            String toString = styledAttributes.getString(valueToId);
            PathParser.PathDataNode[] nodesFrom = PathParser.createNodesFromPathData(fromString);
            PathParser.PathDataNode[] nodesTo = PathParser.createNodesFromPathData(toString);

            if (nodesFrom != null
                    || nodesTo != null) {
                if (nodesFrom != null) {
                    PathDataEvaluator evaluator = new PathDataEvaluator();
                    if (nodesTo != null) {
                        // Both ends must share the same node structure to morph; otherwise
                        // inflation fails with both strings in the message.
                        if (!PathParser.canMorph(nodesFrom, nodesTo)) {
                            throw new InflateException(" Can't morph from "
                                    + fromString + " to " + toString);
                        }
                        returnValue = PropertyValuesHolder.ofObject(propertyName,
                                evaluator, nodesFrom, nodesTo);
                    } else {
                        // With one end only, the holder carries a single value and the other is
                        // taken from the target when the animation starts.
                        returnValue = PropertyValuesHolder.ofObject(propertyName,
                                evaluator, (Object) nodesFrom);
                    }
                } else if (nodesTo != null) {
                    PathDataEvaluator evaluator = new PathDataEvaluator();
                    returnValue = PropertyValuesHolder.ofObject(propertyName,
                            evaluator, (Object) nodesTo);
                }
            }
        } else {
            // Colors get the ARGB evaluator so each channel blends on its own rather than the
            // packed int being interpolated as one number.
            ArgbEvaluator evaluator = (valueType == 3)
                    ? ArgbEvaluator.getInstance() : null;
            if (getFloats) {
                if (hasFrom) {
                    float valueFrom;
                    float valueTo;
                    // getDimension converts a dimension to pixels, so 10dp on a density of 2 gives
                    // 20; plain floats are read as written.
                    if (fromType == TypedValue.TYPE_DIMENSION) {
                        valueFrom = styledAttributes.getDimension(valueFromId, 0f);
                    } else {
                        valueFrom = styledAttributes.getFloat(valueFromId, 0f);
                    }
                    if (hasTo) {
                        if (toType == TypedValue.TYPE_DIMENSION) {
                            valueTo = styledAttributes.getDimension(valueToId, 0f);
                        } else {
                            valueTo = styledAttributes.getFloat(valueToId, 0f);
                        }
                        returnValue = PropertyValuesHolder.ofFloat(propertyName, valueFrom,
                                valueTo);
                    } else {
                        returnValue = PropertyValuesHolder.ofFloat(propertyName, valueFrom);
                    }
                } else {
                    // With no valueFrom the float holder gets only the end value, 0 when valueTo
                    // is also missing.
                    float valueTo;
                    if (toType == TypedValue.TYPE_DIMENSION) {
                        valueTo = styledAttributes.getDimension(valueToId, 0f);
                    } else {
                        valueTo = styledAttributes.getFloat(valueToId, 0f);
                    }
                    returnValue = PropertyValuesHolder.ofFloat(propertyName, valueTo);
                }
            } else {
                int valueFrom;
                int valueTo;
                if (hasFrom) {
                    // Dimensions are cut to whole pixels, colors are read as ARGB ints and
                    // everything else as a plain int.
                    if (fromType == TypedValue.TYPE_DIMENSION) {
                        valueFrom = (int) styledAttributes.getDimension(valueFromId, 0f);
                    } else if (isColorType(fromType)) {
                        valueFrom = styledAttributes.getColor(valueFromId, 0);
                    } else {
                        valueFrom = styledAttributes.getInt(valueFromId, 0);
                    }
                    if (hasTo) {
                        if (toType == TypedValue.TYPE_DIMENSION) {
                            valueTo = (int) styledAttributes.getDimension(valueToId, 0f);
                        } else if (isColorType(toType)) {
                            valueTo = styledAttributes.getColor(valueToId, 0);
                        } else {
                            valueTo = styledAttributes.getInt(valueToId, 0);
                        }
                        returnValue = PropertyValuesHolder.ofInt(propertyName, valueFrom, valueTo);
                    } else {
                        returnValue = PropertyValuesHolder.ofInt(propertyName, valueFrom);
                    }
                } else if (hasTo) {
                    if (toType == TypedValue.TYPE_DIMENSION) {
                        valueTo = (int) styledAttributes.getDimension(valueToId, 0f);
                    } else if (isColorType(toType)) {
                        valueTo = styledAttributes.getColor(valueToId, 0);
                    } else {
                        valueTo = styledAttributes.getInt(valueToId, 0);
                    }
                    returnValue = PropertyValuesHolder.ofInt(propertyName, valueTo);
                }
            }
            // Only the color type gets an evaluator; int and float holders keep their default one.
            if (returnValue != null && evaluator != null) {
                returnValue.setEvaluator(evaluator);
            }
        }

        return returnValue;
    }

    /**
     * Checks for the "_$" marker at bytes 0-1 and the "$_" marker at bytes 12-13.
     */
    public static boolean isMarkedBytes(byte[] source) {
        // Null or shorter than 14 bytes returns false before any index is read.
        return source != null
                && (source.length >= 14 && source[0] == '_' && source[1] == '$' && source[12] == '$' && source[13] == '_');
    }

    /**
     * Copies the range from inclusive to exclusive into a new array; when to runs past the source
     * end the tail stays zero, so a 10 byte source with from 8 and to 12 gives 2 copied bytes then
     * 2 zeros. from above to throws IllegalArgumentException, and from beyond the source length
     * makes System.arraycopy throw IndexOutOfBoundsException.
     */
    public static byte[] copyOfRange(byte[] source, int from, int to) {
        int length = to - from;
        if (length < 0) {
            throw new IllegalArgumentException(from + " > " + to);
        }
        byte[] copy = new byte[length];
        System.arraycopy(source, from, copy, 0, Math.min(source.length - from, length));
        return copy;
    }

    /**
     * From API 21 a Path is passed directly, with no converter. Below that, a float from 0 to 1 is
     * animated through a PathProperty built from the property and the path. createPathAnimator
     * follows the same split.
     */
    public static PropertyValuesHolder createPathHolder(Property<?, PointF> property, Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return PropertyValuesHolder.ofObject(property, null, path);
        } else {
            return PropertyValuesHolder.ofFloat(new PathProperty(property, path), 0, 1);
        }
    }

    /**
     * The type parameter ties target and property together at compile time, so a property for one
     * view type cannot be given another target.
     */
    public static <T> ObjectAnimator createPathAnimator(T target, Property<T, PointF> property, Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ObjectAnimator.ofObject(target, property, null, path);
        } else {
            return ObjectAnimator.ofFloat(target, new PathProperty(property, path), 0, 1);
        }
    }

    /**
     * Makes a value-less keyframe of the same kind at the given fraction, used to pad the first or
     * last position: float and int map to ofFloat and ofInt, anything else to ofObject.
     */
    public static Keyframe createKeyframeLike(Keyframe keyframe, float fraction) {
        if (keyframe.getType() == float.class) {
            return Keyframe.ofFloat(fraction);
        } else if (keyframe.getType() == int.class) {
            return Keyframe.ofInt(fraction);
        } else {
            return Keyframe.ofObject(fraction);
        }
    }

    /**
     * From API 21 the platform loader is used. Below that, three framework interpolators map to
     * androidx interpolator classes and anything else is parsed from XML. XML and I/O failures surface as
     * Resources.NotFoundException, with the resource id in hex and the original exception as
     * cause.
     */
    public static Interpolator loadInterpolator(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return AnimationUtils.loadInterpolator(context, resId);
        }
        Interpolator interpolator = null;
        XmlResourceParser parser = null;
        try {
            // These framework ids exist only from API 21, and the androidx classes give the same
            // curves on older releases without reading XML.
            if (resId == android.R.interpolator.fast_out_linear_in) {
                return new FastOutLinearInInterpolator();
            } else if (resId == android.R.interpolator.fast_out_slow_in) {
                return new FastOutSlowInInterpolator();
            } else if (resId == android.R.interpolator.linear_out_slow_in) {
                return new LinearOutSlowInInterpolator();
            }

            // getAnimation opens an XmlResourceParser for the id; finally closes it whether
            // parsing succeeded or threw.
            parser = context.getResources().getAnimation(resId);
            interpolator = parseInterpolator(context, parser);
        } catch (XmlPullParserException ex) {
            Resources.NotFoundException rnf =
                    new Resources.NotFoundException("Can't load animation resource ID #0x" +
                            Integer.toHexString(resId));
            rnf.initCause(ex);
            throw rnf;
        } catch (IOException ex) {
            Resources.NotFoundException rnf =
                    new Resources.NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(resId));
            rnf.initCause(ex);
            throw rnf;
        } finally {
            if (parser != null) parser.close();
        }
        return interpolator;
    }

    /**
     * Reads start tags below the current depth and returns the interpolator from the last
     * recognized tag once the enclosing element or the document ends, or null if none was read.
     * Attribute-driven interpolators read their factors from the tag's attributes, and an unknown
     * tag throws RuntimeException.
     */
    public static Interpolator parseInterpolator(Context context, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        Interpolator interpolator = null;
        while (true) {
            int type = parser.next();
            if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth) || type == XmlPullParser.END_DOCUMENT) {
                return interpolator;
            }
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            AttributeSet attrs = Xml.asAttributeSet(parser);
            String name = parser.getName();
            if (name.equals("linearInterpolator")) {
                interpolator = new LinearInterpolator();
            } else if (name.equals("accelerateInterpolator")) {
                interpolator = new AccelerateInterpolator(context, attrs);
            } else if (name.equals("decelerateInterpolator")) {
                interpolator = new DecelerateInterpolator(context, attrs);
            } else if (name.equals("accelerateDecelerateInterpolator")) {
                interpolator = new AccelerateDecelerateInterpolator();
            } else if (name.equals("cycleInterpolator")) {
                interpolator = new CycleInterpolator(context, attrs);
            } else if (name.equals("anticipateInterpolator")) {
                interpolator = new AnticipateInterpolator(context, attrs);
            } else if (name.equals("overshootInterpolator")) {
                interpolator = new OvershootInterpolator(context, attrs);
            } else if (name.equals("anticipateOvershootInterpolator")) {
                interpolator = new AnticipateOvershootInterpolator(context, attrs);
            } else if (name.equals("bounceInterpolator")) {
                interpolator = new BounceInterpolator();
            } else if (name.equals("pathInterpolator")) {
                interpolator = new PathInterpolatorCompat(context, attrs, parser);
            } else {
                throw new RuntimeException("Unknown interpolator name: " + parser.getName());
            }
        }
    }

    /**
     * Non-positive input returns 0; otherwise the value is multiplied by scaledDensity, which
     * includes the user's font scale, so 14sp at 3.0 gives 42.0 without rounding.
     */
    public static float spToPx(Context context, float sp) {
        if (sp <= 0) {
            return 0f;
        }
        float densityScale = context.getResources().getDisplayMetrics().scaledDensity;
        return sp * densityScale;
    }

    /**
     * Rounds half up to whole pixels: 10dp at density 2.625 gives 26.25 + 0.5, cut to 26.
     * Non-positive input returns 0, while dpToPx converts negatives, for example -2dp at 2.625 to
     * -4.
     */
    public static int dpToPxWithContext(Context context, float dp) {
        if (dp <= 0) {
            return 0;
        }
        float densityScale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * densityScale + 0.5f);
    }

    /**
     * Lets the window draw under the status bar and puts a colored view of status bar height into
     * the content frame. Repeated calls find the tagged view again, make it visible and recolor it
     * instead of adding another; below API 19 nothing changes and null is returned.
     */
    public static View createStatusBarView(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null;
        }
        Window window = activity.getWindow();
        // From API 21 the window draws the bar background itself with a transparent color, so the
        // added view shows through; API 19 and 20 use the translucent status flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // The tag is how later calls find this view, keeping at most one bar view in the content
        // frame per call chain.
        View statusBarView = contentView.findViewWithTag("TAG_STATUS_BAR");
        if (statusBarView != null) {
            if (statusBarView.getVisibility() == View.GONE) {
                statusBarView.setVisibility(View.VISIBLE);
            }
            statusBarView.setBackgroundColor(color);
        } else {
            statusBarView = new View(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            statusBarView.setLayoutParams(params);
            statusBarView.setBackgroundColor(color);
            statusBarView.setTag("TAG_STATUS_BAR");
            contentView.addView(statusBarView);
        }
        return statusBarView;
    }

    /**
     * API 29 and later use the public enableZ and disableZ; API 28 throws IllegalStateException;
     * API 21 to 27 call hidden barrier methods by reflection, resolved once into static fields.
     * Below API 21 the call does nothing.
     */
    @SuppressLint("SoonBlockedPrivateApi")
    public static void setCanvasZEnabled(Canvas canvas, boolean zEnabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (zEnabled) {
                    canvas.enableZ();
                } else {
                    canvas.disableZ();
                }
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                throw new IllegalStateException("This method doesn't work on Pie!");
            } else {
                // The lookup runs once: barriersResolved is set even when a method is missing, so
                // later calls skip it and the null checks below turn them into no-ops.
                if (!barriersResolved) {
                    try {
                        reorderBarrierMethod = Canvas.class.getDeclaredMethod("insertReorderBarrier");
                        reorderBarrierMethod.setAccessible(true);

                        inorderBarrierMethod = Canvas.class.getDeclaredMethod("insertInorderBarrier");
                        inorderBarrierMethod.setAccessible(true);
                    } catch (NoSuchMethodException ignored) {
                    }

                    barriersResolved = true;
                }
                try {
                    if (zEnabled && reorderBarrierMethod != null) {
                        reorderBarrierMethod.invoke(canvas);
                    }
                    if (!zEnabled && inorderBarrierMethod != null) {
                        inorderBarrierMethod.invoke(canvas);
                    }
                } catch (IllegalAccessException ignored) {
                } catch (InvocationTargetException e) {
                    // An exception thrown inside the barrier method is rethrown with its own cause
                    // wrapped in a RuntimeException; access failures are ignored.
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * activity.
     */
    public static Intent getLaunchIntent(String packageName) {
        return Utils.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * Clears the container, unregisters the ad from earlier views, inflates a layout chosen by
     * style (1 skip, 2 lucky, 3 hi, others normal), adds the ad options view, colors the texts by
     * theme and sets up close, skip or countdown per style. The ad view is attached before
     * registerViewForInteraction, which is the last step.
     */
    public static void inflateFbNativeAd(FbNativeAd nativeAd, int adTheme, ViewGroup adContainer, final AdClickListener mAdClickListener) {
        adContainer.removeAllViews();
        nativeAd.getAdItem().unregisterView();
        NativeAd fbNativeAd = nativeAd.getAdItem();
        int layout = R.layout.ad_fb_native_new_full_layout_normal;
        if (nativeAd.getAdStyle() == 1) {
            layout = R.layout.ad_fb_native_new_full_layout_skip;
        } else if (nativeAd.getAdStyle() == 2) {
            layout = R.layout.ad_fb_native_new_full_layout_lucky;
        } else if (nativeAd.getAdStyle() == 3) {
            layout = R.layout.ad_fb_native_new_full_layout_hi;
        }
        // With a root given, inflate attaches the layout to that throwaway FrameLayout and returns
        // the FrameLayout, so the wrapper is what goes into adContainer while the XML root keeps
        // its own layout params.
        View adView = LayoutInflater.from(Utils.getContext()).inflate(layout, new FrameLayout(Utils.getContext()));
        NativeAdLayout fbNativeAdLayout = adView.findViewById(R.id.fb_native_ad_layout);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_native_choice_container);
        adChoicesContainer.setVisibility(View.VISIBLE);
        AdOptionsView adOptionsView = new AdOptionsView(Utils.getContext(), fbNativeAd, fbNativeAdLayout);
        adChoicesContainer.addView(adOptionsView);

        AdIconView adIconView = adView.findViewById(R.id.ad_native_icon);
        TextView adTitle = adView.findViewById(R.id.ad_native_title);
        MediaView adNativeMediaView = adView.findViewById(R.id.ad_native_media_view);
        TextView adBody = adView.findViewById(R.id.ad_native_body);
        if (adTheme == 0) {
            adTitle.setTextColor(Utils.getContext().getResources().getColor(R.color.ad_color_title));
            adBody.setTextColor(Utils.getContext().getResources().getColor(R.color.ad_color_subtitle));
        } else {
            adTitle.setTextColor(Utils.getContext().getResources().getColor(R.color.ad_dark_color_title));
            adBody.setTextColor(Utils.getContext().getResources().getColor(R.color.ad_dark_color_subtitle));
        }
        TextView adCallToAction = adView.findViewById(R.id.ad_native_call_to_action);

        AdCacheManager.getInstance().refreshAdCache(nativeAd);
        // The ad place settings give the skip or close size, its background color and the
        // countdown length; a null result makes the helpers keep layout defaults and end the
        // countdown at once.
        AdPlaceBean adPlaceBean = AdCacheManager.getInstance().getAdPlaceBean(nativeAd.getAdPlaceId());

        if (nativeAd.getAdStyle() == 1) {
            inflateSkipAdView(adPlaceBean, adView, mAdClickListener);
        } else if (nativeAd.getAdStyle() == 2) {
            // Styles 2 and the default only wire the close view to the listener; a missing close
            // view raises an exception that is printed and ignored.
            try {
                adView.findViewById(R.id.ad_native_close).setOnClickListener(mAdClickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (nativeAd.getAdStyle() == 3) {
            startCountdownCircle(adPlaceBean, adView, mAdClickListener);
        } else {
            try {
                adView.findViewById(R.id.ad_native_close).setOnClickListener(mAdClickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adTitle.setText(fbNativeAd.getAdvertiserName());
        adBody.setText(fbNativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        adCallToAction.setVisibility(fbNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adCallToAction.setText(fbNativeAd.getAdCallToAction());

        // These five views are registered as the ad's clickable areas, with the container as the
        // ad view.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(adBody);
        clickableViews.add(adNativeMediaView);
        clickableViews.add(adIconView);
        clickableViews.add(adCallToAction);
        adContainer.addView(adView);
        fbNativeAd.registerViewForInteraction(adContainer, adNativeMediaView, adIconView, clickableViews);
    }

    /**
     * Same flow as inflateFbNativeAd with the single big layout; the close button is always wired
     * and, when ad place settings exist, resized to a square of showCloseSize dp with their
     * background color.
     */
    public static void inflateFbBigAd(FbNativeAd nativeAd, int adTheme, ViewGroup adContainer, final AdClickListener mAdClickListener) {
        adContainer.removeAllViews();
        nativeAd.getAdItem().unregisterView();
        NativeAd fbNativeAd = nativeAd.getAdItem();
        View adView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.ad_fb_native_new_big_layout, new FrameLayout(Utils.getContext()));
        NativeAdLayout fbNativeAdLayout = adView.findViewById(R.id.fb_native_ad_layout);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_native_choice_container);
        adChoicesContainer.setVisibility(View.VISIBLE);
        AdOptionsView adOptionsView = new AdOptionsView(Utils.getContext(), fbNativeAd, fbNativeAdLayout);
        adChoicesContainer.addView(adOptionsView);

        AdIconView adIconView = adView.findViewById(R.id.ad_native_icon);
        TextView adTitle = adView.findViewById(R.id.ad_native_title);
        MediaView adNativeMediaView = adView.findViewById(R.id.ad_native_media_view);
        TextView adBody = adView.findViewById(R.id.ad_native_body);
        if (adTheme == 0) {
            adTitle.setTextColor(Utils.getContext().getResources().getColor(R.color.ad_color_title));
            adBody.setTextColor(Utils.getContext().getResources().getColor(R.color.ad_color_subtitle));
        } else {
            adTitle.setTextColor(Utils.getContext().getResources().getColor(R.color.ad_dark_color_title));
            adBody.setTextColor(Utils.getContext().getResources().getColor(R.color.ad_dark_color_subtitle));
        }
        TextView adCallToAction = adView.findViewById(R.id.ad_native_call_to_action);

        AdCacheManager.getInstance().refreshAdCache(nativeAd);

        ImageView adNativeClose = adView.findViewById(R.id.ad_native_close);

        adNativeClose.setOnClickListener(mAdClickListener);
        AdPlaceBean adPlaceBean = AdCacheManager.getInstance().getAdPlaceBean(nativeAd.getAdPlaceId());
        // Without settings the close button keeps its XML size and color; Color.parseColor throws
        // IllegalArgumentException on a malformed color string.
        if (adPlaceBean != null) {
            int w = CommonUtils.dpToPx(adPlaceBean.getShowCloseSize());
            ((GradientDrawable) adNativeClose.getBackground()).setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
            // The square is pinned to the right edge, and to the end edge from API 17, with a 2 dp
            // bottom margin.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, w);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rlp.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
            rlp.setMargins(0, 0, 0, CommonUtils.dpToPx(2f));
            adNativeClose.setLayoutParams(rlp);
        }

        adTitle.setText(fbNativeAd.getAdvertiserName());
        adBody.setText(fbNativeAd.getAdBodyText());
        adCallToAction.setVisibility(fbNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adCallToAction.setText(fbNativeAd.getAdCallToAction());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(adBody);
        clickableViews.add(adNativeMediaView);
        clickableViews.add(adIconView);
        clickableViews.add(adCallToAction);
        adContainer.addView(adView);
        fbNativeAd.registerViewForInteraction(adContainer, adNativeMediaView, adIconView, clickableViews);
    }

    /**
     * A null wrapper or missing ad returns after clearing the container. The view is inflated with
     * the container as parent but not attached, so the container's layout params apply; it is then
     * bound, given the style's close, skip or countdown behaviour and its media sized, and only
     * then attached.
     */
    public static void inflateAdmobAd(AdmobUnifiedAdvanceAd nativeAd, int adTheme, ViewGroup adContainer, final AdClickListener adClickListener) {
        adContainer.removeAllViews();
        if (nativeAd == null || nativeAd.getAdItem() == null) {
            return;
        }
        UnifiedNativeAd admobAd = nativeAd.getAdItem();
        AdPlaceBean adPlaceBean = AdCacheManager.getInstance().getAdPlaceBean(nativeAd.getAdPlaceId());
        int layout = R.layout.ad_admob_adv_unified_full_layout_normal;
        if (nativeAd.getAdStyle() == 1) {
            layout = R.layout.ad_admob_adv_unified_full_layout_skip;
        } else if (nativeAd.getAdStyle() == 2) {
            layout = R.layout.ad_admob_adv_unified_full_layout_lucky;
        } else if (nativeAd.getAdStyle() == 3) {
            layout = R.layout.ad_admob_adv_unified_full_layout_hi;
        }
        // Styles map to layouts as in the Facebook path: 1 skip, 2 lucky, 3 hi, anything else
        // normal.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(Utils.getContext()).inflate(layout, adContainer, false);
        bindAdmobViews(admobAd, adView, adTheme, nativeAd.getAdStyle());

        if (nativeAd.getAdStyle() == 1) {
            inflateSkipAdView(adPlaceBean, adView, adClickListener);
        } else if (nativeAd.getAdStyle() == 2) {
            try {
                adView.findViewById(R.id.ad_native_close).setOnClickListener(adClickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (nativeAd.getAdStyle() == 3) {
            startCountdownCircle(adPlaceBean, adView, adClickListener);
        } else {
            try {
                adView.findViewById(R.id.ad_native_close).setOnClickListener(adClickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The media height is capped at 45% of the real screen height, with no side margin.
        adjustMediaViewSize(adView, admobAd, 0, 0.45);
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }

    /**
     * Stretches the media frame to full width with a bottom margin, shows the skip label and runs
     * a countdown whose listeners update the label, handle its click and react when it ends.
     */
    public static void inflateSkipAdView(AdPlaceBean adPlaceBean, View adView, final AdClickListener adClickListener) {
        TextView adSkip = adView.findViewById(R.id.ad_native_skip);
        FrameLayout adMediaViewLayout = adView.findViewById(R.id.ad_native_media_view_layout);
        RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mediaParams.leftMargin = 0;
        mediaParams.rightMargin = 0;
        mediaParams.topMargin = 0;
        mediaParams.bottomMargin = Utils.getContext().getResources().getDimensionPixelOffset(R.dimen.ad_dp16);
        adMediaViewLayout.setLayoutParams(mediaParams);
        adSkip.setVisibility(View.VISIBLE);

        // Without an AdPlaceBean, the skip label keeps the size and background from its layout.
        if (adPlaceBean != null) {
            // The label's height is showCloseSize dp and its width wraps the text, with a 2 dp top
            // margin.
            int w = CommonUtils.dpToPx(adPlaceBean.getShowCloseSize());
            ((GradientDrawable) adSkip.getBackground()).setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
            FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, w);
            skipParams.topMargin = CommonUtils.dpToPx(2f);
            adSkip.setLayoutParams(skipParams);
        }

        // This counts down from showTime seconds, expressed in ms, to 0 over the same span:
        // showTime 5 animates 5000 to 0 over 5000 ms. A showTime of 0, or no AdPlaceBean, ends
        // straight away.
        final int duration = adPlaceBean == null ? 0 : adPlaceBean.getShowTime() * 1000;
        // Called through ObjectAnimator, but ofInt with two ints resolves to the static
        // ValueAnimator factory, so this animator has no target and only feeds its listeners.
        ValueAnimator animator = ObjectAnimator.ofInt(duration, 0);
        animator.setDuration(duration);

        adSkip.setOnClickListener(new SkipButtonListener());
        animator.addListener(new SkipTextAnimListener(adSkip, adClickListener));
        animator.addUpdateListener(new CountdownTextUpdateListener(adSkip));
        // Starts at once, so the countdown begins while the view is being set up.
        animator.start();
    }

    /**
     * Runs the same countdown as the skip label but drives the circle progress view: its maximum
     * equals the duration, so each frame value from duration down to 0 lies within its range.
     */
    public static void startCountdownCircle(AdPlaceBean adPlaceBean, View adView, final AdClickListener adClickListener) {
        CircleProgressView adCircleProgress = adView.findViewById(R.id.ad_native_circle_progress_view);

        // Without an AdPlaceBean there is no countdown, and the close mark shows straight away.
        final int duration = adPlaceBean == null ? 0 : adPlaceBean.getShowTime() * 1000;
        ValueAnimator animator = ObjectAnimator.ofInt(duration, 0);
        animator.setDuration(duration);

        // With a showTime of 5 the maximum is 5000 and the animator counts 5000 to 0 over 5000 ms.
        adCircleProgress.setMaxProgress(duration);
        adCircleProgress.setOnClickListener(new SkipClickListener());
        animator.addListener(new CircleCloseAnimListener(adCircleProgress, adClickListener));
        animator.addUpdateListener(new CircleProgressUpdateListener(adCircleProgress));
        animator.start();
    }

    /**
     * Values above 99 lose their last digit, values up to 9 get a leading zero.
     */
    public static String formatTwoDigits(int value) {
        // Only one digit is dropped, so 123 becomes 12 but 1234 becomes 123; 42 stays 42 and 7
        // becomes 07.
        if (value > 99) {
            value /= 10;
        } else if (value <= 9) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    /**
     * 7 becomes 07, while 10 and larger stay as they are.
     */
    public static String formatZeroPadded(int arg) {
        return arg < 10 ? ("0" + arg) : String.valueOf(arg);
    }

    /**
     * Closes each non-null entry in order, printing an IOException and going on to the next;
     * closeAllSilently does the same without printing. Only IOException is caught.
     */
    public static void closeAllQuietly(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void closeAllSilently(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Holds the last debug toast so a new one cancels it before showing, keeping one on screen at
     * a time.
     */
    public static Toast sToast;

    /**
     * Shows nothing unless both debug mode and debug toasts are enabled in AdCacheManager.
     */
    public static void showToast(AdObject adItem, int type, String debugInfo) {
        if (!AdCacheManager.getInstance().isDebugMode())
            return;
        if (!AdCacheManager.getInstance().isDebugToastEnabled())
            return;
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = new AdDebugToast(adItem, type, debugInfo);
        sToast.show();
    }

    public static void markRateGood() {
        SharedPreferences.Editor editor = AppIntents.getPrefs().edit();
        editor.putBoolean("has_rate_good_key", true);
        editor.apply();
    }

    /**
     * Two separate edits: first the mask flag, then the start time from AppIntents.getTimeValue;
     * apply writes each one in the background.
     */
    public static void markMaskStart() {
        SharedPreferences.Editor editor = AppIntents.getPrefs().edit();
        editor.putBoolean("is_mask_key", true);
        editor.apply();

        long now = AppIntents.getTimeValue();
        editor = AppIntents.getPrefs().edit();
        editor.putLong("mask_start_times_key", now);
        editor.apply();
    }

    /**
     * Counts every rating prompt shown and tracks a daily count. The total is incremented, the
     * previous show time is read, and the current time is stored as the new last show.
     */
    public static void recordRateShow() {
        int times = AppIntents.getPrefs().getInt("rate_try_show_times_key", 0);
        times++;
        SharedPreferences.Editor editor = AppIntents.getPrefs().edit();
        editor.putInt("rate_try_show_times_key", times);
        editor.apply();

        // The previous show time is read before this show's time replaces it.
        long lastShowTimes = AppIntents.getPrefs().getLong("last_show_time_key", 0L);
        long now = System.currentTimeMillis();
        editor = AppIntents.getPrefs().edit();
        editor.putLong("last_show_time_key", now);
        editor.apply();

        // hours comes from TimeFormatter.toUnits on the previous show time with a 3,600,000 ms
        // unit; a value of 24 or more resets today's count to 0, and otherwise it is incremented.
        long hours = TimeFormatter.toUnits(lastShowTimes, 3600000);
        // A stored 0 means no earlier show, so the first call increments today's count from 0 to
        // 1.
        if (lastShowTimes != 0 && hours >= 24L) {
            editor = AppIntents.getPrefs().edit();
            editor.putInt("today_rate_show_times_key", 0);
            editor.apply();
        } else {
            int todayTimes = AppIntents.getPrefs().getInt("today_rate_show_times_key", 0);
            todayTimes++;
            editor = AppIntents.getPrefs().edit();
            editor.putInt("today_rate_show_times_key", todayTimes);
            editor.apply();
        }
    }

    /**
     * Uses the app context's density and rounds half up; there is no clamp, so negative dp gives
     * negative pixels.
     */
    public static int dpToPx(float dp) {
        final float scale = Utils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Decodes a lower-case hex string; the high nibble of each byte is masked with (index % 7 + 1).
     */
    public static String decodeHexPairs(String hexString) {
        String result;
        try {
            byte[] texts = hexString.getBytes();
            byte k;
            byte[] bytes = new byte[texts.length >> 1];
            for (int i = 0, index = 0; i < texts.length; i += 2, index++) {
                byte k0 = texts[i] >= '0' && texts[i] <= '9' ? (byte) (texts[i] - 48) : (byte) (texts[i] - 97 + 10);
                k = (byte) (1 + index % 7);
                k = (byte) (k & 0xF);
                k = (byte) (k ^ (texts[i + 1] >= '0' && texts[i + 1] <= '9' ? (byte) (texts[i + 1] - 48) : (byte) (texts[i + 1] - 97 + 10)));
                k = (byte) (k << 4);
                k = (byte) (k ^ k0);
                bytes[index] = k;
            }
            result = new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Stores the install time for this app's own package through InstallInfoStore.
     */
    public static void saveInstallTime(Context context) {
        InstallInfoStore.saveInstallTime(context, AppInfo.getPackageName());
    }

    /**
     * Returns the package's firstInstallTime from PackageManager, or 0 when the lookup fails.
     */
    public static long getLastInstallTime() {
        return getInstallTime(Utils.getContext(), AppInfo.getPackageName());
    }

    /**
     * Returns -1 without a WindowManager; from API 17 the real width counts system bars, below
     * that getSize is used.
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        } else {
            Point size = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealSize(size);
            } else {
                wm.getDefaultDisplay().getSize(size);
            }
            return size.x;
        }
    }

    /**
     * Null when the ConnectivityManager is unavailable or there is no active network.
     */
    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm =
                (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return null;
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Looks up the framework dimension by name; getIdentifier returns 0 when it is absent, and
     * getDimensionPixelSize then throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight() {
        Resources res = Utils.getContext().getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return res.getDimensionPixelSize(resourceId);
    }

    /**
     * Any failure, including an uninstalled package, is printed and yields 0.
     */
    public static long getInstallTime(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        long installTime = 0;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
            installTime = packInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installTime;
    }

    /**
     * Sends one ping with a one-second deadline through a shell command and returns its output:
     * stdout on exit code 0, otherwise stderr, or stdout when stderr is empty. Samsung devices on
     * API 18 and hosts that fail isHostName get a message without running anything.
     */
    public static String pingHost(String host) {
        if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return "samsung device not permitted";
            }
        }
        // The host is checked before it is joined into the shell command, so only letters, digits
        // and the characters . - _ : can reach it.
        if (!isHostName(host)) {
            return "unknown host " + host;
        }
        String cmd = "ping -c 1 -w 1 " + host;
        ShellExecutor.ShellResult result = ShellExecutor.runCommand(cmd, false);
        if (result.exitCode == 0) {
            return result.successMsg;
        } else {
            return TextUtils.isEmpty(result.errorMsg) ? result.successMsg : result.errorMsg;
        }
    }

    /**
     * Rejects null, empty and names starting with '-', so the host cannot be read as a ping
     * option, then accepts only letters, digits, dot, hyphen, underscore and colon.
     */
    private static boolean isHostName(String host) {
        if (TextUtils.isEmpty(host) || host.charAt(0) == '-') {
            return false;
        }
        for (int i = 0; i < host.length(); i++) {
            char c = host.charAt(i);
            boolean allowed = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '-' || c == '_' || c == ':';
            if (!allowed) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the server's ping time from the average in the ping summary, rounded down to whole
     * milliseconds, or 1000 when there is no summary. The timestamp is set in finally, so it
     * updates even when parsing throws and the ping time stays as it was.
     */
    public static void measurePing(ServerBean current) {
        try {
            String output = pingHost(current.getHost());

            String pingExpression = "min/avg/max/mdev = ";
            if (output.contains(pingExpression)) {
                int beginIndexFormat = output.indexOf(pingExpression) + pingExpression.length();
                // Skipping one more character loses the first digit of min, but the split still
                // puts avg at index 1: for min/avg/max/mdev = 12.3/45.6/78.9/1.2 ms the pieces are
                // 2.3, 45.6, 78.9 and 1.2 ms, giving 45.
                String val = output.substring(beginIndexFormat + 1);
                String[] pings = val.split("/");
                double pingTime = Double.parseDouble(pings[1]);
                current.setPingTime(Math.round(Math.floor(pingTime)));
            } else {
                current.setPingTime(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            current.setPingTimestamp(System.currentTimeMillis());
        }
    }

    /*********************************************************************************************************************
     日志上报
     通过事件总线发送 ReportEvent
     **********************************************************************************************************************/
    public static void reportEvent(String event) {
        // Null or empty events are not posted; others go to every ReportEvent subscriber on the
        // default EventBus.
        if (!TextUtils.isEmpty(event)) {
            EventBus.getDefault().post(new ReportEvent(event));
        }
    }

    /**
     * Returns early when language and country already match; otherwise sets the locale on the
     * configuration and pushes it into the resources with updateConfiguration.
     */
    public static void setAppLocale(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        Locale currentLocale = config.locale;
        if (equalsCharSequence(currentLocale.getLanguage(), locale.getLanguage())
                && equalsCharSequence(currentLocale.getCountry(), locale.getCountry())) {
            return;
        }

        DisplayMetrics dm = res.getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            context.createConfigurationContext(config);
        } else {
            config.locale = locale;
        }
        res.updateConfiguration(config, dm);
    }

    /**
     * Same reference or both null gives true, one null or different lengths gives false; two
     * Strings use equals, anything else is compared char by char, so a StringBuilder equals a
     * String holding the same characters.
     */
    public static boolean equalsCharSequence(CharSequence s1, CharSequence s2) {
        if (s1 == s2) {
            return true;
        }
        if (s1 == null || s2 == null) {
            return false;
        }
        int length = s1.length();
        if (length != s2.length()) return false;

        if (s1 instanceof String && s2 instanceof String) {
            return s1.equals(s2);
        } else {
            for (int i = 0; i < length; i++) {
                if (s1.charAt(i) != s2.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 通过 ServerBean.country 字段，获取属于该国家的所有 ServerBean
     *
     * @param country    country id
     * @param serverList servers to filter
     * @return country's servers
     */
    public static List<ServerBean> filterServersByCountry(String country, List<ServerBean> serverList) {
        List<ServerBean> servers = new ArrayList<>();
        // TextUtils.equals accepts a null country, matching servers whose country is also null;
        // input order is kept, and a null list throws NullPointerException.
        for (ServerBean server : serverList) {
            if (TextUtils.equals(country, server.getCountry())) {
                servers.add(server);
            }
        }
        return servers;
    }

    /**
     * Maps token codes 1 to 23 to readable names for messages; 19 and any code outside the list
     * return Unknown.
     */
    public static String tokenTypeName(int token) {
        String tok;

        switch (token) {
            case 1:
                tok = "error";
                break;
            case 2:
                tok = "int";
                break;
            case 3:
                tok = "float";
                break;
            case 4:
                tok = "string";
                break;
            case 5:
                tok = "iso8601";
                break;
            case 6:
                tok = "true";
                break;
            case 7:
                tok = "false";
                break;
            case 8:
                tok = "null";
                break;
            case 9:
                tok = "new";
                break;
            case 10:
                tok = "(";
                break;
            case 11:
                tok = ")";
                break;
            case 12:
                tok = "{";
                break;
            case 13:
                tok = "}";
                break;
            case 14:
                tok = "[";
                break;
            case 15:
                tok = "]";
                break;
            case 16:
                tok = ",";
                break;
            case 17:
                tok = ":";
                break;
            case 18:
                tok = "ident";
                break;
            case 20:
                tok = "EOF";
                break;
            case 21:
                tok = "Set";
                break;
            case 22:
                tok = "TreeSet";
                break;
            case 23:
                tok = "undefined";
                break;
            default:
                tok = "Unknown";
                break;
        }

        return tok;
    }

    /**
     * True only when the stored config decodes to a non-empty string, a cache time was stored (not
     * -1) and the elapsed value from TimeFormatter.toUnits, made non-negative with Math.abs, is at
     * most 10,800,000. The log line treats that value as milliseconds, dividing by 60,000 to print
     * minutes, so 5,400,000 prints 90min.
     */
    public static boolean isAdsConfigCacheAvailable() {
        final SharedPreferences sp = PrefsHelper.getInstance().prefs;
        long startCacheTime = sp.getLong("key_ads_config_encode_cache_time_6", -1L);
        String adsConfig = sp.getString("key_ads_config_encode_6", "");
        String decodedConfig = app.core.codec.AppIntents.decode(adsConfig);
        long cachedTime = TimeFormatter.toUnits(startCacheTime, 1);
        cachedTime = Math.abs(cachedTime);
        boolean ret = !TextUtils.isEmpty(decodedConfig) && startCacheTime != -1 && cachedTime <= 10800000L;
        if (ret) {
            String str = "adsConfig cache available...startCacheTime = " + startCacheTime;
            if (startCacheTime > 0) {
                String mins = Math.round(cachedTime * 1d / 60 / 1000) + "min";
                str += " cachedTime = " + mins;
            }
            if (AdCacheManager.getInstance().isDebugLogEnabled()) {
                Logger.info(str);
            }
        } else {
            String str = "adsConfig cache unavailable... startCacheTime = " + startCacheTime;
            if (startCacheTime > 0) {
                String mins = Math.round(cachedTime * 1d / 60 / 1000) + "min";
                str += " cachedTime = " + mins;
            }
            if (AdCacheManager.getInstance().isDebugLogEnabled()) {
                Logger.info(str);
            }
        }
        return ret;
    }

    /**
     * Sorts the caller's list in place with LoadComparator and returns its head; a null or empty
     * list gives null.
     */
    public static ServerBean pickFastestServer(List<ServerBean> serverList) {
        if (serverList != null && !serverList.isEmpty()) {
            Collections.sort(serverList, new LoadComparator());
            return serverList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Sorts the country's own sub-server list in place with PingComparator, so the change is
     * visible to anyone holding that list, and returns its head; null or empty gives null.
     */
    public static ServerBean pickFirstSubServer(CountryBean countryBean) {
        List<ServerBean> subServerList = countryBean.getSubItems();
        if (subServerList == null || subServerList.isEmpty()) return null;
        Collections.sort(subServerList, new PingComparator());
        return subServerList.get(0);
    }

    /**
     * The package list stored in preferences wins; when it is empty the p2p.json asset is read
     * instead. The JSON is parsed as a string array with fastjson, and any failure leaves the
     * returned list empty.
     */
    public static List<String> getP2pPackages() {
        List<String> list = new ArrayList<>();

        String json = PrefsHelper.getInstance().getString("key_p2p_pkgs", "");
        if (TextUtils.isEmpty(json)) {
            json = null;
            try {
                InputStream inputStream = Utils.getContext().getAssets().open("p2p.json");
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, bytesRead);
                }
                // Bytes are turned into text with the platform default charset.
                json = new String(bos.toByteArray());
                inputStream.close();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            if (!TextUtils.isEmpty(json)) {
                list = JSON.parseArray(json, String.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Buckets the elapsed value from TimeFormatter.toUnits on the install time into levels 1 to 3:
     * below 172,800 (two days of seconds) gives 1, below 518,400 (six days) gives 2, anything else
     * 3. A missing install time of 0 is replaced by the current time first.
     */
    public static int getRateDayLevel() {
        int level;
        long lastInstallTime = CommonUtils.getLastInstallTime();
        if (lastInstallTime == 0) {
            lastInstallTime = System.currentTimeMillis();
        }
        long seconds = TimeFormatter.toUnits(lastInstallTime, 1000);
        if (seconds < 172800L) {
            level = 0;
        } else if (seconds < 518400L) {
            level = 1;
        } else {
            level = 2;
        }
        level++;
        return level;
    }

    /**
     * Tries the store app's market scheme first and falls back to the store web page when no
     * activity handles it; the new-task flag lets a non-activity context start either.
     */
    public static void openMarketPage(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Builds an email intent with the feedback subject and a body listing the app version,
     * manufacturer, model and system release, logs that body, and opens a chooser only when some
     * app can handle it; otherwise a short toast appears.
     */
    public static void sendFeedbackEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");

        String email = "support@feedback.example";
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        String title = context.getString(com.free.base.R.string.rate_feedback_title);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        String deviceName = "\n\n" + context.getString(com.free.base.R.string.rate_feedback_edit_hint);
        final AppInfo.Info info = AppInfo.get();
        deviceName += "\nVersionCode : " + info.version;
        deviceName += "\nVersionName : " + info.version;
        deviceName += "\nDevice Manufacturer: " + Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model != null) {
            // The pattern removes all whitespace, so a model "A B 1" becomes "AB1".
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        deviceName += "\nDevice Brand/Model: " + model;
        deviceName += "\nSystem Version: " + Build.VERSION.RELEASE;
        String str = "str = " + deviceName;
        Logger.printer.log(str);

        intent.putExtra(Intent.EXTRA_TEXT, deviceName);
        if (intent.resolveActivity(Utils.getContext().getPackageManager()) != null) {
            Intent chooser = Intent.createChooser(intent, context.getString(com.free.base.R.string.rate_feedback_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } else {
            Toast.makeText(context, "Operation failed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forwards to Logger only when debug logging is enabled in AdCacheManager.
     */
    public static void logDebug(String text, Object... args) {
        if (AdCacheManager.getInstance().isDebugLogEnabled()) {
            Logger.log(text, args);
        }
    }

    /**
     * Hidden Canvas barrier methods looked up once by setCanvasZEnabled for API 21 to 27; each
     * stays null when its lookup failed.
     */
    public static Method reorderBarrierMethod;
    public static Method inorderBarrierMethod;
    /**
     * Set after the first lookup attempt, successful or not, so the reflection runs once per
     * process.
     */
    public static boolean barriersResolved;
    public static LayoutTransition layoutTransition;
    public static Field cachedField;
    public static boolean cachedFieldFetched;
    public static Method cachedMethod;
    public static boolean cachedMethodFetched;

}

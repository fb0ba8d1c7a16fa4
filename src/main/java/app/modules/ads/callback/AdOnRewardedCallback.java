package app.modules.ads.callback;

/**
 * Told when a rewarded ad grants its reward.
 */
public interface AdOnRewardedCallback {
}

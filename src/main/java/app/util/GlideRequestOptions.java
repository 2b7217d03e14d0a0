/*
 * Subclasses Glide's RequestOptions only to narrow return types. Each override forwards to the
 * superclass method with the same signature and casts the result back to GlideRequestOptions, so a
 * chain such as new GlideRequestOptions().centerCrop().placeholder(id) keeps this type throughout.
 * Glide's option methods return either the receiver or, after autoClone, a copy made by clone(),
 * which keeps the runtime class, so each cast matches the object returned. No fields or behaviour
 * are added.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * A {@link RequestOptions} subclass whose methods return this type for chaining.
 *
 * <p>See {@link com.bumptech.glide.request.RequestOptions} for complete documentation on each method.
 */
@SuppressWarnings({"unused", "deprecation"})
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float val) {
    // Scales the target size by a fraction, which the annotation limits to 0 through 1.
    return (GlideRequestOptions) super.sizeMultiplier(val);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions useAnimationPool(boolean flag) {
    return (GlideRequestOptions) super.useAnimationPool(flag);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
    // With the flag set, Glide serves the load only from its caches and fails the request instead
    // of fetching the source.
    return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions priority(@NonNull Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.placeholder(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
    // Resource-id overload of placeholder; fallback and error below follow the same pair of
    // Drawable and id overloads.
    return (GlideRequestOptions) super.placeholder(resourceId);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions fallback(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.fallback(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions fallback(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.fallback(resourceId);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions error(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.error(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions error(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.error(resourceId);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
    return (GlideRequestOptions) super.theme(theme);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions skipMemoryCache(boolean flag) {
    // Passing true makes the request bypass Glide's memory cache.
    return (GlideRequestOptions) super.skipMemoryCache(flag);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions override(int width, int height) {
    // Fixes the target width and height in pixels instead of taking them from the target view.
    return (GlideRequestOptions) super.override(width, height);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions override(int size) {
    // Square form: override(size) behaves like override(size, size).
    return (GlideRequestOptions) super.override(size);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions signature(@NonNull Key key) {
    // The key becomes part of the cache key, so changing it keeps separate cache entries for the
    // same source.
    return (GlideRequestOptions) super.signature(key);
  }

  @Override
  @CheckResult
  public GlideRequestOptions clone() {
    // The copy keeps the runtime class, so it is again a GlideRequestOptions, and changes to it
    // leave this object as it was.
    return (GlideRequestOptions) super.clone();
  }

  @Override
  @CheckResult
  @NonNull
  public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y y) {
    return (GlideRequestOptions) super.set(option, y);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (GlideRequestOptions) super.encodeFormat(format);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
    // Quality from 0 to 100, used when Glide encodes bitmaps in the format chosen by encodeFormat.
    return (GlideRequestOptions) super.encodeQuality(quality);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions frame(@IntRange(from = 0) long frameTimeMicros) {
    // Frame time in microseconds, used when a frame is decoded from a video source.
    return (GlideRequestOptions) super.frame(frameTimeMicros);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions format(@NonNull DecodeFormat format) {
    return (GlideRequestOptions) super.format(format);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions disallowHardwareConfig() {
    return (GlideRequestOptions) super.disallowHardwareConfig();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions timeout(@IntRange(from = 0) int timeout) {
    // Timeout in milliseconds for fetching the source, at least 0 per the annotation.
    return (GlideRequestOptions) super.timeout(timeout);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions optionalCenterCrop() {
    // The optional variants register a transformation that is not required, so resource types it
    // cannot handle pass through unchanged. centerCrop and the other plain variants register it as
    // required.
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.centerInside();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions circleCrop() {
    return (GlideRequestOptions) super.circleCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  @Override
  @SafeVarargs
  @CheckResult
  @NonNull
  public final GlideRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
    // @SafeVarargs on an instance method requires the method to be final, which is why this
    // override and transforms below are declared final.
    return (GlideRequestOptions) super.transform(transformations);
  }

  @Override
  @Deprecated
  @SafeVarargs
  @CheckResult
  @NonNull
  public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
    // Deprecated varargs form; it forwards and casts like the other overrides.
    return (GlideRequestOptions) super.transforms(transformations);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.optionalTransform(transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public <Y> GlideRequestOptions optionalTransform(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public <Y> GlideRequestOptions transform(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    // Applies the transformation only to resources of resourceClass, as a required transform.
    return (GlideRequestOptions) super.transform(resourceClass, transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions dontTransform() {
    // Drops any transformations set so far, including those added by centerCrop and the similar
    // calls above.
    return (GlideRequestOptions) super.dontTransform();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions dontAnimate() {
    // Turns off the transition animation when the loaded resource is displayed.
    return (GlideRequestOptions) super.dontAnimate();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
    // Copies the options set on the given object onto this one, overwriting any fields that object
    // sets.
    return (GlideRequestOptions) super.apply(options);
  }

  @Override
  @NonNull
  public GlideRequestOptions lock() {
    // After lock, further option changes throw unless autoClone is in effect. It lacks
    // @CheckResult because it returns this same object.
    return (GlideRequestOptions) super.lock();
  }

  @Override
  @NonNull
  public GlideRequestOptions autoClone() {
    // Locks this object and makes later option calls work on clones, so shared defaults are not
    // changed by the chains built from them.
    return (GlideRequestOptions) super.autoClone();
  }
}

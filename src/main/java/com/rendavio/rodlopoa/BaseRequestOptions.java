package com.rendavio.rodlopoa;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.util.Map;

public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> implements Cloneable{
    int flags;
    public Drawable errorPlaceholder;
    public int errorId;
    public Drawable placeholder;
    public int placeholderId;
    protected int overrideHeight;
    protected int overrideWidth;
    public boolean onlyRetrieveFromCache;
    public Options options;
    public Resources.Theme theme;
    protected Priority priority;
    public Drawable fallbackDrawable;
    public int fallbackId;
    public float sizeMultiplier;
    public Map<Class<?>, Transformation<?>> transformations;
    protected boolean isTransformationAllowed;
    public DiskCacheStrategy diskCacheStrategy;
    public CacheKey signature;
    public boolean isLocked;
    public boolean isTransitionEnabled;
    public Class<?> resourceClass;

    public BaseRequestOptions() {
        this.sizeMultiplier = 1.0F;
        this.diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
        this.priority = Priority.ހ;
        this.isTransitionEnabled = true;
        this.overrideWidth = -1;
        this.overrideHeight = -1;
        this.signature = EmptySignature.obtain();
        this.isTransformationAllowed = true;
        this.options = new Options();
        this.transformations = new CachedHashCodeArrayMap();
        this.resourceClass = Object.class;
        this.isScaleOnlyOrNoTransform = true;
    }
    public boolean isScaleOnlyOrNoTransform;


    private T setDownsampleStrategy(DownsampleStrategy downsampleStrategy) {
        BaseRequestOptions requestOptions2 =this;
        if (requestOptions2.isAutoClone) {
            return (T) requestOptions2.copy().setDownsampleStrategy(downsampleStrategy);
        }
        EncoderOption option=DownsampleStrategy.ޅ;
        Object value=Checks.checkNotNull(downsampleStrategy);
        Checks.checkNotNull(option);
        Checks.checkNotNull(value);
        requestOptions2.options.set(option, value);
        return (T) requestOptions2.checkLocked();
    }


    private <Y> T setTransformation(Class<Y> type, Transformation<Y> transformation, boolean isRequired)
    {
        Object instance=this;
        for (;;)
        {
            if (((BaseRequestOptions)instance).isAutoClone) {
                instance = ((BaseRequestOptions)instance).copy();
            }
            else
            {
                Checks.checkNotNull(type);
                Checks.checkNotNull(transformation);
                ((BaseRequestOptions)instance).transformations.put(type,transformation);
                int flag=((BaseRequestOptions)instance).flags;
                ((BaseRequestOptions)instance).flags=flag | 0x800;
                ((BaseRequestOptions)instance).isTransformationAllowed=true;
                flag=((BaseRequestOptions)instance).flags;
                ((BaseRequestOptions)instance).flags=flag | 0x10000;
                ((BaseRequestOptions)instance).isScaleOnlyOrNoTransform=false;
                if (isRequired)
                {
                    ((BaseRequestOptions)instance).flags |= 0x20000;
                    ((BaseRequestOptions)instance).isTransformationRequired=true;
                }

                return (T) ((BaseRequestOptions)instance).checkLocked();
            }
        }
    }

    private static boolean isFlagSet(int value, int mask) {
        return (value & mask) != 0;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BaseRequestOptions) {
            BaseRequestOptions other = (BaseRequestOptions)o;
            if (Float.compare(other.sizeMultiplier, this.sizeMultiplier) == 0 && this.errorId == other.errorId && BitmapUtil.areEqual(this.errorPlaceholder, other.errorPlaceholder) && this.placeholderId == other.placeholderId && BitmapUtil.areEqual(this.placeholder, other.placeholder) && this.fallbackId == other.fallbackId && BitmapUtil.areEqual(this.fallbackDrawable, other.fallbackDrawable) && this.isTransitionEnabled == other.isTransitionEnabled && this.overrideWidth == other.overrideWidth && this.overrideHeight == other.overrideHeight && this.isTransformationRequired == other.isTransformationRequired && this.isTransformationAllowed == other.isTransformationAllowed && this.isMemoryCacheable == other.isMemoryCacheable && this.onlyRetrieveFromCache == other.onlyRetrieveFromCache && this.diskCacheStrategy.equals(other.diskCacheStrategy) && this.priority == other.priority && this.options.equals(other.options) && this.transformations.equals(other.transformations) && this.resourceClass.equals(other.resourceClass) && BitmapUtil.areEqual(this.signature, other.signature) && BitmapUtil.areEqual(this.theme, other.theme)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        int hash = BitmapUtil.hashFloat(this.sizeMultiplier);
        hash = BitmapUtil.hashInt(this.errorId, hash);
        hash = BitmapUtil.hashObject(this.errorPlaceholder, hash);
        hash = BitmapUtil.hashInt(this.placeholderId, hash);
        hash = BitmapUtil.hashObject(this.placeholder, hash);
        hash = BitmapUtil.hashInt(this.fallbackId, hash);
        hash = BitmapUtil.hashObject(this.fallbackDrawable, hash);
        hash = BitmapUtil.hashBoolean(this.isTransitionEnabled, hash);
        hash = BitmapUtil.hashInt(this.overrideHeight, hash);
        hash = BitmapUtil.hashInt(this.overrideWidth, hash);
        hash = BitmapUtil.hashBoolean(this.isTransformationRequired, hash);
        hash = BitmapUtil.hashBoolean(this.isTransformationAllowed, hash);
        hash = BitmapUtil.hashBoolean(this.isMemoryCacheable, hash);
        hash = BitmapUtil.hashBoolean(this.onlyRetrieveFromCache, hash);
        hash = BitmapUtil.hashObject(this.diskCacheStrategy, hash);
        hash = BitmapUtil.hashObject(this.priority, hash);
        hash = BitmapUtil.hashObject(this.options, hash);
        hash = BitmapUtil.hashObject(this.transformations, hash);
        hash = BitmapUtil.hashObject(this.resourceClass, hash);
        hash = BitmapUtil.hashObject(this.signature, hash);
        hash = BitmapUtil.hashObject(this.theme, hash);
        return hash;
    }

    public T copy() {
        try {
            BaseRequestOptions result = (BaseRequestOptions)super.clone();
            result.options = new Options();
            result.options.putAll(this.options);
            result.transformations = new CachedHashCodeArrayMap();
            result.transformations.putAll(this.transformations);
            result.isLocked = false;
            result.isAutoClone = false;
            return (T) result;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
    public final T sizeMultiplier(float multiplier)
    {
        Object target =this;
        if (target.isAutoClone) {
            target = target.copy();
        }
        if ((multiplier < 0.0F) || (multiplier > 1.0F)) {
            throw new IllegalArgumentException(StringDecoder.decode("FFoeAz8AHx9DSAtaARRSGAYYXhgFVkQEFwEEDk9WRwNEBxwRU1o="));
        }
        target.sizeMultiplier = multiplier;
        int currentFlags = target.flags;
        target.flags = (currentFlags | 0x2);
        return (T) target.checkLocked();
    }

    public final T override(int width, int height)
    {
        BaseRequestOptions requestOptions2 =this;
        if (requestOptions2.isAutoClone) {
            return (T) requestOptions2.copy().override(width, height);
        }
        requestOptions2.overrideWidth = width;
        requestOptions2.overrideHeight = height;
        int currentFlags = requestOptions2.flags;
        requestOptions2.flags = (currentFlags | 0x200);
        return (T) requestOptions2.checkLocked();
    }

    public final T priority(Priority priority)
    {
        BaseRequestOptions requestOptions2 =this;
        if (requestOptions2.isAutoClone) {
            return (T) requestOptions2.copy().priority(priority);
        }
        requestOptions2.priority = Checks.checkNotNull(priority);
        int currentFlags = requestOptions2.flags;
        requestOptions2.flags = (currentFlags | 0x8);
        return (T) requestOptions2.checkLocked();
    }
    protected final T downsample(DownsampleStrategy strategy, Transformation<Bitmap> transformation)
    {
        BaseRequestOptions requestOptions2 =this;
        if (requestOptions2.isAutoClone) {
            return (T) requestOptions2.copy().downsample(strategy, transformation);
        }
        requestOptions2.setDownsampleStrategy(strategy);
        return (T) requestOptions2.transform(transformation, false);
    }

    public final T diskCacheStrategy(DiskCacheStrategy diskCacheStrategy)
    {
        BaseRequestOptions requestOptions2 =this;
        if (requestOptions2.isAutoClone) {
            return (T) requestOptions2.copy().diskCacheStrategy(diskCacheStrategy);
        }
        requestOptions2.diskCacheStrategy = Checks.checkNotNull(diskCacheStrategy);
        int currentFlags = requestOptions2.flags;
        requestOptions2.flags = (currentFlags|0x4);
        return (T) requestOptions2.checkLocked();
    }

    public final T transform(Transformation<Bitmap> transformation, boolean isRequired)
    {
        BaseRequestOptions target =this;
        if (target.isAutoClone) {
            target = target.copy();
        }
        DrawableTransformation drawableTransformation = new DrawableTransformation(transformation, isRequired);
        target.setTransformation(Bitmap.class, transformation, isRequired);
        target.setTransformation(Drawable.class, drawableTransformation, isRequired);
        target.setTransformation(BitmapDrawable.class, drawableTransformation, isRequired);
        target.setTransformation(GifDrawable.class, new GifDrawableTransformation(transformation), isRequired);

        return (T) target.checkLocked();
    }

    public final T signature(CacheKey key)
    {
        BaseRequestOptions requestOptions2 =this;
        if (requestOptions2.isAutoClone) {
            return (T) requestOptions2.copy().signature(key);
        }
        requestOptions2.signature = Checks.checkNotNull(key);
        int currentFlags = requestOptions2.flags;
        requestOptions2.flags = (currentFlags | 0x400);
        return (T) requestOptions2.checkLocked();
    }

    protected final boolean isSet(int flag)
    {
        return isFlagSet(this.flags, flag);
    }
    public final T disallowHardwareConfig()
    {
        BaseRequestOptions requestOptions2 =this;
        if (requestOptions2.isAutoClone) {
            return (T) requestOptions2.copy().disallowHardwareConfig();
        }
        requestOptions2.hardwareConfigDisallowed = true;
        int currentFlags = requestOptions2.flags;
        requestOptions2.flags = (currentFlags | 0x100000);
        return (T) requestOptions2.checkLocked();
    }
    protected final T downsampleAndTransform(DownsampleStrategy downsampleStrategy, Transformation<Bitmap> transformation)
    {
        T requestOptions2 = downsample(downsampleStrategy, transformation);
        requestOptions2.isScaleOnlyOrNoTransform = true;
        return requestOptions2;
    }

    public T applyOptions(BaseRequestOptions<?> other)
    {
        BaseRequestOptions requestOptions2 =this;
        if (requestOptions2.isAutoClone) {
            return (T) requestOptions2.copy().applyOptions(other);
        }

        if (isFlagSet(other.flags, 2)) {
            requestOptions2.sizeMultiplier = other.sizeMultiplier;
        }
        if (isFlagSet(other.flags, 262144)) {
            requestOptions2.isMemoryCacheable = other.isMemoryCacheable;
        }
        if (isFlagSet(other.flags, 1048576)) {
            requestOptions2.hardwareConfigDisallowed = other.hardwareConfigDisallowed;
        }
        if (isFlagSet(other.flags, 4)) {
            requestOptions2.diskCacheStrategy = other.diskCacheStrategy;
        }
        if (isFlagSet(other.flags, 8)) {
            requestOptions2.priority = other.priority;
        }
        if (isFlagSet(other.flags, 16)) {
            requestOptions2.errorPlaceholder = other.errorPlaceholder;

            requestOptions2.errorId=0;
            requestOptions2.flags=(requestOptions2.flags & 0xFFFFFFDF);
        }
        if (isFlagSet(other.flags, 32)) {
            requestOptions2.errorId = other.errorId;

            requestOptions2.errorPlaceholder=null;
            requestOptions2.flags=(requestOptions2.flags & 0xFFFFFFEF);
        }
        if (isFlagSet(other.flags, 64)) {
            requestOptions2.placeholder = other.placeholder;

            requestOptions2.placeholderId=0;
            requestOptions2.flags=(requestOptions2.flags & 0xFFFFFF7F);
        }
        if (isFlagSet(other.flags, 128)) {
            requestOptions2.placeholderId = other.placeholderId;

            requestOptions2.placeholder=null;
            requestOptions2.flags=(requestOptions2.flags & 0xFFFFFFBF);
            }
        if (isFlagSet(other.flags, 256)) {
            requestOptions2.isTransitionEnabled = other.isTransitionEnabled;
        }
        if (isFlagSet(other.flags, 512)) {
            requestOptions2.overrideHeight = other.overrideHeight;
            requestOptions2.overrideWidth = other.overrideWidth;
        }
        if (isFlagSet(other.flags, 1024)) {
            requestOptions2.signature = other.signature;
        }
        if (isFlagSet(other.flags, 4096)) {
            requestOptions2.resourceClass = other.resourceClass;
        }
        if (isFlagSet(other.flags, 8192)) {
            requestOptions2.fallbackDrawable = other.fallbackDrawable;

            requestOptions2.fallbackId=0;
            requestOptions2.flags=(requestOptions2.flags & 0xFFFFBFFF);
        }
        if (isFlagSet(other.flags, 16384)) {
            requestOptions2.fallbackId=other.fallbackId;

            requestOptions2.fallbackDrawable=null;
            requestOptions2.flags=(requestOptions2.flags & 0xFFFFDFFF);
        }
        if (isFlagSet(other.flags, 32768)) {
            requestOptions2.theme = other.theme;
        }
        if (isFlagSet(other.flags, 65536))
        {
            requestOptions2.isTransformationAllowed=other.isTransformationAllowed;
        }
        if (isFlagSet(other.flags, 131072))
        {
            requestOptions2.isTransformationRequired=other.isTransformationRequired;
        }
        if (isFlagSet(other.flags, 2048)) {
            requestOptions2.transformations.putAll(other.transformations);
            requestOptions2.isScaleOnlyOrNoTransform = other.isScaleOnlyOrNoTransform;
        }
        if (isFlagSet(other.flags, 524288)) {
            requestOptions2.onlyRetrieveFromCache = other.onlyRetrieveFromCache;
        }

        if (!requestOptions2.isTransformationAllowed) {
            requestOptions2.transformations.clear();
            requestOptions2.flags = (requestOptions2.flags & 0xFFFFF7FF);
            requestOptions2.isTransformationRequired = false;
            requestOptions2.flags = (requestOptions2.flags & 0xFFFDFFFF);
            requestOptions2.isScaleOnlyOrNoTransform = true;
        }

        requestOptions2.flags |= other.flags;
        requestOptions2.options.putAll(other.options);
        return (T) requestOptions2.checkLocked();
    }


    public final T dontAnimate()
    {
        BaseRequestOptions requestOptions2 =this;
        if (requestOptions2.isAutoClone) {
            return (T) requestOptions2.copy().dontAnimate();
        }
        requestOptions2.isTransitionEnabled = false;
        int currentFlags = requestOptions2.flags;
        requestOptions2.flags = (currentFlags | 0x100);
        return (T) requestOptions2.checkLocked();
    }
    public final T centerInside()
    {
        return (T) downsampleAndTransform(DownsampleStrategy.ނ, new CenterInside());
    }
    final T checkLocked()
    {
        if (this.isLocked) {
            throw new IllegalStateException(StringDecoder.decode("PlwRRhEUHQVFTEdeCwIbEwpLRlcEWAECUiFfS0lXCUANAhcHUwhGVwlWTE8="));
        }
        return (T) this;
    }

    public boolean isMemoryCacheable;
    public boolean isTransformationRequired;
    public boolean isAutoClone;
    public boolean hardwareConfigDisallowed;

    public final boolean isValidOverride() {
        return BitmapUtil.isValidDimensions(this.overrideWidth, this.overrideHeight);
    }
}

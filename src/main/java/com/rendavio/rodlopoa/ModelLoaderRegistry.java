package com.rendavio.rodlopoa;

import android.support.v4.util.Pools;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ModelLoaderRegistry {
    private final LoaderCache cache;
    private final MultiFactory multiFactory;

    public ModelLoaderRegistry(Pools.Pool<List<Throwable>> throwableListPool) {
        this(new MultiFactory(throwableListPool));
    }

    private ModelLoaderRegistry(MultiFactory multiFactory) {
        this.cache = new LoaderCache();
        this.multiFactory = multiFactory;
    }

    public final synchronized List<Class<?>> getDataClasses(Class<?> model) {
        return this.multiFactory.getDataClasses(model);
    }

    public final synchronized <Model, Data> void append(Class<Model> modelClass, Class<Data> dataClass, ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        this.multiFactory.add(modelClass, dataClass, factory);
        this.cache.entries.clear();
    }

    public final synchronized <A> List<ModelLoader<A, ?>> getModelLoaders(Class<A> modelClass) {
        LoaderCache.CachedLoaders<?> cached;
        cached = this.cache.entries.get(modelClass);
        List loaders = cached == null ? null : cached.loaders;
        if (loaders == null) {
            loaders = Collections.unmodifiableList(this.multiFactory.build(modelClass));
            if (this.cache.entries.put(modelClass, new LoaderCache.CachedLoaders<>(loaders)) != null) {
                throw new IllegalStateException(StringDecoder.decode("") + modelClass);
            }
        }

        return loaders;
    }

    static final class LoaderCache {
        final Map<Class<?>, CachedLoaders<?>> entries = new HashMap<>();

        static final class CachedLoaders<Model> {
            final List<ModelLoader<Model, ?>> loaders;

            public CachedLoaders(List<ModelLoader<Model, ?>> loaders) {
                this.loaders = loaders;
            }
        }
    }
}

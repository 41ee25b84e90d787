package com.rendavio.rodlopoa;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class UriLoader3<Data> implements ModelLoader {

    private static final Set<String> SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))));
    private final UriDataFetcherFactory<Data> resolverFactory;
    public UriLoader3(UriDataFetcherFactory<Data> factory) {
        this.resolverFactory = factory;
    }

    @Override
    public final LoadData buildLoadData(Object obj, int i, int i2, Options options) {
        Uri uri = (Uri) obj;
        return new LoadData<>(new UriKey(uri), this.resolverFactory.build(uri));
    }

    @Override
    public final boolean handles(Object obj) {
        return SCHEMES.contains(((Uri) obj).getScheme());
    }

    public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<Uri, AssetFileDescriptor>, UriDataFetcherFactory<AssetFileDescriptor> {
        private final ContentResolver contentResolver;

        public AssetFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public final ModelLoader<Uri, AssetFileDescriptor> build(MultiFactory unitModelLoaderFactory) {
            return new UriLoader3<>(this);
        }

        @Override
        public final DataFetcher<AssetFileDescriptor> build(Uri uri) {
            return new AssetFileDescriptorFetcher(this.contentResolver, uri);
        }
    }

    public static final class ParcelFileDescriptorFactory implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, UriDataFetcherFactory<ParcelFileDescriptor> {
        private final ContentResolver contentResolver;

        public ParcelFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public final ModelLoader<Uri, ParcelFileDescriptor> build(MultiFactory unitModelLoaderFactory) {
            return new UriLoader3<>(this);
        }

        @Override
        public final DataFetcher<ParcelFileDescriptor> build(Uri uri) {
            return new ParcelFileDescriptorFetcher(this.contentResolver, uri);
        }
    }

    public static final class StreamFactory implements ModelLoaderFactory<Uri, InputStream>, UriDataFetcherFactory<InputStream> {
        private final ContentResolver contentResolver;

        public StreamFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public final ModelLoader<Uri, InputStream> build(MultiFactory unitModelLoaderFactory) {
            return new UriLoader3<>(this);
        }

        @Override
        public final DataFetcher<InputStream> build(Uri uri) {
            return new StreamFetcher(this.contentResolver, uri);
        }
    }

    public interface UriDataFetcherFactory<Data> {
        DataFetcher<Data> build(Uri uri);
    }
}

package com.mi.milink.sdk.util.compress;

/** Stands in for the MiLink SDK's compression interface. */
public interface ICompression {
    byte[] compress(byte[] input);

    byte[] decompress(byte[] input);
}

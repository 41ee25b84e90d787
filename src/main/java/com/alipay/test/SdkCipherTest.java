package com.alipay.test;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;

import junit.framework.Assert;

/**
 * JUnit3风格的断言检查: 比较转换前后的字符串实例.
 */
public final class SdkCipherTest {
    public static String encodedSample = StringDecoder.decode("");

    private static void testAllCipherCases(Context context) {
        String _source_data_temp = StringDecoder.decode("");
        String _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode("")).append(_source_data_temp);
        new StringBuilder(StringDecoder.decode("")).append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);

        _source_data_temp = StringDecoder.decode("");
        _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);

        _source_data_temp = StringDecoder.decode("");
        _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);

        _source_data_temp = StringDecoder.decode("");
        _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);

        _source_data_temp = StringDecoder.decode("");
        _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);

        _source_data_temp = StringDecoder.decode("");
        _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertSame(_source_data_temp, _target_data_temp);

        _source_data_temp = StringDecoder.decode("");
        _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);

        _source_data_temp = StringDecoder.decode("");
        _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);

        _source_data_temp = StringDecoder.decode("");
        _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);

        _source_data_temp = StringDecoder.decode("");
        _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);

        _source_data_temp = StringDecoder.decode("");
        _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);

        _source_data_temp = StringDecoder.decode("");
        _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertSame(_source_data_temp, _target_data_temp);
    }

    private static void testCipherCase2(Context context) {
        final String _source_data_temp = StringDecoder.decode("");
        final String _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);
    }

    private static void testCipherCase3(Context context) {
        final String _source_data_temp = StringDecoder.decode("");
        final String _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);
    }

    private static void testCipherCase4(Context context) {
        final String _source_data_temp = StringDecoder.decode("");
        final String _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);
    }

    private static void testCipherCase5(Context context) {
        final String _source_data_temp = StringDecoder.decode("");
        final String _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);
    }

    private static void testCipherCase6(Context context) {
        final String _source_data_temp = StringDecoder.decode("");
        final String _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);
    }

    private static void testCipherCase7(Context context) {
        final String _source_data_temp = StringDecoder.decode("");
        final String _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertSame(_source_data_temp, _target_data_temp);
    }

    private static void testCipherCase8(Context context) {
        final String _source_data_temp = StringDecoder.decode("");
        final String _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode("")).append(_source_data_temp);
        new StringBuilder(StringDecoder.decode("")).append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);
    }

    private static void testCipherCase9(Context context) {
        final String _source_data_temp = StringDecoder.decode("");
        final String _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);
    }

    private static void testCipherCase10(Context context) {
        final String _source_data_temp = StringDecoder.decode("");
        final String _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);
    }

    private static void testCipherCase11(Context context) {
        final String _source_data_temp = StringDecoder.decode("");
        final String _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);
    }

    private static void testCipherCase12(Context context) {
        final String _source_data_temp = StringDecoder.decode("");
        final String _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertNotSame(_source_data_temp, _target_data_temp);
    }

    private static void testCipherCase13(Context context) {
        final String _source_data_temp = StringDecoder.decode("");
        final String _target_data_temp = new com.alipay.sdk.sys.a_2(context).a(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_source_data_temp);
        new StringBuilder(StringDecoder.decode(""))
                .append(_target_data_temp);
        Assert.assertSame(_source_data_temp, _target_data_temp);
    }
}

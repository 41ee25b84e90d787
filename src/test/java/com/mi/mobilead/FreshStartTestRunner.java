package com.mi.mobilead;

import app.update.UpdateManager;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Runs each test on the app as a new process starts it. Robolectric keeps the app's classes, and so their statics,
 * from one test to the next: the update check's singleton would stay bound to an earlier test's Application, and the
 * start would save its check time there. It is let go before the test's Application is created.
 */
public class FreshStartTestRunner extends RobolectricTestRunner {

    public FreshStartTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandbox.bootstrappedClass(UpdateManager.class).getField("instance").set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}

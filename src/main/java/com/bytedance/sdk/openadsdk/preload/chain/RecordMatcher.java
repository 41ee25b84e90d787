package com.bytedance.sdk.openadsdk.preload.chain;

/** Makes the node of a step from its class. */
public interface RecordMatcher {
    Object match(Class stepClass);

    /** Creates a fresh node through the class's no-argument constructor. */
    final class Default implements RecordMatcher {
        @Override
        public Object match(Class stepClass) {
            try {
                java.lang.reflect.Constructor constructor = stepClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}

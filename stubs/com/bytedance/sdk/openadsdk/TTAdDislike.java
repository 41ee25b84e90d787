package com.bytedance.sdk.openadsdk;

/** Stand-in for the openadsdk's dislike API. */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}

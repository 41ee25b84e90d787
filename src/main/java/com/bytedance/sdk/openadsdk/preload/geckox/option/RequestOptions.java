/*
 * Holds a fixed set of request settings: a limit, an UpdateMode policy and an OptionListener. They
 * are gathered in the nested Builder, and the private constructor copies each value once, through
 * the Builder's static read helpers, when build is called.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.option;

public class RequestOptions {
   public final int limit;
   public final UpdateMode policy;
   public final OptionListener listener;

   private RequestOptions(RequestOptions.Builder builder) {
      this.limit = RequestOptions.Builder.readLimit(builder);
      this.policy = RequestOptions.Builder.readPolicy(builder);
      this.listener = RequestOptions.Builder.readListener(builder);
   }

   public UpdateMode getPolicy() {
      return this.policy;
   }

   public int getLimit() {
      return this.limit;
   }

   public OptionListener getListener() {
      return this.listener;
   }

   public static final class Builder {
      public int limit;
      public UpdateMode policy;
      public OptionListener listener;

      public Builder() {
         // Policy starts at DEFAULT, while limit starts at 0 and listener at null. The listener
         // can only be set by assigning the public field directly.
         this.policy = UpdateMode.DEFAULT;
      }

      public static int readLimit(RequestOptions.Builder builder) {
         return builder.limit;
      }

      public static UpdateMode readPolicy(RequestOptions.Builder builder) {
         return builder.policy;
      }

      public static OptionListener readListener(RequestOptions.Builder builder) {
         return builder.listener;
      }

      public final RequestOptions.Builder setLimit(int limit) {
         this.limit = limit;
         return this;
      }

      public final RequestOptions.Builder setPolicy(UpdateMode policy) {
         // A null argument falls back to DEFAULT, so this setter never leaves the policy null.
         this.policy = policy == null ? UpdateMode.DEFAULT : policy;
         return this;
      }

      /**
       * Each call makes a new RequestOptions from the builder's current values, and later changes
       * to the builder do not reach it because the fields are copied into final fields.
       */
      public final RequestOptions build() {
         return new RequestOptions(this);
      }
   }
}

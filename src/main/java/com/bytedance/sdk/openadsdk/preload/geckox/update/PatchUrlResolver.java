/*
 * Picks routes for an UpdatePackage in a retrying interceptor. The first route is a fixed decoded
 * name, returned after logging whether the package has no patch, a patch without URLs, or a patch
 * with URLs. After a failure, a next route is given only when the error rule equals one decoded
 * value; any other rule rethrows the failure wrapped in a RuntimeException with its message.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.RetryRoutingInterceptor;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.List;

public class PatchUrlResolver extends RetryRoutingInterceptor<UpdatePackage, UpdatePackage> {
   @Override
   public String selectFirstRoute(Chain<UpdatePackage> chain, UpdatePackage updatePackage) {
      UpdatePackage.Package patch = updatePackage.getPatch();
      if(patch == null) {
         GeckoLogger.debug(StringDecoder.decode(""), new Object[]{StringDecoder.decode(""), updatePackage.getChannel()});
      } else {
         List<String> urlList = patch.getUrlList();
         // A null URL list and an empty one take the same branch.
         if(urlList == null || urlList.isEmpty()) {
            GeckoLogger.debug(StringDecoder.decode(""), new Object[]{StringDecoder.decode(""), updatePackage.getChannel()});
         } else {
            GeckoLogger.debug(StringDecoder.decode(""), new Object[]{StringDecoder.decode(""), updatePackage.getChannel()});
         }
      }

      // All three branches reach this same return, so the patch state changes only what is logged,
      // not the route.
      return StringDecoder.decode("");
   }

   @Override
   public String selectNextRoute(Chain<UpdatePackage> chain, UpdatePackage updatePackage, Throwable throwable, String errorRule) {
      if(StringDecoder.decode("").equals(errorRule)) {
         GeckoLogger.debug(StringDecoder.decode(""), new Object[]{StringDecoder.decode(""), updatePackage.getChannel()});
         return StringDecoder.decode("");
      } else {
         throw new RuntimeException(StringDecoder.decode("") + throwable.getMessage(), throwable);
      }
   }
}

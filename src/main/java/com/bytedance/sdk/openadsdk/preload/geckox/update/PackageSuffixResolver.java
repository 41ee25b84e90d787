/*
 * Chooses the route name for an UpdatePackage from its package type. Types 0 and 1 each map to a
 * decoded route string, and any other type throws a RuntimeException whose message ends with that
 * type.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.RoutingInterceptor;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.rendavio.rodlopoa.StringDecoder;

public class PackageSuffixResolver extends RoutingInterceptor<UpdatePackage, UpdatePackage> {
   @Override
   public String selectRoute(Chain<UpdatePackage> chain, UpdatePackage updatePackage) {
      int type = updatePackage.getPackageType();
      String suffix;
      switch(type) {
      case 0:
         suffix = "";
         break;
      case 1:
         suffix = "";
         break;
      default:
         throw new RuntimeException(StringDecoder.decode("") + type);
      }

      return StringDecoder.decode(suffix);
   }
}

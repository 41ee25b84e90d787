/*
 * Keeps one UrlRules per host key, built lazily from the shared BridgeSettings cache size, storage
 * and executor and reused afterwards. getRules accepts only keys listed in hosts or one decoded
 * special key and throws IllegalArgumentException for any other. Listeners are only collected
 * here.
 */
package com.bytedance.sdk.openadsdk.jsbridge;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RuleRegistry {
   public Collection<String> hosts;
   public Map<String, UrlRules> rulesByKey;
   public BridgeSettings config;
   public Set<Listener> listeners;

   private UrlRules getOrCreate(String host, JSONObject rules) {
      UrlRules r = (UrlRules)this.rulesByKey.get(host);
      if (r == null) {
         r = new UrlRules(host, this.config.getCacheSize(), this.config.getStorage(), this.config.getExecutor(), rules);
         this.rulesByKey.put(host, r);
         return r;
      } else {
         // An existing entry is updated only when new rules are given; getRules passes null, so
         // through it stored rules are never replaced.
         if (rules != null) {
            r.update(rules);
         }

         return r;
      }
   }

   public UrlRules getRules(String host) {
      if (!this.hosts.contains(host) && !TextUtils.equals(host, StringDecoder.decode(""))) {
         throw new IllegalArgumentException(StringDecoder.decode("") + host + StringDecoder.decode(""));
      } else {
         return this.getOrCreate(host, (JSONObject)null);
      }
   }

   public void addListener(Listener listener) {
      this.listeners.add(listener);
   }

   public interface Listener {
   }
}

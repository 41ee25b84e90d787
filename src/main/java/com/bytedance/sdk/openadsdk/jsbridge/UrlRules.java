/*
 * Holds regex rules grouped by host key and answers which status and which allowed and blocked
 * names apply to a URL. Rules come from a JSON object passed in or through update, or are
 * requested from storage. match normalizes the URL to scheme, authority and path, returns early
 * for listed domains and for URLs without an authority, then uses an LRU cache; on a miss
 * collectRules scans the rules for the URL's host key. update replaces every rule, empties the
 * cache and saves the JSON. Until loadRules has run, rule lookups throw RuleException.
 */
package com.bytedance.sdk.openadsdk.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlRules {
   /**
    * Maps normalized URLs to their results; emptied whenever rules are reloaded, so cached answers
    * never outlive the rules that produced them.
    */
   public final LruCache<String, MatchResult> matchCache;
   public final BridgeSettings.PermissionRule storage;
   public final String key;
   /**
    * Rules per host key as keyed in the JSON, each list in the JSON's order.
    */
   public final Map<String, List<Rule>> rulesByHost = new ConcurrentHashMap();
   /**
    * Volatile so that a load finished on one thread is seen by lookups on another.
    */
   public volatile boolean loaded = false;

   public UrlRules(String key, int cacheSize, BridgeSettings.PermissionRule storage, Executor executor, JSONObject rules) {
      this.key = key;
      // Non-positive sizes fall back to 16 entries because LruCache rejects a maximum size of zero
      // or less.
      if (cacheSize <= 0) {
         this.matchCache = new LruCache(16);
      } else {
         this.matchCache = new LruCache(cacheSize);
      }

      this.storage = storage;
      // Without initial rules they are requested from storage under keyFor(key); with them they
      // are parsed and saved at once.
      if (rules == null) {
         storage.load(keyFor(key), new BridgeSettings.PermissionRule.Callback() {
         });
      } else {
         this.update(rules);
      }

   }

   public static String keyFor(String key) {
      return StringDecoder.decode("") + key;
   }

   public void update(JSONObject rules) {
      this.loadRules(rules);
      // The full JSON is saved even if parsing stopped partway, since loadRules catches
      // JSONException instead of rethrowing.
      this.storage.save(keyFor(this.key), rules.toString());
   }

   public MatchResult match(String url, Set<String> domains) {
      Uri uri = Uri.parse(url);
      String scheme = uri.getScheme();
      String authority = uri.getAuthority();
      String path = uri.getPath();
      String regexUrl = (new Uri.Builder()).scheme(scheme).authority(authority).path(path).toString();
      MatchResult result = new MatchResult();
      if (authority != null && !authority.isEmpty()) {
         for (String domain : domains) {
            // A listed domain, exact or as a suffix after the decoded fragment, gets INTERCEPT
            // without consulting rules or cache.
            if (authority.equals(domain) || authority.endsWith(StringDecoder.decode("") + domain)) {
               result.policy = CallStatus.INTERCEPT;
               return result;
            }
         }

         MatchResult cached = (MatchResult)this.matchCache.get(regexUrl);
         if (cached == null) {
            result = this.collectRules(regexUrl);
            return result;
         }

         return cached;
      } else {
         result.policy = CallStatus.ALLOW;
         return result;
      }
   }

   private MatchResult collectRules(String url) {
      MatchResult result = new MatchResult();
      Uri uri = Uri.parse(url);
      String scheme = uri.getScheme();
      String host = uri.getAuthority();
      String regexHost = hostKey(host);
      // A URL with no scheme, no authority or an authority that yields no host key is allowed
      // outright and not cached.
      if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host) && regexHost != null) {
         List<Rule> rules = this.getRules(regexHost);
         // With no rules for the host key the default ALLOW result is returned and not cached, so
         // the next call scans again.
         if (rules == null) {
            return result;
         }

         for (Rule rule : rules) {
            Matcher m = rule.pattern.matcher(url);
            if (m.find()) {
               // Every matching rule contributes: the policy keeps the highest in enum order, with
               // ties taking the later rule, and allow and block names are unioned, so rules A and
               // B that both match give max(A, B) and both sets of names.
               if (rule.policy.compareTo(result.policy) >= 0) {
                  result.policy = rule.policy;
               }

               result.allowed.addAll(rule.allowList);
               result.blocked.addAll(rule.blockList);
            }
         }

         // Only results from a completed scan are cached.
         this.matchCache.put(url, result);
      } else {
         result.policy = CallStatus.ALLOW;
      }

      return result;
   }

   private List<Rule> getRules(String host) {
      if (!this.loaded) {
         throw new RuleException(StringDecoder.decode(""));
      } else {
         return (List)this.rulesByHost.get(host);
      }
   }

   private void loadRules(JSONObject rules) {
      // Old rules and cache are cleared first; on a JSON error the hosts parsed so far stay, and
      // the failing host keeps a partly filled list because it was put in the map before its rules
      // were parsed.
      this.rulesByHost.clear();
      this.matchCache.evictAll();

      try {
         JSONObject hostRules = rules.getJSONObject(StringDecoder.decode(""));
         Iterator<String> hosts = hostRules.keys();

         while(hosts.hasNext()) {
            String host = hosts.next();
            JSONArray list = hostRules.getJSONArray(host);
            List<Rule> rs = new LinkedList();
            this.rulesByHost.put(host, rs);

            for(int i = 0; i < list.length(); ++i) {
               rs.add(parseRule(list.getJSONObject(i)));
            }
         }
      } catch (JSONException e) {
         BridgeLog.debugError(StringDecoder.decode("") + rules.toString(), e);
      }

      // Set even after a parse error, so later lookups use partial or empty rules instead of
      // throwing RuleException.
      this.loaded = true;
   }

   public static Rule parseRule(JSONObject json) throws JSONException {
      Rule rule = new Rule();
      // The pattern and policy keys are required, since getString throws when they are missing;
      // the two name arrays are optional and leave empty lists when absent.
      rule.pattern = Pattern.compile(json.getString(StringDecoder.decode("")));
      rule.policy = CallStatus.parseStatus(json.getString(StringDecoder.decode("")));
      rule.allowList = new ArrayList();
      JSONArray arr = json.optJSONArray(StringDecoder.decode(""));
      if (arr != null) {
         for(int i = 0; i < arr.length(); ++i) {
            String allow = arr.getString(i);
            rule.allowList.add(allow);
         }
      }

      rule.blockList = new ArrayList();
      arr = json.optJSONArray(StringDecoder.decode(""));
      if (arr != null) {
         for(int i = 0; i < arr.length(); ++i) {
            String block = arr.getString(i);
            rule.blockList.add(block);
         }
      }

      return rule;
   }

   // reduces an authority to its last two labels
   public static String hostKey(String authority) {
      // Returns null for a null or one-part authority and returns a two-part authority unchanged;
      // for parts p1 to pn with n above 2 it returns p(n-1), a decoded separator, then pn.
      if (authority == null) {
         return null;
      } else {
         String[] sps = authority.split(StringDecoder.decode(""));
         if (sps.length < 2) {
            return null;
         } else {
            return sps.length == 2 ? authority : sps[sps.length - 2] + StringDecoder.decode("") + sps[sps.length - 1];
         }
      }
   }

   /**
    * One compiled regex with its status and the request names to allow or block when it matches;
    * built only through parseRule.
    */
   public static final class Rule {
      public Pattern pattern;
      public CallStatus policy;
      public List<String> allowList;
      public List<String> blockList;

      private Rule() {
      }
   }

   /**
    * Starts as ALLOW with empty sets, the value returned when no rule matches.
    */
   public static final class MatchResult {
      public CallStatus policy;
      public Set<String> allowed;
      public Set<String> blocked;

      public MatchResult() {
         this.policy = CallStatus.ALLOW;
         this.allowed = new HashSet();
         this.blocked = new HashSet();
      }
   }

   public static class RuleException extends IllegalStateException {
      public RuleException(String c) {
         super(c);
      }
   }
}

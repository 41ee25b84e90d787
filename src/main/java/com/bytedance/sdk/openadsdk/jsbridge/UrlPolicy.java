/*
 * Decides which status a bridge call from a page URL receives. resolve first derives a status from
 * domain checks: extraDomains matched by request name, then domains matched by host, then an
 * optional interceptor. It then asks the UrlRules match, and a non-null answer from that overrides
 * the domain status. Every entry point synchronizes on the instance. The domain sets are copied
 * into new LinkedHashSets on construction, so later changes to the caller's sets do not reach this
 * policy.
 */
package com.bytedance.sdk.openadsdk.jsbridge;

import android.net.Uri;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.LinkedHashSet;
import java.util.Set;

public class UrlPolicy {
   public final UrlRules rules;
   public final Set<String> domains;
   public final Set<String> extraDomains;
   public final RuleRegistry registry = BridgeSession.registry;
   public BridgeSettings.SettingsProvider interceptor;

   public UrlPolicy(UrlRules rules, Set<String> domains, Set<String> extraDomains) {
      this.rules = rules;
      this.domains = new LinkedHashSet(domains);
      this.extraDomains = new LinkedHashSet(extraDomains);
   }

   public void setInterceptor(BridgeSettings.SettingsProvider interceptor) {
      this.interceptor = interceptor;
   }

   /**
    * Returns null for a URL without a host, for a call the interceptor blocks, and when neither
    * the domains nor the rules give a status; with haveRule false the fallback yields null, so
    * only the domain status counts.
    */
   public final CallStatus resolve(boolean haveRule, String url, RequestBase req) {
      synchronized (this) {
         Uri uri = Uri.parse(url);
         String host = uri.getHost();
         if (host != null) {
            CallStatus status;
            if (this.extraDomains.contains(req.getName())) {
               status = CallStatus.ALLOW;
            } else {
               status = null;
            }

            // the host itself or any of its subdomains
            for (String domain : this.domains) {
               // Matches the host exactly or a host ending with a decoded fragment followed by the
               // domain; a match overrides an ALLOW from extraDomains with INTERCEPT.
               if (uri.getHost().equals(domain) || host.endsWith(StringDecoder.decode("") + domain)) {
                  status = CallStatus.INTERCEPT;
                  break;
               }
            }

            // The interceptor is consulted only when no earlier check produced a status, and only
            // for URLs it reports it handles.
            if (status == null) {
               BridgeSettings.SettingsProvider provider = this.interceptor;
               if (provider != null && provider.handles(url)) {
                  if (this.interceptor.isBlocked(url, req.getName())) {
                     return null;
                  }

                  status = CallStatus.INTERCEPT;
               }
            }

            CallStatus ruleStatus;
            if (haveRule) {
               ruleStatus = this.checkRules(url, req);
            } else {
               ruleStatus = this.checkRulesFallback(url, req);
            }

            if (ruleStatus != null) {
               return ruleStatus;
            }

            return status;
         }
      }

      return null;
   }

   public void addListener(RuleRegistry.Listener listener) {
      RuleRegistry registry = this.registry;
      if (registry != null) {
         registry.addListener(listener);
      }
   }

   public final synchronized CallStatus checkRulesFallback(String url, RequestBase request) {
      return this.matchRules(url, request, false);
   }

   public final synchronized CallStatus checkRules(String url, RequestBase request) {
      return this.matchRules(url, request, true);
   }

   private CallStatus matchRules(String url, RequestBase request, boolean first) {
      if (first && this.rules != null) {
         UrlRules.MatchResult result = this.rules.match(url, this.domains);
         // The block list is checked first, so a name in both lists is rejected with null.
         if (result.blocked.contains(request.getName())) {
            return null;
         }

         if (result.allowed.contains(request.getName())) {
            return CallStatus.INTERCEPT;
         }

         CallStatus rulePolicy = result.policy;
         // Enum declaration order decides: a rule policy ranked below the request's required
         // status rejects the call with null, and one equal or above is returned.
         boolean belowRequired = rulePolicy.compareTo(request.getStatus()) < 0;
         return belowRequired ? null : result.policy;
      }

      return null;
   }
}

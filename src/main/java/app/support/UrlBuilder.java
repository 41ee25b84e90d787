/*
 * Collects query parameters in insertion order, each name holding a list of values, and joins them
 * onto a base URL. buildUrl calls encodeParams, which encodes every name and value through
 * urlEncode.
 */
package app.support;

import com.rendavio.rodlopoa.u27a;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds a URL with encoded query parameters.
 */
public class UrlBuilder {
  public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
  public String baseUrl;

  public UrlBuilder(String url) {
    baseUrl = url;
  }

  public String buildUrl() {
    // With no parameters the base URL is returned unchanged, even when null.
    if (params.isEmpty()) {
      return baseUrl;
    }
    final String query = encodeParams(params, u27a.֏(""));
    if (baseUrl == null || baseUrl.length() == 0) {
      return query;
    }
    // The joiner depends on whether the base URL already contains '?', so an existing query is
    // extended rather than started again.
    if (baseUrl.indexOf('?') >= 0) {
      return baseUrl + u27a.֏("") + query;
    } else {
      return baseUrl + u27a.֏("") + query ;
    }
  }

  public String encodeParams(Map<String,List<String>> params,String charset) {
    final StringBuilder encodedParams = new StringBuilder();
    for(Map.Entry<String,List<String>> param:params.entrySet()) {
      final String encodedName = urlEncode(param.getKey(),charset);
      List<String> values = param.getValue();
      // Names with a null or empty list are dropped; each value yields its own pair, so a repeated
      // name appears once per value. A null value, or one that encodes to empty, gives the bare
      // name with no value separator.
      if(values!=null && values.size() > 0) {
        for(String value : values){
          final String encodedValue = value!=null?urlEncode(value,charset):"";
          if(encodedParams.length() > 0) {
            encodedParams.append(u27a.֏(""));
          }
          encodedParams.append(encodedName);
          if(!encodedValue.isEmpty()) {
            encodedParams.append(u27a.֏(""))
                .append(encodedValue);
          }
        }
      }
    }
    return encodedParams.toString();
  }

  /**
   * @param name the parameter name
   * @param values the parameter value
   */
  public void addParam(String name,double values) {
    List<String> valuesList = params.get(name);
    if(valuesList == null) {
      valuesList = new LinkedList<>();
    }
    valuesList.add(String.valueOf(values));
    params.put(name,valuesList);
  }

  /**
   * @param name the parameter name
   * @param values the parameter value
   */
  public void addParam(String name,int values) {
    List<String> valuesList = params.get(name);
    if(valuesList == null) {
      valuesList = new LinkedList<>();
    }
    valuesList.add(String.valueOf(values));
    params.put(name,valuesList);
  }

  /**
   * @param name the parameter name
   * @param s the parameter value
   */
  public void addParam(String name,String s) {
    List<String> values = params.get(name);
    if(values == null) {
      values = new LinkedList<>();
    }
    // String.valueOf turns a null value into the text null, so it is sent literally.
    values.add(String.valueOf(s));
    params.put(name,values);
  }

  public final String urlEncode(final String val,String charset) {
    // A null charset falls back to a default; an unsupported charset is rethrown unchecked as
    // IllegalArgumentException.
    if(charset==null) charset =u27a.֏("");
    try {
      return URLEncoder.encode(val,charset);
    } catch (UnsupportedEncodingException u) {
      throw new IllegalArgumentException(u);
    }
  }

  @Override
  public String toString() {
    return buildUrl();
  }
}

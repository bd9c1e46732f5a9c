/*
 * Holds one HTTP response from the network layer: status code, header map, body text and an
 * arbitrary tag object. Header lookups return the first value stored under a key, and toString
 * renders the whole object as JSON.
 */
package com.skplanet.fido.uaf.tidclient.network.data;

import com.skplanet.fido.uaf.tidclient.util.JsonUtil2;

import java.util.List;
import java.util.Map;

public class RpNetworkResponse
{
  public int code;
  public Map<String, List<String>> headers;
  public String response;
  public Object tag;
  
  public RpNetworkResponse() {}
  
  public RpNetworkResponse(int code, Map<String, List<String>> headers, String response, Object tag)
  {
    this.code = code;
    this.headers = headers;
    this.response = response;
    this.tag = tag;
  }
  
  public String getCookies()
  {
    // The key is matched exactly as "set-cookie", so only one cookie string comes back even when
    // the header list holds several; a missing key or an empty list both yield "".
    List list = (List)this.headers.get("set-cookie");
    String str = "";
    if (list != null)
    {
      int i = list.size();
      str = "";
      if (i != 0) {
        str = (String)list.get(0);
      }
    }
    return str;
  }
  
  public String getHeader(String key)
  {
    List list = (List)this.headers.get(key);
    String str = "";
    if (list != null)
    {
      int i = list.size();
      str = "";
      if (i != 0) {
        str = (String)list.get(0);
      }
    }
    return str;
  }
  
  @Override
  public String toString()
  {
    return JsonUtil2.toJson(this);
  }
}

/*
 * Base for models that turn themselves into JSON through JsonParser, into a query string, or into
 * a shallow copy.
 */
package tid.sktelecom.ssolib.model;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import tid.sktelecom.ssolib.common.JsonParser;
import tid.sktelecom.ssolib.common.Logger;

/**
 * 
 * SSO Module 모델클래스 root
 *
 */
public class SSOBaseModel implements Cloneable {

	/**
	 * 쿼리 생성 메소드
	 * @return quereyString
	 */

	public String getQueryString() {

		// The object goes to JSON and back into a map, and its keys are walked in reverse
		// alphabetical order through descendingMap. A String value gives key=value. Any other
		// value is cast to a map of strings, whose entries are added under their own keys without
		// the outer name. E.g. a="1" and b="2" give "b=2&a=1".
		String jsonString = JsonParser.toJson(this);

		@SuppressWarnings("unchecked")
		Map<String, Object> map = JsonParser.fromJson(jsonString, Map.class);
		TreeMap<String, Object> tmap = new TreeMap<String, Object>(map);
		Map<String, Object> kmap = tmap.descendingMap(); 
		Set<String> key = kmap.keySet();

		StringBuilder resquestQuery = new StringBuilder();
		for (String string : key) {
			if(kmap.get(string) instanceof String) {
				resquestQuery.append(string + "=" + kmap.get(string) + "&" );
			} else {
				@SuppressWarnings("unchecked")
				Map<String, String> map2 = (Map<String, String>)kmap.get(string);
				Set<String> key2 = map2.keySet();
				for (String string2 : key2) {
					resquestQuery.append(string2 + "=" + map2.get(string2) + "&" );
				}
			}
		}

		// Drops the trailing "&"; an empty map yields "".
		if(resquestQuery.length() > 0) {
			resquestQuery.setLength(resquestQuery.length() - 1);
		}
		
		return resquestQuery.toString();
	}
	
	
	/**
	 *  json 생성 메소드
	 * @return jsonString
	 */
	public String getJsonString(){
				
		return JsonParser.toJson(this);
		
	}

	/**
	 * shallow copy clone
	 * @return object
	 */
	@Override
	public Object clone(){
		// Object.clone copies fields shallowly; on CloneNotSupportedException the error is logged
		// and null returned.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			Logger.logError(e.getMessage());
			return null;
		}
	}

}

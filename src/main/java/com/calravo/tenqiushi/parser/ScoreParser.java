/*
 * Reduces a reply to a Boolean that is true only when checkResponse finds status "0".
 */
package com.calravo.tenqiushi.parser;

import org.json.JSONException;

public class ScoreParser extends BaseParser<Boolean> {

	@Override
	public Boolean parserJson(String jsonStr) throws JSONException {
		Boolean responseOK=false;
		responseOK= checkResponse(jsonStr);
		
		if (responseOK) {
			return true;
		} else {
			return false;
		}
	}

}

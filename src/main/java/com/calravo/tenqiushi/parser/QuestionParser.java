/*
 * Builds one Question from a reply whose status is "0", copying nine top-level fields and parsing
 * the "data" array into its Option list. A failed status returns null.
 */
package com.calravo.tenqiushi.parser;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calravo.tenqiushi.model.Option;
import com.calravo.tenqiushi.model.Question;
import com.calravo.tenqiushi.utils.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionParser extends BaseParser<Question> {
    
    @Override
    public Question parserJson(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        List<Option> options = null;
        Question question = null;
        LogUtil.i("BaseParser", jsonStr);
        if (checkResponse(jsonStr)) {
            question = new Question();
            // optInt and optString supply 0 and "" for missing fields, so a sparse reply still
            // gives a Question with default values rather than an exception.
            int Qtype = json.optInt("Qtype");
            String Qtitle = json.optString("Qtitle");
            String Qcontent = json.optString("Qcontent");
            String Qresult = json.optString("Qresult");
            String Slink = json.optString("Slink");
            String Spiclink = json.optString("Spiclink");
            String Qtext = json.optString("Qtext");
            String Qicon = json.optString("Qicon");
            String Qauthor = json.optString("Qauthor");
            Log.i(TAG, "Qtext "+Qtext);
            String list = json.optString("data");
                // A missing or empty "data" leaves options null, so callers must handle a Question
                // with no option list.
                if (!"".equals(list)) {
                    options = JSON.parseArray(list, Option.class);
                }
            question.setQtype(Qtype);
            question.setQtitle(Qtitle);
            question.setQcontent(Qcontent);
            question.setQresult(Qresult);
            question.setSlink(Slink);
            question.setSpiclink(Spiclink);
            question.setQtext(Qtext);
            question.setQicon(Qicon);
            question.setQauthor(Qauthor);
            question.setOptions(options);
        }
        return question;
    }
    
}
